package org.talberia.backbone.storage.file;

/**
 * The PIN code's length and how long the app may stay in the background before the PIN is asked
 * again.
 */
public class PinCodeConfig {

    private static final int DEFAULT_PIN_LENGTH = 4;

    private long pinAutoLockTime;

    /**
     * Milliseconds, compared by EncryptionProvider.needsAuth with a strict greater-than.
     */
    public PinCodeConfig(long pinAutoLockTime) {
        this.pinAutoLockTime = pinAutoLockTime;
    }

    /**
     * Always 4; no constructor or setter changes it.
     */
    public int getPinLength() {
        return DEFAULT_PIN_LENGTH;
    }

    public long getPinAutoLockTime() {
        return pinAutoLockTime;
    }

    public void setPinAutoLockTime(long pinAutoLockTime) {
        this.pinAutoLockTime = pinAutoLockTime;
    }
}
