/*
 * Lets API classes inherit every server call of BaseVolley and be built either with or without a
 * Context.
 */
package com.lorvivo.copd.net;

import android.content.Context;

import com.lorvivo.copd.Oranger;

/**
 * Base of UserApi and SettingApi; without a context it uses the application's.
 */
public class BaseApi extends BaseVolley {

    public BaseApi() {
        super(Oranger.getInstance());
    }

    public BaseApi(Context context) {
        super(context);
    }
}
