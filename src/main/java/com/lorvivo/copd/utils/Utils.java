/*
 * Small static helpers for screens: turning avatar paths from the server into loadable URLs,
 * showing toasts, and asking the system whether a network connection is up.
 */
package com.lorvivo.copd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Utils {
    /**
     * Base that bare avatar paths from the server are relative to.
     */
    private static final String AVATAR_BASE_URL = "http://server.example:8110/";

    /**
     * Gives a full URL for an avatar: a path that already starts with "http" is kept, a bare
     * path is joined to the server base. A null or blank avatar is returned as it is.
     */
    public static String AvatarHaveHttp(String avatar) {
        if (StringUtils.isEmptyWithTrim(avatar) || avatar.startsWith("http")) {
            return avatar;
        }
        // The base ends in "/", so one leading slash is dropped: "/a.png" and "a.png" both become
        // the base followed by "a.png".
        return AVATAR_BASE_URL + (avatar.startsWith("/") ? avatar.substring(1) : avatar);
    }

    /**
     * Toasts msg; a duration above two seconds shows the long toast.
     */
    public static void showToast(Context context, String msg, int duration) {
        // Toast has only two lengths, so 3000 gives LENGTH_LONG while 2000 or less gives
        // LENGTH_SHORT.
        Toast.makeText(context, msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void ShowToastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as disconnected, so the
        // method returns false instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
