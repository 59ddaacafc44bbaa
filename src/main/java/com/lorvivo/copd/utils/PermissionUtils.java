/*
 * Checks the runtime permissions that taking photos needs, asks for any that are missing, and
 * tells the caller at once whether it may go ahead.
 */
package com.lorvivo.copd.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * True when the camera (and, before Android 10, external storage) may be used. Otherwise asks
     * for what is missing with requestCode and returns false; the answer arrives in the activity's
     * onRequestPermissionsResult.
     */
    public static boolean isCameraPermission(Activity activity, int requestCode) {
        // Before Android 6 permissions are granted at install time, so nothing is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> needed = new ArrayList<>();
        needed.add(Manifest.permission.CAMERA);
        // From Android 10 on, writing to external storage is not asked for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Only the missing permissions are asked for, so one already granted does not appear in
        // the dialog.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}
