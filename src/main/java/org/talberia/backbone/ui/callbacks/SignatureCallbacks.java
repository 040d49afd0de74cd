package org.talberia.backbone.ui.callbacks;

/**
 * Lets the host react to the start and clearing of a signature.
 */
public interface SignatureCallbacks {

    /**
     * Called when drawing of a signature has started
     */
    void onSignatureStarted();

    /**
     * Called when the signature has been cleared
     */
    void onSignatureCleared();

}
