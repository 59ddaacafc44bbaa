/*
 * Builds form parameters for device registration, unbinding, measurement uploads, device listing
 * and status queries, and hands each request to the inherited perform methods together with the
 * class the reply should be parsed into. Every public entry point first reads the signed-in user
 * from Preferences. When validateUser rejects that user, it reports the failure straight to the
 * listener and makes no request. The user's oauth token pair travels with every request, as form
 * fields or, in uploadSpo2Le, in the query string. Upload times are passed in as milliseconds and
 * sent as whole seconds, while collect times are sent unchanged.
 */
package com.lorvivo.copd.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.lorvivo.copd.Const;
import com.lorvivo.copd.data.Device.DeviceStatus;
import com.lorvivo.copd.data.DeviceAllData;
import com.lorvivo.copd.data.DeviceData;
import com.lorvivo.copd.data.DeviceSP10AllData;
import com.lorvivo.copd.data.DeviceTestData;
import com.lorvivo.copd.data.KeyValueData;
import com.lorvivo.copd.data.NewResponseDeviceData;
import com.lorvivo.copd.data.ResponseDeviceData;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.User;
import com.lorvivo.copd.utils.JsonUtils;
import com.lorvivo.copd.utils.Preferences;
import com.lorvivo.copd.utils.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * The class has no fields of its own, so each call builds a fresh parameter map and shares nothing
 * with the other calls.
 */
public class DeviceApi extends BaseVolley {

    /**
     * The context is only passed up to BaseVolley.
     */
    public DeviceApi(Context context) {
        super(context);
    }

    public void registerDevice(
            DeviceData data,
            ResponseListener<DeviceData> listener) {
        User user = Preferences.getUserInfo();
        // Rejection ends the call with an error built from 401 and no network traffic, so callers
        // must expect onErrorResponse even before any request is made.
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("oauth_token", user.oauth_token);
        paramsMap.put("oauth_token_secret", user.oauth_token_secret);
        paramsMap.put("sn", data.sn);
        paramsMap.put("name", data.name);
        paramsMap.put("brand_id", data.deviceBrand);
        // deviceType is turned into text by string concatenation, so whatever it holds is sent as
        // its string form.
        paramsMap.put("type_id", data.deviceType + "");
        // The fields go out under the server's key names, for example deviceBrand as brand_id, and
        // the reply is parsed as a single DeviceData.
        performPostRequest("http://api.example:8110/api/device/register", paramsMap, listener, DeviceData.class);
    }

    /**
     * 解绑设备
     *
     * @param deviceBarcode
     * @param listener
     */
    public void unBindDevice(String deviceBarcode, ResponseListener<Result> listener) {
        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("oauth_token", user.oauth_token);
        paramsMap.put("oauth_token_secret", user.oauth_token_secret);
        paramsMap.put("api_type", "1");
        // The barcode is sent twice, as the did field here and in the URL path below.
        paramsMap.put("did", deviceBarcode);
        // With %s, a null barcode puts the literal text null into the path.
        String reqUrl = String.format("http://api.example:8110/api/device/detail/%s", deviceBarcode);
        //设置删除请求
        paramsMap.put("_method", "DELETE");
        // The request still goes out through performPostRequest, and the DELETE intent travels
        // only in the _method field set above, with the reply parsed as a Result.
        performPostRequest(reqUrl, paramsMap, listener, Result.class);
    }

    /**
     * 网络传输数据
     *
     * @param deviceBarcode
     * @param deviceData
     * @param listener
     */
    public void uploadSpo2(
            String deviceBarcode,
            DeviceAllData deviceData,
            ResponseListener<KeyValueData[]> listener) {
        // Delegates with collectTime and uploadTime both 0, so collect_time and upload_time are
        // both sent as "0".
        uploadSpo2(deviceBarcode, 0, 0, deviceData, listener);
    }

    public void uploadSpo2(
            String deviceBarcode,
            final long collectTime,
            final long uploadTime,
            DeviceAllData deviceData,
            ResponseListener<KeyValueData[]> listener) {
        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("oauth_token", user.oauth_token);
        paramsMap.put("oauth_token_secret", user.oauth_token_secret);
        paramsMap.put("api_type", "1");
        // deviceData is serialised to JSON by JsonUtils and carried in the single data field.
        paramsMap.put("data", JsonUtils.toJson(deviceData));
        paramsMap.put("collect_time", collectTime + "");
        // Integer division turns milliseconds into whole seconds and drops the remainder, so
        // 12345678 becomes 12345, while collectTime gets no such division.
        paramsMap.put("upload_time",
                uploadTime / 1000L + "");
        String reqUrl = String.format("http://api.example:8110/api/device/alldata2/%s", deviceBarcode);
        // An empty KeyValueData array's getClass() supplies the array class, so the reply is
        // parsed as a KeyValueData[].
        performPostRequest(reqUrl, paramsMap, listener, (new KeyValueData[0]).getClass());
    }

