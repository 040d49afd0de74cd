// Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common; barcode-scanning 17.x, whose API
// this tree uses, is not served): a camera frame and its rotation, handed to a detector.
package com.google.mlkit.vision.common;

import android.media.Image;

public class InputImage {

    private final Image mediaImage;
    private final int rotationDegrees;

    private InputImage(Image mediaImage, int rotationDegrees) {
        this.mediaImage = mediaImage;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        // ML Kit would reject rotations besides 0/90/180/270.
        return new InputImage(image, rotationDegrees);
    }

    public Image getMediaImage() {
        return mediaImage;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
