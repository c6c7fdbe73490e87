/*
 * Tells whether the device runs API level 21 or higher; the constructor ignores its context.
 */
package com.solralio.tumbload.downloadmain;

import android.content.Context;
import android.os.Build;

public class SystemUtil {

    public SystemUtil(Context context) {
    }

    /**
     * Running on Android 5 or later.
     */
    public boolean isAndroid5() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