    //上传血氧仪的数据，认证参数放在URL中
    public void uploadSpo2Le(
            String deviceBarcode,
            DeviceAllData deviceData,
            ResponseListener<KeyValueData[]> listener) {
        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // Only data and api_type go in the form body, and unlike uploadSpo2 no collect_time or
        // upload_time fields are sent.
        paramsMap.put("data", JsonUtils.toJson(deviceData));
        paramsMap.put("api_type", "1");

        String reqUrl = String.format(
                "http://api.example:8110/api/device/alldata2/%s?oauth_token=%s&oauth_token_secret=%s",
                deviceBarcode, user.oauth_token, user.oauth_token_secret);
        performPostRequest(reqUrl, paramsMap, listener, (new KeyValueData[0]).getClass());
    }


    /**
     * Forwards to uploadSP10String with zero times, so the payload is deviceData.base64 rather
     * than a JSON serialisation and the reply type is ResponseDeviceData.
     */
    public void uploadSp10(
            String deviceBarcode,
            String documentId,
            DeviceTestData deviceData,
            ResponseListener<ResponseDeviceData> listener) {
        uploadSP10String(deviceBarcode, documentId, 0, 0, deviceData, listener);
    }

    /**
     * 网络传输数据
     *
     * @param deviceBarcode
     * @param deviceData
     * @param listener
     */
    public void uploadSP10(
            String deviceBarcode,
            long collectTime,
            long uploadTime,
            DeviceSP10AllData deviceData,
            ResponseListener<KeyValueData[]> listener) {
        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("oauth_token", user.oauth_token);
        paramsMap.put("oauth_token_secret", user.oauth_token_secret);
        paramsMap.put("api_type", "1");
        // Same endpoint and field set as the long uploadSpo2, with a DeviceSP10AllData body whose
        // JSON form fills data.
        paramsMap.put("data", JsonUtils.toJson(deviceData));
        paramsMap.put("collect_time", collectTime + "");
        paramsMap.put("upload_time",
                uploadTime / 1000L + "");
        String reqUrl = String.format("http://api.example:8110/api/device/alldata2/%s", deviceBarcode);
        performPostRequest(reqUrl, paramsMap, listener, (new KeyValueData[0]).getClass());
    }

    /**
     * 网络传输数据
     *
     * @param deviceData
     * @param listener
     */
    public void uploadSpo2ByJson(DeviceData deviceData,
                                 ResponseListener<Void> listener) {
        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("oauth_token", user.oauth_token);
        paramsMap.put("oauth_token_secret", user.oauth_token_secret);
        paramsMap.put("api_type", "1");

        // startTime and endtTime are sent as their plain string forms with no unit conversion.
        paramsMap.put("start_time", deviceData.startTime + "");
        paramsMap.put("end_time", deviceData.endtTime + "");
        paramsMap.put("name", deviceData.name);
        paramsMap.put("did", deviceData.did);
        // Only the data member is serialised, using a fresh Gson instance rather than JsonUtils.
        paramsMap.put("data", new Gson().toJson(deviceData.data));

        String reqUrl = String.format("http://api.example:8110/api/device/alldata2", deviceData.did);
        performPostRequest(reqUrl, paramsMap, listener, Void.class);
    }

    /**
     * 获取当前用户所注册的设备
     *
     * @param listener
     */
    public void getMyRegisterDevices(ResponseListener<DeviceData[]> listener) {
        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            // A rejected user is reported here as MyVolleyError with code 404, and that class's
            // toString then returns its network-unavailable text.
            listener.onErrorResponse(new MyVolleyError(404));
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("oauth_token", user.oauth_token);
        paramsMap.put("oauth_token_secret", user.oauth_token_secret);
        paramsMap.put("api_type", "1");
        // getParams builds the URL from the base address and the map for this GET, and the reply
        // is parsed as a DeviceData array.
        performGetRequest(getParams("http://api.example:8110/api/device/mine", paramsMap), listener,
                (new DeviceData[0]).getClass());
    }

