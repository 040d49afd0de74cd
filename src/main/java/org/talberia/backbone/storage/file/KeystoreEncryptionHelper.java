package org.talberia.backbone.storage.file;

import java.security.SecureRandom;

/**
 * Makes random secrets for keys kept in the device's secure store.
 */
public final class KeystoreEncryptionHelper {

    private static final int SECRET_BYTES = 32;

    private KeystoreEncryptionHelper() {
    }

    /**
     * A random 256-bit secret as 64 hex digits.
     */
    public static String generateSecureRandomPin() {
        byte[] bytes = new byte[SECRET_BYTES];
        new SecureRandom().nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x on a byte prints its unsigned value in two digits: -1 gives "ff", 5 gives "05";
            // 32 bytes give 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
