/*
 * Serializable holder for one image path, plus a flag that marks it as a QR path and defaults to
 * false. The getters and setters do no checks.
 */
package com.thread.TURBO.ui.layout.imagecapturesurvey;

import java.io.Serializable;

public class ImageModel implements Serializable {
    String imagePath;
    boolean isQRPath = false;

    public String getImagePath() {
        return imagePath;
    }

    public boolean isQRPath() {
        return isQRPath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setQRPath(boolean QRPath) {
        isQRPath = QRPath;
    }
}
