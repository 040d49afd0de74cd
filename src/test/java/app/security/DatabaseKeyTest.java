package app.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.security.crypto.MasterKey;

import java.security.KeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database passphrase is made once and read back from the encrypted preferences. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseKeyTest {

    @Test
    public void passphraseIsKeptEncryptedAcrossInstances() {
        Context context = RuntimeEnvironment.getApplication();
        char[] first = new SecureKeyStore(context).getOrCreateKey();
        char[] again = new SecureKeyStore(context).getOrCreateKey();

        assertTrue(first.length > 0);
        assertArrayEquals(first, again);
        String stored = context.getSharedPreferences("TURBO", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored.contains(new String(first)));
    }

    /** Restored from a backup onto a device whose keystore lacks the master key: a new passphrase is made and kept. */
    @Test
    public void unreadableStoreStartsAgainWithANewPassphrase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new SecureKeyStore(context).getOrCreateKey();
        KeyStore keystore = KeyStore.getInstance("AndroidKeyStore");
        keystore.load(null);
        keystore.deleteEntry(MasterKey.DEFAULT_MASTER_KEY_ALIAS);

        char[] fresh = new SecureKeyStore(context).getOrCreateKey();
        assertTrue(fresh.length > 0);
        assertArrayEquals(fresh, new SecureKeyStore(context).getOrCreateKey());
    }
}
