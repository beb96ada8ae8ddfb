// Stand-in for the SZZT terminal's device manager, a device that is not rebuilt.
package com.szzt.sdk.device;

import android.app.Application;

public class DeviceManager {

    public static DeviceManager createInstance(Application application) {
        return new DeviceManager();
    }
}
