// Stand-in for the GPSkin SDK's licence check. The SDK's licence can't be had here and none is
// made, so the check refuses: GattManager reports the licence expired and drops the connection.
package obtetro.sdk;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, String licenseName) {
    }

    public boolean isValid() {
        return false;
    }
}