    /**
     * @param deviceBarcode
     * @param documentId
     * @param deviceData
     * @param listener
     */
    public void uploadSP10String(
            String deviceBarcode,
            String documentId,
            long collectTime,
            long uploadTime,
            DeviceTestData deviceData,
            ResponseListener<ResponseDeviceData> listener) {
        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("oauth_token", user.oauth_token);
        paramsMap.put("oauth_token_secret", user.oauth_token_secret);
        paramsMap.put("api_type", "1");
        // The base64 text held on DeviceTestData is sent as is, and the fixed endpoint path
        // carries no barcode, so the barcode travels as did and documentId as uid.
        paramsMap.put("data", deviceData.base64);
        paramsMap.put("collect_time", collectTime + "");
        paramsMap.put("upload_time", uploadTime / 1000L + "");
        paramsMap.put("body_version", "1");
        paramsMap.put("uid", documentId);
        paramsMap.put("did", deviceBarcode);
        performPostRequest("http://api.example:8110/api/device/alldata2", paramsMap, listener, ResponseDeviceData.class);
    }

    /**
     * @param documentId
     * @param docUid
     * @param deviceData
     * @param listener
     */
    public void NewuploadSP10String(
            String documentId,
            String docUid,
            String versionCode,//设备版本
            String deviceCode,//设备编码
            String deviceName,//设备名称
            String deviceType,//设备类型
            String collectorInstitution,//采集机构id
            long collectTime,//采集时间戳
            String dataSource,//数据来源
            int isGziped,//是否是压缩包
            long uploadTime,//上传时间
            DeviceTestData deviceData,
            ResponseListener<NewResponseDeviceData> listener) {
        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // device_version is only added when versionCode passes isNotEmptyWithTrim, otherwise the
        // key is absent from the map.
        if (StringUtils.isNotEmptyWithTrim(versionCode)) {
            paramsMap.put("device_version", versionCode);
        }
        paramsMap.put("uid", documentId);
        paramsMap.put("doc_uid", docUid);//医生id
        paramsMap.put("device_code", deviceCode);//设备编码
        paramsMap.put("device_name", deviceName);//设备名称
        paramsMap.put("device_type", deviceType);//设备类型
        paramsMap.put("collector", collectorInstitution);//采集机构id
        paramsMap.put("collect_time", collectTime + "");//采集时间戳
        paramsMap.put("data_source", dataSource);//数据来源
        // isGziped is sent as decimal text under the key isgizp, so a flag of 1 goes out as "1".
        paramsMap.put("isgizp", isGziped + "");//是否是压缩包
        paramsMap.put("upload_time", uploadTime / 1000L + "");//上传时间
        paramsMap.put("body_version", "1");
        paramsMap.put("body", deviceData.base64);//文本数据
        paramsMap.put("oauth_token", user.oauth_token);
        paramsMap.put("oauth_token_secret", user.oauth_token_secret);

        // Posts to NEW_DEVICE_UPLOAD_DATA, a different constant from the NEW_DEVICE_UPLOAD_NEWDATA
        // used by the two methods below, and the reply is parsed as a NewResponseDeviceData.
        performPostRequest(Const.ServerUrl.NEW_DEVICE_UPLOAD_DATA, paramsMap, listener, NewResponseDeviceData.class);
    }


