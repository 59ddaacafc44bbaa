/*
 * Read-only settings queries for the district list, the hospitals under one area and the upgrade
 * check. Each is a plain GET with no user token, parsed into the class passed alongside it.
 */
package com.lorvivo.copd.net;

import android.annotation.SuppressLint;

import com.lorvivo.copd.data.CityData;
import com.lorvivo.copd.data.HospitalData;
import com.lorvivo.copd.data.UpgradeInfo;

public class SettingApi extends BaseApi {

    /**
     * 获取地区信息
     *
     * @param listener
     */
    public void getCityList(ResponseListener<CityData[]> listener) {
        // An empty CityData array's getClass() supplies the array type, so the reply is parsed as
        // a CityData[].
        performGetRequest("http://api.example:8110/api/setting/district", listener, (new CityData[0]).getClass());
    }

    /**
     * 获取医院列表
     *
     * @param parentAreaId
     * @param listener
     */
    @SuppressLint("DefaultLocale")
    public void getHospital(int parentAreaId, ResponseListener<HospitalData[]> listener) {
        // %s renders the int in decimal, so an id of 42 gives a path ending in /42, and the lint
        // suppression above covers this locale-free format call.
        performGetRequest(String.format("http://api.example:8110/api/setting/hospital/%s", parentAreaId), listener,
                (new HospitalData[0]).getClass());
    }

    public void checkUpgrade(ResponseListener<UpgradeInfo> upgradeListener) {
        // platform and apptype are fixed in the query string, so every caller asks about the same
        // app build line, and the reply is parsed as one UpgradeInfo.
        performGetRequest("http://api.example:8110/api/setting/version?platform=1&apptype=2", upgradeListener, UpgradeInfo.class);
    }
}
