/*
 * Lets callers open a dialer with a URI or a web view at a URL.
 */
package org.talberia.backbone.ui.callbacks;

public interface TruClinicActivityCallback {
    void openDialer(String uri);

    void launchWebView(String url);
}
