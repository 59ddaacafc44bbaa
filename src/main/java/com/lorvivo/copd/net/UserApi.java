/*
 * Client for the user and doctor account endpoints, built on the GET, POST and upload helpers and
 * the cancel helper inherited from BaseApi. Every call answers through a ResponseListener whose
 * type parameter matches the class passed in for parsing the response. Calls that need a session
 * first load the stored User from Preferences and check it with validateUser. If that check fails,
 * they report an error carrying 401 straight to the listener and send nothing. Otherwise they send
 * the stored uid and OAuth token pair, either in the URL query or in the form parameters.
 */
package com.lorvivo.copd.net;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvivo.copd.Const;
import com.lorvivo.copd.data.ProfileUpdateData;
import com.lorvivo.copd.data.ReportDownloadData;
import com.lorvivo.copd.data.ReportMonthData;
import com.lorvivo.copd.data.ReportResult;
import com.lorvivo.copd.data.SMSCode;
import com.lorvivo.copd.data.User;
import com.lorvivo.copd.data.UserDetailData;
import com.lorvivo.copd.utils.JsonUtils;
import com.lorvivo.copd.utils.Preferences;

import java.io.File;
import java.util.HashMap;

public class UserApi extends BaseApi {

    public UserApi() {
    }
    public UserApi(Context context) {
        super(context);
    }
    /**
     * Sends only username, password and name from the given User; its other fields are not posted.
     */
    public void register(User user, ResponseListener<User> listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", user.username);
        params.put("password", user.password);
        params.put("name", user.name);
        performPostRequest("http://server.example:8110/api/doctors/register", params, listener, User.class);
    }

    public void login(String username, String password, ResponseListener<User> listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        performPostRequest("http://server.example:8110/api/doctors/login2", params, listener, User.class);
    }

