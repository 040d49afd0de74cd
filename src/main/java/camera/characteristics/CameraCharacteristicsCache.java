/*
 * Caches camera characteristic lookups per key so repeated reads of one key hit the device object
 * once. Creation picks a getter by platform level and keeps the characteristics object; get then
 * either asks the getter directly or goes through the synchronized cache. Sensor orientation is
 * always read fresh, and null results are never stored, so a missing key is queried again on every
 * call.
 */
package camera.characteristics;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class CameraCharacteristicsCache {
    public interface CharacteristicsGetter {
        <T> T get(CameraCharacteristics.Key<T> key);
    }

    private final Map<CameraCharacteristics.Key<?>, Object> cache;
    private final CharacteristicsGetter getter;

    private CameraCharacteristicsCache(CameraCharacteristics characteristics) {
        cache = new HashMap<>();

        // Android P and later get the V28 getter and older releases the base one; either way,
        // reads go to the same characteristics object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getter = new CharacteristicsV28(characteristics);
        } else {
            getter = new CharacteristicsBase(characteristics);
        }
    }

    private boolean isSensorOrientation(CameraCharacteristics.Key<?> key) {
        return key.equals(CameraCharacteristics.SENSOR_ORIENTATION);
    }

    public static CameraCharacteristicsCache create(CameraCharacteristics characteristics) {
        return new CameraCharacteristicsCache(characteristics);
    }

    public <T> T get(CameraCharacteristics.Key<T> key) {
        // Sensor orientation skips both the cache and the lock, so every call reads it from the
        // getter.
        if (isSensorOrientation(key)) {
            return getter.get(key);
        } else {
            // Holding the lock across the lookup and the put means each key's first non-null value
            // is fetched and stored once, even when threads race.
            synchronized (this) {
                @SuppressWarnings("unchecked")
                T value = (T)cache.get(key);
                if (value != null) {
                    return value;
                } else {
                    value = getter.get(key);
                    // A null result is returned but not cached, so absent keys cost a getter call
                    // each time.
                    if (value != null) {
                        cache.put(key, value);
                    }
                    return value;
                }
            }
        }
    }
}
