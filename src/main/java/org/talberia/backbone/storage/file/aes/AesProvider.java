package org.talberia.backbone.storage.file.aes;

import android.content.Context;

import org.talberia.backbone.storage.file.EncryptionProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-GCM encryption with a random data key. Without a PIN code the key is kept in the app's
 * private files; with one it is kept only encrypted under a key derived from the PIN code
 * (PBKDF2), so a wrong PIN code fails the GCM check.
 */
public class AesProvider extends EncryptionProvider {

    /**
     * Holds the data key in plain form; it exists only while no PIN code is set.
     */
    private static final String KEY_FILE = "aes_key";

    /**
     * Holds the salt followed by the data key sealed under the PIN key.
     */
    private static final String PIN_KEY_FILE = "aes_key_pin";

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private static final int KEY_LENGTH = 32;

    private static final int SALT_LENGTH = 16;

    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    private static final int PBKDF2_ITERATIONS = 10000;

    private final SecureRandom random = new SecureRandom();

    /**
     * Null while locked. It is set by startWithPin or startWithoutPin and cleared by lock and
     * removePinCode.
     */
    private byte[] dataKey;

    @Override
    public boolean hasPinCode(Context context) {
        return new File(context.getFilesDir(), PIN_KEY_FILE).exists();
    }

    @Override
    public void createPinCode(Context context, String pin) {
        // The data key must be loaded or made before it can be sealed, so without a PIN code it
        // goes through the no-PIN path first.
        if (dataKey == null) {
            startWithoutPin(context);
        }
        byte[] salt = randomBytes(SALT_LENGTH);
        byte[] sealed = seal(deriveKey(pin, salt), dataKey);
        // The file is salt, IV, sealed key and tag: 16 + 12 + 32 + 16 = 76 bytes for a 32-byte
        // key.
        write(new File(context.getFilesDir(), PIN_KEY_FILE), concat(salt, sealed));
        // The plain key file is removed only after the PIN file was written, since a failed write
        // throws before this line.
        new File(context.getFilesDir(), KEY_FILE).delete();
    }

    @Override
    public void startWithPin(Context context, String pin) {
        byte[] stored = read(new File(context.getFilesDir(), PIN_KEY_FILE));
        // The first 16 bytes are the salt; the rest is exactly what seal produced.
        byte[] salt = Arrays.copyOfRange(stored, 0, SALT_LENGTH);
        byte[] sealed = Arrays.copyOfRange(stored, SALT_LENGTH, stored.length);
        try {
            // A wrong PIN code derives another key, so the GCM tag check throws and dataKey keeps
            // its previous value.
            dataKey = open(deriveKey(pin, salt), sealed);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Wrong PIN code", e);
        }
    }

    @Override
    public void startWithoutPin(Context context) {
        File keyFile = new File(context.getFilesDir(), KEY_FILE);
        // An existing key is reused so that earlier data stays readable; a new random 32-byte key
        // is made only on first use.
        if (keyFile.exists()) {
            dataKey = read(keyFile);
        } else {
            dataKey = randomBytes(KEY_LENGTH);
            write(keyFile, dataKey);
        }
    }

    @Override
    public boolean isStarted() {
        return dataKey != null;
    }

    @Override
    public void removePinCode(Context context) {
        // Both key files go, so data encrypted under the old key can't be decrypted again; the
        // next startWithoutPin makes a new key.
        new File(context.getFilesDir(), PIN_KEY_FILE).delete();
        new File(context.getFilesDir(), KEY_FILE).delete();
        dataKey = null;
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return seal(requireKey(), data);
    }

    @Override
    public byte[] decrypt(byte[] data) {
        try {
            return open(requireKey(), data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot decrypt", e);
        }
    }

    @Override
    public String getDatabaseKey() {
        // Two lowercase hex digits per byte: a 32-byte key gives 64 characters.
        StringBuilder hex = new StringBuilder();
        for (byte b : requireKey()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Override
    protected void lock() {
        dataKey = null;
    }

    private byte[] requireKey() {
        if (dataKey == null) {
            throw new IllegalStateException("The data key is locked");
        }
        return dataKey;
    }

    private byte[] seal(byte[] key, byte[] data) {
        // A fresh IV for every call; the output is IV + ciphertext + tag, 28 bytes longer than the
        // input.
        byte[] iv = randomBytes(IV_LENGTH);
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
            return concat(iv, cipher.doFinal(data));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot encrypt", e);
        }
    }

    private static byte[] open(byte[] key, byte[] sealed) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is taken from the first 12 bytes, as seal wrote it.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(TAG_BITS, sealed, 0, IV_LENGTH));
        return cipher.doFinal(sealed, IV_LENGTH, sealed.length - IV_LENGTH);
    }

    private static byte[] deriveKey(String pin, byte[] salt) {
        try {
            // The key length is given in bits: 32 * 8 = 256.
            PBEKeySpec spec = new PBEKeySpec(pin.toCharArray(), salt, PBKDF2_ITERATIONS, KEY_LENGTH * 8);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot derive the PIN key", e);
        }
    }

    private byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    private static void write(File file, byte[] data) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private static byte[] read(File file) {
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }
}
