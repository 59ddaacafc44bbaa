/*
 * Holds one shared constant: the name used for user info storage.
 */
package com.lorvivo.copd.activity.mypaient;

public class GlobalField {
    public final static String USERINFO_FILENAME = "userinfo";
}
