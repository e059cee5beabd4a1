/*
 * Stand-in for Fabric (the crash-report service's loader, not served here): with() takes the kits
 * and sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