    /**
     * The type value is sent as its decimal string, so 2 becomes "2".
     */
    public void getSmsCode(String phone, int type, ResponseListener<SMSCode> listener) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("type", String.valueOf(type));
        performPostRequest("http://server.example:8110/api/users/verifycode", params, listener, SMSCode.class);

    }

    /**
     * The phone number goes in the "username" field, and the response is parsed as SMSCode, not as
     * User.
     */
    public void resetPassWord(String phone, String password, String verifyCode, ResponseListener<SMSCode> listener) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", phone);
        params.put("password", password);
        params.put("verifycode", verifyCode);
        performPostRequest("http://server.example:8110/api/users/resetpasswd", params, listener, SMSCode.class);

    }

    public void getMyReport(ResponseListener<ReportResult> listener) {

        // Session calls share this guard, which must run before user.uid or the tokens are read.
        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }

        // The uid fills both the path segment and the uid query parameter.
        String url = String.format("http://server.example:8110/api/users/dashboard/%s?oauth_token=%s&oauth_token_secret=%s&uid=%s",
                user.uid, user.oauth_token, user.oauth_token_secret, user.uid);
        performGetRequest(url, listener, ReportResult.class);

    }
    /**
     * Passes 0 for both times, so the query ends in start_time=0&end_time=0.
     */
    public void getReportDownloadList(String uid, ResponseListener<ReportDownloadData[]> listener) {
        getReportDownloadList(uid, 0, 0, listener);
    }
    public void getReportDownloadList(String uid, long startTime, long endTime, ResponseListener<ReportDownloadData[]> listener) {

        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }

        // An empty or null uid falls back to the logged-in user's own uid, so a caller can ask for
        // another user's reports by passing their uid. The times are turned into strings by
        // concatenation, so 1500 becomes "1500".
        String url = String.format("http://server.example:8110/api/users/report/%s?oauth_token=%s&oauth_token_secret=%s&start_time=%s&end_time=%s",
                TextUtils.isEmpty(uid)?user.uid:uid, user.oauth_token,
                user.oauth_token_secret, "" + startTime, "" + endTime);
        // An empty array instance supplies the array class ReportDownloadData[].class, which tells
        // the parser to expect a JSON array.
        performGetRequest(url, listener, new ReportDownloadData[0].getClass());

    }
    /**
     * Passing null selects the logged-in user through the empty-uid fallback in the main overload.
     */
    public void getReportDownloadList(ResponseListener<ReportDownloadData[]> listener) {
        getReportDownloadList(null, listener);
    }

    public void getReportMonthList(String uid, String month, ResponseListener<ReportMonthData[]> listener) {

        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }

        // The month string is put into the URL unchanged, so its format is whatever the caller
        // passes.
        String url = String.format("http://server.example:8110/api/users/monthreport/%s?oauth_token=%s&oauth_token_secret=%s&month=%s",
                TextUtils.isEmpty(uid)?user.uid:uid, user.oauth_token,
                user.oauth_token_secret, month);
        performGetRequest(url, listener, new ReportMonthData[0].getClass());

    }
    /**
     * This overload has the same shape as the three-argument call minus uid, and null sends it to
     * the current user.
     */
    public void getReportMonthList(String month, ResponseListener<ReportMonthData[]> listener) {
        getReportMonthList(null, month, listener);
    }

    public void uploadAvatar(String filePath, ResponseListener<User> listener) {

        // An empty path is reported as 404 before the session check, so a missing file takes
        // priority over a missing login.
        if (TextUtils.isEmpty(filePath)) {
            listener.onErrorResponse(new VolleyError(404));
            return;
        }
        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }
        String uploadUrl = String.format("http://server.example:8110/api/users/avatar/%s", user.uid);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("oauth_token", user.oauth_token);
        params.put("oauth_token_secret", user.oauth_token_secret);
        // The MIME type comes from the path's extension: "/x/a.jpg" gives "jpg", then
        // "image/jpeg". An unknown extension leaves mime null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Request.UploadParam uploadParam = new Request.UploadParam();
        // The file is sent under the multipart field "avatar", and the uid and tokens go as
        // ordinary form fields beside it.
        uploadParam.fileKey = "avatar";
        uploadParam.mime = mime;
        uploadParam.uploadFile = new File(filePath);
        performUploadRequest(uploadUrl, uploadParam, params, listener, User.class);
    }

    public void updateProfile(User modifyUser, String district_city, ResponseListener<User> listener) {

        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }

        // A null modifyUser is also reported as 401, so the listener cannot tell it apart from a
        // missing session.
        if (modifyUser == null) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }

        String url = String.format("http://server.example:8110/api/users/profile/%s?oauth_token=%s&oauth_token_secret=%s&_method=PUT",
                user.uid, user.oauth_token, user.oauth_token_secret);
        // Only the nickname, taken from modifyUser.name, and district_city are sent, wrapped as
        // JSON in the "body" form field.
        ProfileUpdateData data = new ProfileUpdateData();
        data.district_city = district_city;
        data.nickname = modifyUser.name;
        String json = JsonUtils.toJson(data);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("body", json);
        // The request is a POST, and "_method=PUT" appears both in the query string and in the
        // form fields.
        params.put("_method", "PUT");
        performPostRequest(url, params, listener, User.class);

    }

    public void getProfile(ResponseListener<User> listener) {

        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }

        // Unlike the /api/users/ calls, this fetches details from the doctors endpoint.
        String url = String.format("http://server.example:8110/api/doctors/getdetails/%s?oauth_token=%s&oauth_token_secret=%s&uid=%s", user.uid, user.oauth_token,
                user.oauth_token_secret, user.uid);
        performGetRequest(url, listener, User.class);

    }

    public void cancelLogin() {
        // Uses the same URL literal as login, so a change to one must be copied to the other.
        cancel("http://server.example:8110/api/doctors/login2");
    }

    public void cancelRegister() {
        // Mirrors register's URL literal, like cancelLogin.
        cancel("http://server.example:8110/api/doctors/register");
    }

    public void changePassword(String oldPassword, String newPassword, ResponseListener<UserDetailData> listener) {

        User user = Preferences.getUserInfo();
        if (!validateUser(user) ) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }

        // Only uid and _method are in the URL here; the tokens travel as form fields instead.
        String url = String.format("http://server.example:8110/api/users/detail/%s?_method=PUT", user.uid);
        UserDetailData data = new UserDetailData();
        // The old password goes in "password" and the new one in "newpassword", both inside the
        // JSON body.
        data.password = oldPassword;
        data.newpassword = newPassword;
        String json = JsonUtils.toJson(data);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("oauth_token", user.oauth_token);
        params.put("oauth_token_secret", user.oauth_token_secret);
        params.put("body", json);
        params.put("_method", "PUT");
        performPostRequest(url, params, listener, UserDetailData.class);

    }

    /**
     * Posts to the shared feedback URL constant and sends no uid, only the token pair.
     */
    public void feedback(String content, int type, ResponseListener<Void> listener) {
        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("type", String.valueOf(type));
        params.put("oauth_token", user.oauth_token);
        params.put("oauth_token_secret", user.oauth_token_secret);
        performPostRequest(Const.ServerUrl.FEEDBACK, params, listener, Void.class);
    }

    public void appointment(String cid, ResponseListener<Void> listener) {

        User user = Preferences.getUserInfo();
        if (!validateUser(user)) {
            listener.onErrorResponse(new VolleyError(401));
            return;
        }
        String url = String.format("http://server.example:8110/api/users/appointment/%s", user.uid);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("oauth_token", user.oauth_token);
        params.put("oauth_token_secret", user.oauth_token_secret);
        params.put("uid", user.uid);
        // The cid is posted as given, with no check for null or empty.
        params.put("cid", cid);
        performPostRequest(url, params, listener, Void.class);

    }

}
