/*
 * Keeps the user object across app restarts; BaseVolley reads it back before each request.
 */
package com.lorvivo.copd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvivo.copd.Oranger;
import com.lorvivo.copd.activity.mypaient.GlobalField;
import com.lorvivo.copd.data.User;

/**
 * The signed-in user, kept as JSON in the shared preferences file GlobalField.USERINFO_FILENAME.
 */
public class Preferences {
    private static final String KEY_USER = "user";

    private static SharedPreferences getPreferences() {
        return Oranger.getInstance().getSharedPreferences(GlobalField.USERINFO_FILENAME, Context.MODE_PRIVATE);
    }

    /**
     * Never null: with nobody signed in the user has no token, which validateUser refuses.
     */
    public static User getUserInfo() {
        // A missing key gives null, which JsonUtils passes through as null and which becomes an
        // empty User.
        User user = JsonUtils.fromJson(getPreferences().getString(KEY_USER, null), User.class);
        return user == null ? new User() : user;
    }

    /**
     * Stores the user of a sign-in; null signs out.
     */
    public static void setUserInfo(User user) {
        // commit writes synchronously, so the next getUserInfo sees the change; putting null
        // removes the key.
        getPreferences().edit().putString(KEY_USER, user == null ? null : JsonUtils.toJson(user)).commit();
    }
}