    /***
     * 上传SPO2数据
     *
     * @param documentId
     * @param docUid
     * @param versionCode
     * @param deviceCode
     * @param deviceName
     * @param deviceType
     * @param collectorInstitution
     * @param collectTime
     * @param dataSource
     * @param isGziped
     * @param uploadTime
     * @param deviceData
     * @param listener
     */
    public void NewuploadNewSp02String(
            String documentId,
            String docUid,
            String versionCode,//设备版本
            String deviceCode,//设备编码
            String deviceName,//设备名称
            String deviceType,//设备类型
            String collectorInstitution,//采集机构id
            long collectTime,//采集时间戳
            String dataSource,//数据来源
            int isGziped,//是否是压缩包
            long uploadTime,//上传时间
            DeviceTestData deviceData,
            ResponseListener<NewResponseDeviceData> listener) {
        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        if (StringUtils.isNotEmptyWithTrim(versionCode)) {
            paramsMap.put("device_version", versionCode);
        }
        paramsMap.put("uid", documentId);
        paramsMap.put("doc_uid", docUid);//医生id
        paramsMap.put("device_code", deviceCode);//设备编码
        paramsMap.put("device_name", deviceName);//设备名称
        paramsMap.put("device_type", deviceType);//设备类型
        paramsMap.put("collector", collectorInstitution);//采集机构id
        paramsMap.put("collect_time", collectTime + "");//采集时间戳
        paramsMap.put("data_source", dataSource);//数据来源
        paramsMap.put("isgizp", isGziped + "");//是否是压缩包
        paramsMap.put("upload_time", uploadTime / 1000L + "");//上传时间
        paramsMap.put("body_version", "1");

        // Apart from this fixed case_type and the endpoint constant, the field list matches
        // NewuploadSP10String, so changes to one list usually belong in both.
        paramsMap.put("case_type", "26");
        paramsMap.put("body", deviceData.base64);//文本数据
        paramsMap.put("oauth_token", user.oauth_token);
        paramsMap.put("oauth_token_secret", user.oauth_token_secret);

        performPostRequest(Const.ServerUrl.NEW_DEVICE_UPLOAD_NEWDATA, paramsMap, listener, NewResponseDeviceData.class);
    }


    /***
     * 上传duocan数据到数据交换平台
     *
     * @param documentId
     * @param docUid
     * @param deviceCode
     * @param deviceName
     * @param deviceType
     * @param versionCode
     * @param collectorInstitution
     * @param collectTime
     * @param dataSource
     * @param isGziped
     * @param uploadTime
     * @param deviceData
     * @param caseType
     * @param listener
     */
    public void NewuploadDuocanString(
            String documentId,
            String docUid,
            String deviceCode,//设备编码
            String deviceName,//设备名称
            String deviceType,//设备类型
            String versionCode,//设备版本
            String collectorInstitution,//采集机构id
            long collectTime,//采集时间戳
            String dataSource,//数据来源
            int isGziped,//是否是压缩包
            long uploadTime,//上传时间
            DeviceTestData deviceData, String caseType,
            ResponseListener<NewResponseDeviceData> listener) {
        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("uid", documentId);
        paramsMap.put("doc_uid", docUid);//医生id
        paramsMap.put("device_code", deviceCode);//设备编码
        paramsMap.put("device_name", deviceName);//设备名称
        paramsMap.put("device_type", deviceType);//设备类型
        // Parameter order differs from the two methods above, with versionCode coming after
        // deviceType, so positional callers must not swap them.
        if (StringUtils.isNotEmptyWithTrim(versionCode)) {
            paramsMap.put("device_version", versionCode);
        }
        paramsMap.put("collector", collectorInstitution);//采集机构id
        paramsMap.put("collect_time", collectTime + "");//采集时间戳
        paramsMap.put("data_source", dataSource);//数据来源
        paramsMap.put("isgizp", isGziped + "");//是否是压缩包
        // uploadTime is a long, so dividing by the int 1000 is still long division and gives the
        // same seconds as the 1000L form elsewhere.
        paramsMap.put("upload_time", uploadTime / 1000 + "");//上传时间
        paramsMap.put("body_version", "1");
        // case_type comes from the caller here, and a null caseType still puts the key into the
        // map with a null value.
        paramsMap.put("case_type", caseType);//病例编码
        paramsMap.put("body", deviceData.base64);//文本数据
        paramsMap.put("oauth_token", user.oauth_token);
        paramsMap.put("oauth_token_secret", user.oauth_token_secret);

        performPostRequest(Const.ServerUrl.NEW_DEVICE_UPLOAD_NEWDATA, paramsMap, listener, NewResponseDeviceData.class);
    }

    /**
     * Looks up a device's status by name and serial with a GET to DEVICE_DEV_STATUS, and the reply
     * is parsed into DeviceStatus.
     */
    public void getMyDeviceStatus(String deviceName, String deviceSn, ResponseListener<DeviceStatus> listener) {
        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("oauth_token", user.oauth_token);
        paramsMap.put("oauth_token_secret", user.oauth_token_secret);
        paramsMap.put("name", deviceName);
        paramsMap.put("sn", deviceSn);

        String reqUrl = Const.ServerUrl.DEVICE_DEV_STATUS;
        // The same URL is built twice, once for the debug log and once for the request itself.
        Log.d("volley", "getMyDeviceStatus: " + getParams(reqUrl, paramsMap));
        performGetRequest(getParams(reqUrl, paramsMap), listener, DeviceStatus.class);
    }

}
