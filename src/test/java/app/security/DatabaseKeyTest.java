package app.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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
        // A second store must read back the same key rather than make a new one.
        assertArrayEquals(first, again);
        String stored = context.getSharedPreferences("TURBO", Context.MODE_PRIVATE).getAll().toString();
        // The plaintext passphrase must appear nowhere among the stored preference values.
        assertFalse(stored.contains(new String(first)));
    }
}
