/*
 * Lets callers open a dialer with a URI or start a Tokbox session view.
 */
package org.talberia.backbone.ui.callbacks;

public interface TelehealthActivityCallback {
    void openDialer(String uri);

    void launchTokboxView(String sessionID, String tokenID, String apiKey, String subscriber, String publisher);
}
