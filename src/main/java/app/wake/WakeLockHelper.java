/*
 * Builds a wake lock tag string from the process id, the lock's identity hash and an optional
 * suffix.
 */
package app.wake;

import android.os.PowerManager;
import android.text.TextUtils;

@Deprecated
public class WakeLockHelper {

    public static String createLockTag(PowerManager.WakeLock wakeLock, String tag) {
        long pid = android.os.Process.myPid();
        // The pid shifted into the upper 32 bits is OR-ed with the hash; for example, pid 1 and
        // hash 5 give 4294967301.
        String hash = String.valueOf((pid << 32) | System.identityHashCode(wakeLock));

        return hash + (TextUtils.isEmpty(tag) ? "" : tag);
    }
}
