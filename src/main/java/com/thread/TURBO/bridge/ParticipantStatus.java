/*
 * Four participant states; the enum has no fields or methods.
 */
package com.thread.TURBO.bridge;

public enum ParticipantStatus {
    ACTIVE,
    VERIFIED,
    WITHDRAWSTUDY,
    ACTIVEWMODIFICATION,
}
