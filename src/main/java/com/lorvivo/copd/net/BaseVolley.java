/*
 * Builds and queues the app's HTTP calls to its server, one public method per endpoint. Each
 * endpoint method packs its arguments into a key/value map with params. send then adds the stored
 * token pair and hands the map either to getParams for a GET query string or to the POST body.
 * performGetRequest, performPostRequest and performUploadRequest wrap the listener with
 * toastUnhandled and put the request on the one static RequestQueue, tagged with its url so cancel
 * can find it. All instances share that queue; each instance's field only supplies the Context
 * used for toasts.
 */
package com.lorvivo.copd.net;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvivo.copd.Const;
import com.lorvivo.copd.data.AddYongyaoJiluResultData;
import com.lorvivo.copd.data.ReportCenterAllData;
import com.lorvivo.copd.data.NewReportData;
import com.lorvivo.copd.data.ReportNewBootPageData;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.ShaixuanConditionItemData;
import com.lorvivo.copd.data.User;
import com.lorvivo.copd.data.YongyaojiluData;
import com.lorvivo.copd.data.copd.FeigongnengData;
import com.lorvivo.copd.data.copd.FeigongnengDetail;
import com.lorvivo.copd.data.copd.GoldResultData;
import com.lorvivo.copd.data.copd.PatientInfoData;
import com.lorvivo.copd.data.copd.QuestionInfoData;
import com.lorvivo.copd.data.copd.QuestionOKData;
import com.lorvivo.copd.data.copd.SuifangInfoData;
import com.lorvivo.copd.data.copd.ZhenduanInfoData;
import com.lorvivo.copd.data.copd.Diagnostic.FileData;
import com.lorvivo.copd.data.copd.Diagnostic.MedcinetialDetial;
import com.lorvivo.copd.data.myPaientProfileData;
import com.lorvivo.copd.data.myPaientListData;
import com.lorvivo.copd.utils.DateUtils;
import com.lorvivo.copd.utils.Preferences;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's requests to its server. Every call carries the signed-in user's token and answers 401
 * through onErrorResponse when nobody is signed in. Answers arrive on the main thread after the
 * calling method has returned.
 */
public class BaseVolley {
    /**
     * Base of every endpoint path below except getNewAllReport, whose url comes from
     * Const.ServerUrl.
     */
    private static final String SERVER = "http://server.example:8110/api/";
    /**
     * Cached by getInstance only; subclass objects such as BaseApi are built directly and never
     * stored here.
     */
    private static BaseVolley instance;
    /**
     * One queue for every instance and subclass, created on first use, so a request sent through
     * one BaseApi object can be cancelled by its tag through any other.
     */
    private static RequestQueue requestQueue;
    /**
     * Always an application context, so keeping it beyond an activity's life holds no activity;
     * toasts are shown with it.
     */
    protected Context context;

    /**
     * One object serves as both the success and the error listener, so each endpoint method takes
     * a single argument for both roles.
     */
    public interface ResponseListener<T> extends Response.Listener<Result<T>>, Response.ErrorListener {
        @Override
        void onErrorResponse(VolleyError error);

        @Override
        void onResponse(Result<T> result);
    }

    public BaseVolley(Context context) {
        // context must be non-null; only its application context is kept.
        this.context = context.getApplicationContext();
    }

