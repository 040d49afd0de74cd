/*
 * Default getter that hands each key straight to the wrapped CameraCharacteristics without
 * caching; the cache uses it below Android P.
 */
package camera.characteristics;

import android.hardware.camera2.CameraCharacteristics;

class CharacteristicsBase implements CameraCharacteristicsCache.CharacteristicsGetter {
    protected final CameraCharacteristics characteristics;

    CharacteristicsBase(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    @Override
    public <T> T get(CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }
}
