/*
 * Drives the app's UserApi, DeviceApi, SettingApi and BaseVolley requests under Robolectric and
 * checks the Result each listener receives. Every request goes through call(). It hands a fresh
 * Answer to the API method and checks that nothing was delivered before that method returned. It
 * then waits with StandIn.await until a result or an error is recorded, and fails the test on any
 * VolleyError. setUp calls StandIn.reset before each test and tearDown calls StandIn.settle after
 * it. Tests that act as a doctor call StandIn.signIn first, and the last test checks that without
 * it requests fail with error code 401.
 */
package com.lorvivo.copd.net;

import com.android.volley.VolleyError;
import com.lorvivo.copd.StandIn;
import com.lorvivo.copd.data.CityData;
import com.lorvivo.copd.data.DeviceAllData;
import com.lorvivo.copd.data.DeviceData;
import com.lorvivo.copd.data.DeviceSP10AllData;
import com.lorvivo.copd.data.DeviceTestData;
import com.lorvivo.copd.data.Device.DeviceStatus;
import com.lorvivo.copd.data.HospitalData;
import com.lorvivo.copd.data.KeyValueData;
import com.lorvivo.copd.data.ReportDownloadData;
import com.lorvivo.copd.data.ReportMonthData;
import com.lorvivo.copd.data.ResponseDeviceData;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.SMSCode;
import com.lorvivo.copd.data.UpgradeInfo;
import com.lorvivo.copd.data.User;
import com.lorvivo.copd.data.UserDetailData;
import com.lorvivo.copd.data.copd.GoldResultData;
import com.lorvivo.copd.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ApiTest {

    /**
     * Records whichever callback fires; both fields start null, which is how call() and
     * withoutSignInCallsAnswer401 tell whether an answer has arrived.
     */
    private static class Answer<T> implements BaseVolley.ResponseListener<T> {
        Result<T> result;
        VolleyError error;

        @Override
        public void onErrorResponse(VolleyError e) {
            error = e;
        }

        @Override
        public void onResponse(Result<T> r) {
            result = r;
        }
    }

    /** Sends the request; the answer must come on the main thread after the call returned. */
    private static <T> Result<T> call(Consumer<Answer<T>> request) {
        Answer<T> answer = new Answer<>();
        request.accept(answer);
        // Fails if a callback already ran inside accept, so a request that answers synchronously
        // is caught before the wait.
        assertTrue(answer.result == null && answer.error == null);
        StandIn.await(() -> answer.result != null || answer.error != null);
        // Only a VolleyError fails here; a refusal such as a wrong password comes back as a Result
        // whose isSuccess is false and whose msg the test checks itself.
        assertNull(answer.error);
        return answer.result;
    }

    /**
     * Parses in the JVM's default time zone and divides the milliseconds by 1000, so the value is
     * whole Unix seconds.
     */
    private static long seconds(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
    }

    @Before
    public void setUp() {
        StandIn.reset();
    }

    @After
    public void tearDown() {
        StandIn.settle();
    }

    @Test
    public void signInRegistrationAndPassword() {
        UserApi api = new UserApi();
        Result<User> wrong = call(l -> api.login(StandIn.DOCTOR, "bad", l));
        assertFalse(wrong.isSuccess());
        assertEquals("用户名或密码错误", wrong.msg);

        User user = new User();
        user.username = "13911112222";
        user.password = "pw1";
        user.name = "新医生";
        Result<User> registered = call(l -> api.register(user, l));
        assertTrue(registered.isSuccess());

        Result<SMSCode> sent = call(l -> api.getSmsCode("13911112222", 2, l));
        assertTrue(sent.isSuccess());
        // The code requested above is read back from StandIn.server() so that resetPassWord can be
        // given it.
        String code = StandIn.server().smsCode("13911112222");
        Result<SMSCode> reset = call(l -> api.resetPassWord("13911112222", "pw2", code, l));
        assertTrue(reset.isSuccess());
        Result<User> signedIn = call(l -> api.login("13911112222", "pw2", l));
        assertEquals("新医生", signedIn.data.name);

        // changePassword is given only the old and new passwords; the signed-in user is stored in
        // Preferences before it is called.
        Preferences.setUserInfo(signedIn.data);
        Result<UserDetailData> changed = call(l -> api.changePassword("pw2", "pw3", l));
        assertTrue(changed.isSuccess());
        // Signing in with pw3 shows the change was stored.
        Result<User> withNew = call(l -> api.login("13911112222", "pw3", l));
        assertTrue(withNew.isSuccess());
    }

    @Test
    public void reportsProfileFeedbackAndAppointment() throws Exception {
        User doctor = StandIn.signIn();
        UserApi api = new UserApi();
        // Both bounds are whole seconds in the default time zone; end is the month's last second,
        // so the range covers the whole month.
        long start = seconds("2024-05-01 00:00:00");
        long end = seconds("2024-05-31 23:59:59");
        Result<ReportDownloadData[]> may = call(l -> api.getReportDownloadList("101", start, end, l));
        assertEquals(11, may.data.length);
        Result<ReportMonthData[]> month = call(l -> api.getReportMonthList("pu101", "2024-05", l));
        assertEquals(7, month.data.length);
        assertEquals("2024-05-10", month.data[6].day);
        assertEquals(2, month.data[6].spocount);
        assertEquals(1, month.data[6].mailvcount);

        doctor.name = "王主任";
        // The changed name is sent with a city name, then read back through getProfile to show it
        // was stored.
        Result<User> updated = call(l -> api.updateProfile(doctor, "北京市", l));
        assertTrue(updated.isSuccess());
        Result<User> profile = call(api::getProfile);
        assertEquals("王主任", profile.data.name);

        Result<Void> feedback = call(l -> api.feedback("很好用", 0, l));
        assertTrue(feedback.isSuccess());
        Result<Void> appointment = call(l -> api.appointment("1", l));
        assertTrue(appointment.isSuccess());
    }

    @Test
    public void devicesAndUploads() {
        StandIn.signIn();
        // DeviceApi, unlike UserApi and SettingApi, is built with the application context.
        DeviceApi api = new DeviceApi(RuntimeEnvironment.getApplication());
        DeviceData device = new DeviceData();
        device.sn = "SN0002";
        device.name = "SP10";
        device.deviceBrand = "2";
        device.deviceType = 2;
        Result<DeviceData> registered = call(l -> api.registerDevice(device, l));
        assertEquals("SN0002", registered.data.did);
        Result<DeviceStatus> status = call(l -> api.getMyDeviceStatus("SP10", "SN0002", l));
        assertEquals(1, status.data.dev_status);

        DeviceTestData body = new DeviceTestData();
        body.base64 = "AAEC";
        // The same moment is passed twice, as 1714500000 seconds and as 1714500000000
        // milliseconds; the two later uploads pass it the same way.
        Result<ResponseDeviceData> sp10 = call(l -> api.uploadSP10String("SN0002", "101", 1714500000, 1714500000000L, body, l));
        assertTrue(sp10.isSuccess());
        // Each upload names its device: a barcode that isn't the doctor's is refused.
        Result<KeyValueData[]> spo2 = call(l -> api.uploadSpo2("SN0009", 1714500000, 1714500000000L, new DeviceAllData(), l));
        assertEquals("没有找到该设备", spo2.msg);
        Result<KeyValueData[]> sp10All = call(l -> api.uploadSP10("SN0009", 1714500000, 1714500000000L, new DeviceSP10AllData(), l));
        assertEquals("没有找到该设备", sp10All.msg);

        Result<Result> unbound = call(l -> api.unBindDevice("SN0002", l));
        assertTrue(unbound.isSuccess());
        Result<DeviceData[]> mine = call(api::getMyRegisterDevices);
        assertEquals(1, mine.data.length);
    }

    @Test
    public void settings() {
        SettingApi api = new SettingApi();
        Result<CityData[]> cities = call(api::getCityList);
        assertEquals(3, cities.data.length);
        Result<HospitalData[]> hospitals = call(l -> api.getHospital(2, l));
        assertEquals(2, hospitals.data.length);
        Result<UpgradeInfo> upgrade = call(api::checkUpgrade);
        assertTrue(upgrade.isSuccess());
    }

    @Test
    public void withoutSignInCallsAnswer401() {
        // No call() here: the error must already be in the Answer when the request method returns,
        // so these failures are delivered synchronously; 401 is what getErrorCode returns for
        // VolleyError(int) or an HTTP status.
        Answer<Void> feedback = new Answer<>();
        new UserApi().feedback("x", 0, feedback);
        assertEquals(401, feedback.error.getErrorCode());
        Answer<GoldResultData> gold = new Answer<>();
        BaseVolley.getInstance(RuntimeEnvironment.getApplication()).getGoldList(gold);
        assertEquals(401, gold.error.getErrorCode());
    }
}