    public static synchronized BaseVolley getInstance(Context context) {
        // The cached instance is replaced only when given a different application context,
        // compared by reference.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BaseVolley(context);
        }
        return instance;
    }

    /**
     * Synchronized so two threads asking at the same moment cannot each create a queue.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue();
        }
        return requestQueue;
    }

    protected boolean validateUser(User user) {
        // Both token parts must be non-empty; the null check covers callers other than
        // Preferences.getUserInfo, which never returns null.
        return user != null && !TextUtils.isEmpty(user.oauth_token) && !TextUtils.isEmpty(user.oauth_token_secret);
    }

    /**
     * The url with the params appended as its query string.
     */
    protected String getParams(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        // Appends with '&' when url already has a query: url "a?x=1" with {k: "v w"} gives
        // "a?x=1&k=v+w", url "a" gives "a?k=v+w".
        char separator = url.contains("?") ? '&' : '?';
        try {
            // Pairs come in HashMap order, so the order of the query pairs is not fixed.
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A null value drops the whole pair instead of sending an empty one, and the
                // separator turns to '&' only after a pair is written.
                if (param.getValue() == null) {
                    continue;
                }
                builder.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 must exist on every Java platform, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    protected <T> void performGetRequest(String url, ResponseListener<T> listener, Class<? extends T> clazz) {
        // The request is tagged with url, which, when called from send, already carries the query
        // string and the tokens.
        add(url, new SimpleRequest<T>(Request.Method.GET, url, null, toastUnhandled(listener), listener, cast(clazz)));
    }

    protected <T> void performPostRequest(String url, Map<String, String> params, ResponseListener<T> listener,
                                          Class<? extends T> clazz) {
        add(url, new SimpleRequest<T>(Request.Method.POST, url, null, params, toastUnhandled(listener), listener,
                cast(clazz)));
    }

    protected <T> void performUploadRequest(String url, Request.UploadParam file, Map<String, String> params,
                                            ResponseListener<T> listener, Class<? extends T> clazz) {
        // The request takes a list of files, so the single file is wrapped in one.
        List<Request.UploadParam> files = new ArrayList<Request.UploadParam>();
        files.add(file);
        add(url, new SimpleRequest<T>(Request.Method.POST, url, null, files, params, toastUnhandled(listener),
                listener, cast(clazz)));
    }

    /**
     * Drops the answers of the requests sent to url.
     */
    protected void cancel(String url) {
        // url must equal the tag used when sending; for GET calls from send that is the full url
        // with query string and tokens, so the bare endpoint path is a different tag.
        getRequestQueue().cancelAll(url);
    }

    private void add(String url, Request<?> request) {
        // Tagging before queueing lets cancel(url) select this request by its url.
        request.setTag(url);
        getRequestQueue().add(request);
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> cast(Class<? extends T> clazz) {
        return (Class<T>) clazz;
    }

    /**
     * Shows the message of a failed answer unless the listener set isToast to 1 while handling it.
     */
    private <T> Response.Listener<Result<T>> toastUnhandled(final ResponseListener<T> listener) {
        return new Response.Listener<Result<T>>() {
            @Override
            public void onResponse(Result<T> result) {
                // listener runs first so it can set result.isToast to nonzero and keep the toast
                // away; a success, or a failure with an empty msg, never toasts.
                listener.onResponse(result);
                if (!result.isSuccess() && result.isToast == 0 && !TextUtils.isEmpty(result.msg)) {
                    Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException, and a
     * repeated key keeps its last value. Null values are stored and later dropped for GET.
     */
    private static HashMap<String, String> params(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Adds the signed-in user's token to params and sends them, as a query string when get is true;
     * answers 401 when nobody is signed in.
     */
    private <T> void send(boolean get, String url, HashMap<String, String> params, ResponseListener<T> listener,
                          Class<? extends T> clazz) {
        // Read on every call, so a sign-in or sign-out through Preferences.setUserInfo applies to
        // the very next request.
        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            // This 401 reaches the listener synchronously, before send returns, unlike the
            // server's answers, and does not go through toastUnhandled.
            listener.onErrorResponse(new VolleyError(401));
            return;
        }
        // Put after the caller's pairs, so any oauth_token keys of the caller are overwritten; the
        // map itself is changed in place.
        params.put("oauth_token", user.oauth_token);
        params.put("oauth_token_secret", user.oauth_token_secret);
        if (get) {
            performGetRequest(getParams(url, params), listener, clazz);
        } else {
            performPostRequest(url, params, listener, clazz);
        }
    }

    //报告中心：时间段内的所有报告，分页
    public void getReportCenter(String startTime, String endTime, int page, int limit,
                                ResponseListener<ReportCenterAllData> listener) {
        // page and limit go as decimal text, so 2 and 20 become "2" and "20".
        send(true, SERVER + "doctors/reportcenter", params("start_time", startTime, "end_time", endTime,
                "page", page + "", "limit", limit + ""), listener, ReportCenterAllData.class);
    }

    //患者的报告，按类型（casetype）、日期（day）筛选，分页
    public void getNewAllReport(Map<String, String> params, ResponseListener<NewReportData> listener) {
        // Copied so that adding the token pair leaves the caller's map unchanged; sent as POST.
        send(false, Const.ServerUrl.NEW_GET_ALL_REPORT, new HashMap<String, String>(params), listener,
                NewReportData.class);
    }

    //医生的患者列表
    public void getMyPaientList(ResponseListener<myPaientListData[]> listener) {
        // No own parameters, only the token pair; the empty array just supplies the array class
        // the answer is read into.
        send(true, SERVER + "doctors/patients", params(), listener, (new myPaientListData[0]).getClass());
    }

    public void getMyPaientProfile(String paientUuid, ResponseListener<myPaientProfileData> listener) {
        send(true, SERVER + "patients/profile", params("paient_uuid", paientUuid), listener,
                myPaientProfileData.class);
    }

    //同意患者的绑定申请
    public void bindPaient(String paientUid, String groupId, ResponseListener<Void> listener) {
        // Result<Void> matters here only for its status and msg.
        send(false, SERVER + "patients/bind", params("paient_uid", paientUid, "groupId", groupId), listener,
                Void.class);
    }

    public void unbindPaient(String orderId, ResponseListener<Void> listener) {
        send(false, SERVER + "patients/unbind", params("order_id", orderId), listener, Void.class);
    }

    //医生的分组，编辑患者资料时从中选择
    public void getMyPaientGroups(ResponseListener<ShaixuanConditionItemData[]> listener) {
        send(true, SERVER + "doctors/groups", params(), listener, (new ShaixuanConditionItemData[0]).getClass());
    }

    //编辑患者资料：分组、是否传述对象、身份证号、就诊卡号
    public void changePaientProfile(String paientUid, String groupId, String iscds, String idnumber, String patcode,
                                    ResponseListener<Void> listener) {
        send(false, SERVER + "patients/profile/save", params("paient_uid", paientUid, "groupId", groupId,
                "iscds", iscds, "idnumber", idnumber, "patcode", patcode), listener, Void.class);
    }

    //用药记录
    public void getYongyaoJiluList(String paientUid, ResponseListener<YongyaojiluData[]> listener) {
        send(true, SERVER + "medication/list", params("paient_uid", paientUid), listener,
                (new YongyaojiluData[0]).getClass());
    }

    public void addYongyaoJilu(String paientUid, String medicineName, String medicineNumber, String takeDosage,
                               String unit, String daysUsed, String suggest, String prescribeTime,
                               ResponseListener<AddYongyaoJiluResultData> listener) {
        // Every value is sent as the text given; a null one stays in the POST map unchanged.
        send(false, SERVER + "medication/add", params("paient_uid", paientUid, "medicine_name", medicineName,
                "medicine_number", medicineNumber, "take_dosage", takeDosage, "unit", unit, "days_used", daysUsed,
                "suggest", suggest, "prescribe_time", prescribeTime), listener, AddYongyaoJiluResultData.class);
    }

    public void editYongyaoJilu(String id, String medicineName, String medicineNumber, String takeDosage,
                                String unit, String daysUsed, String suggest, String prescribeTime,
                                ResponseListener<Boolean> listener) {
        // The record is chosen by its id rather than by the patient uid used in addYongyaoJilu.
        send(false, SERVER + "medication/edit", params("id", id, "medicine_name", medicineName,
                "medicine_number", medicineNumber, "take_dosage", takeDosage, "unit", unit, "days_used", daysUsed,
                "suggest", suggest, "prescribe_time", prescribeTime), listener, Boolean.class);
    }

    //GOLD分组的治疗方案
    public void getGoldList(ResponseListener<GoldResultData> listener) {
        send(true, SERVER + "copd/gold", params(), listener, GoldResultData.class);
    }

    //治疗方案的药品
    public void getMedicationList(String programme, ResponseListener<MedcinetialDetial[]> listener) {
        send(true, SERVER + "copd/medication", params("programme", programme), listener,
                (new MedcinetialDetial[0]).getClass());
    }

    public void getPatientInfo(String patientUid, ResponseListener<PatientInfoData> listener) {
        send(true, SERVER + "copd/patientinfo", params("uid", patientUid), listener, PatientInfoData.class);
    }

    //问卷：1 COPD-SQ，2 慢阻肺筛查，3 现病史，4 既往病史，5 ACT
    public void getQuestionInfo(String id, String patientUid, String type, ResponseListener<QuestionInfoData> listener) {
        send(true, SERVER + "copd/question", params("id", id, "patientUid", patientUid, "type", type), listener,
                QuestionInfoData.class);
    }

    public void changeQuestionInfo(String id, String patientUid, String type, String answer, String score,
                                   String completion, ResponseListener<QuestionOKData> listener) {
        send(false, SERVER + "copd/question/save", params("id", id, "patientUid", patientUid, "type", type,
                "answer", answer, "score", score, "completion", completion), listener, QuestionOKData.class);
    }

    //诊断评估
    public void getZhenduanInfo(String id, String patientUid, ResponseListener<ZhenduanInfoData> listener) {
        send(true, SERVER + "copd/diagnosis", params("id", id, "patientUid", patientUid), listener,
                ZhenduanInfoData.class);
    }

    public void changeZhenduanInfo(String id, String patientUid, String type, ZhenduanInfoData data,
                                   ResponseListener<QuestionOKData> listener) {
        // data must be non-null; its fields are read here, so a null data throws
        // NullPointerException before any request is made.
        send(false, SERVER + "copd/diagnosis/save", params("id", id, "patientUid", patientUid, "type", type,
                "cat", data.cat, "mmrc", data.mmrc, "parameter", data.parameter, "acute", data.acute,
                "auxiliary", data.auxiliary, "fpo", data.fpo, "gold", data.gold, "intervene", data.intervene,
                "programme", data.programme), listener, QuestionOKData.class);
    }

    //上传检查报告图片，返回其路径
    public void uploadCopdFile(String filePath, ResponseListener<FileData> listener) {
        // An empty path fails with 404 before the sign-in is checked, synchronously like the 401
        // of send.
        if (TextUtils.isEmpty(filePath)) {
            listener.onErrorResponse(new VolleyError(404));
            return;
        }
        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }
        Request.UploadParam uploadParam = new Request.UploadParam();
        uploadParam.fileKey = "file";
        // The mime comes from the path's extension; a missing or unknown extension leaves it null.
        uploadParam.mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(filePath));
        uploadParam.uploadFile = new File(filePath);
        // The upload does not go through send, so the token pair is added here as form fields next
        // to the file.
        performUploadRequest(SERVER + "copd/upload", uploadParam, params("oauth_token", user.oauth_token,
                "oauth_token_secret", user.oauth_token_secret), listener, FileData.class);
    }

    //随访记录：时间段内（秒），分页
    public void getSuifangList(PatientInfoData patient, int page, int limit, String beginTime, String endTime,
                               ResponseListener<SuifangInfoData[]> listener) {
        // patient and patient.patient must be non-null. beginTime and endTime go through
        // dateToStampS, so a day text becomes that day's start in epoch seconds and unreadable
        // text is sent as an empty value.
        send(true, SERVER + "copd/followup/list", params("uid", patient.patient.uid, "page", page + "",
                "limit", limit + "", "btime", DateUtils.dateToStampS(beginTime), "etime", DateUtils.dateToStampS(endTime)), listener,
                (new SuifangInfoData[0]).getClass());
    }

    public void changeSuifang(String id, String patientUid, String type, SuifangInfoData data, String diagnosis,
                              ResponseListener<QuestionOKData> listener) {
        // data must be non-null; diagnosis is sent beside its fields, and the patient goes under
        // the key uid here, not patientUid.
        send(false, SERVER + "copd/followup/save", params("id", id, "uid", patientUid, "type", type,
                "cat", data.cat, "mmrc", data.mmrc, "parameter", data.parameter, "acute", data.acute,
                "fpo", data.fpo, "survey", data.survey, "patientInfo", data.patientInfo, "gold", data.gold,
                "programme", data.programme, "diagnosis", diagnosis), listener, QuestionOKData.class);
    }

    //肺功能报告
    public void getFeigongnengList(String uid, int page, int limit, ResponseListener<FeigongnengData[]> listener) {
        send(true, SERVER + "copd/lungfunction/list", params("uid", uid, "page", page + "", "limit", limit + ""),
                listener, (new FeigongnengData[0]).getClass());
    }

    public void getFeigongnengDetail(String uid, ResponseListener<FeigongnengDetail> listener) {
        send(true, SERVER + "copd/lungfunction/detail", params("uid", uid), listener, FeigongnengDetail.class);
    }

    //血氧报告的结果页
    public void getNewReportBootPage(String uid, String reportId, ResponseListener<ReportNewBootPageData> listener) {
        send(true, SERVER + "reports/bootpage", params("uid", uid, "report_id", reportId), listener,
                ReportNewBootPageData.class);
    }
}
