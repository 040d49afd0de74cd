/*
 * Getter picked on Android P and later; it only inherits the base forwarding.
 */
package camera.characteristics;

import android.hardware.camera2.CameraCharacteristics;

class CharacteristicsV28 extends CharacteristicsBase {

    CharacteristicsV28(CameraCharacteristics characteristics) {
        super(characteristics);
    }
}
