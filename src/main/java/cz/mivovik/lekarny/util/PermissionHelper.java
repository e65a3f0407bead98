/*
 * Reports whether the app currently holds the given runtime permission, using
 * Context.checkSelfPermission.
 */
package cz.mivovik.lekarny.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionHelper {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
