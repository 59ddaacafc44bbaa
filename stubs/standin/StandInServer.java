// Stand-in for the app's server (server.example:8110 and api.example:8110): a small HTTP server on 127.0.0.1 that answers every API call of the app from the data in stubs/standin/data.json; the app reaches it through the JVM proxy setting.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Run by itself: {@code StandInServer [port] [data.json]} (port 8110 by default, 0 for a free one);
 * in-process: {@link #start(int)}. Every answer is the envelope the app parses: code (200 on
 * success), message, data and, for paged lists, count. Routes are the URL paths; the two hosts
 * share one path space (/api/device and /api/setting are api.example's, the rest server.example's).
 */
public class StandInServer implements HttpHandler {
    public static final int SUCCESS = 200;
    private static final String FILES_URL = "http://server.example:8110/files/";
    private static final Gson GSON = new Gson();
    private static StandInServer inProcess;

    private final HttpServer server;
    private final Path dataFile;
    private final SecureRandom random = new SecureRandom();
    private JsonObject db;
    /** oauth_token -> {doctor uid, oauth_token_secret} */
    private final Map<String, String[]> sessions = new HashMap<>();
    /** mobile -> the SMS code that would have been sent */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** uploaded files by name, served under FILES_URL */
    private final Map<String, byte[]> uploads = new HashMap<>();

    public StandInServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8110,
                Paths.get(args.length > 1 ? args[1] : "stubs/standin/data.json"));
        System.out.println("StandInServer on 127.0.0.1:" + server.getPort()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort() + ")");
    }

    /** The one in-process server of this JVM, started on first use with the seed data. */
    public static synchronized StandInServer start(int port) throws IOException {
        if (inProcess == null) {
            inProcess = new StandInServer(port, Paths.get(System.getProperty("standin.data", "stubs/standin/data.json")));
        }
        return inProcess;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Back to the seed data: signs everybody out and forgets codes and uploads. */
    public synchronized void reset() throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            db = GSON.fromJson(reader, JsonObject.class);
        }
        // A seed report with "days_ago" was made that many days before today, at its report_time of day.
        for (JsonObject report : filter(table("reports"), report -> report.has("days_ago"))) {
            report.addProperty("report_time", java.time.LocalDate.now().minusDays(report.get("days_ago").getAsLong())
                    + " " + str(report, "report_time"));
        }
        sessions.clear();
        smsCodes.clear();
        uploads.clear();
    }

    /** The code an SMS to this mobile would have carried, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    // ---------------------------------------------------------------- HTTP

    private static class Req {
        String path;
        Map<String, String> params = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Req r = new Req();
            r.path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery(), r.params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
            if (r.path.startsWith("/files/")) {
                byte[] file = file(r.path.substring(7));
                send(exchange, file == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK,
                        r.path.endsWith(".pdf") ? "application/pdf" : "image/jpeg", file == null ? new byte[0] : file);
                return;
            }
            JsonObject answer;
            synchronized (this) {
                answer = route(r);
            }
            send(exchange, HttpURLConnection.HTTP_OK, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            String name = between(headers, "name=\"");
            String fileName = between(headers, "filename=\"");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                r.files.put(name, bytes);
                r.fileNames.put(name, fileName);
            } else if (name != null) {
                r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String text, String start) {
        int i = text.indexOf(start);
        return i < 0 ? null : text.substring(i + start.length(), text.indexOf('"', i + start.length()));
    }

    private synchronized byte[] file(String name) {
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        JsonElement seed = db.getAsJsonObject("files").get(name);
        return seed == null ? null : seed.getAsString().getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- routes

    private JsonObject route(Req r) {
        String path = r.path;
        switch (path) {
            case "/api/setting/district":
                return ok(table("districts"));
            case "/api/setting/version":
                return version(r);
            case "/api/doctors/login2":
                return login(r);
            case "/api/doctors/register":
                return register(r);
            case "/api/users/verifycode":
                return verifyCode(r);
            case "/api/users/resetpasswd":
                return resetPassword(r);
        }
        if (path.startsWith("/api/setting/hospital/")) {
            return hospitals(path.substring(22));
        }
        JsonObject me = signedIn(r);
        if (me == null) {
            return fail(401, "请先登录");
        }
        String doctorUid = str(me, "uid");
        if (path.startsWith("/api/device/")) {
            return device(r, doctorUid);
        }
        if (path.startsWith("/api/users/") || path.startsWith("/api/doctors/getdetails")) {
            return user(r, me);
        }
        switch (path) {
            case "/api/doctors/patients":
                return patientList(doctorUid);
            case "/api/doctors/groups":
                return ok(table("groups"));
            case "/api/doctors/reportcenter":
                return reportCenter(r, doctorUid);
            case "/api/reports/all":
                return allReports(r, doctorUid);
            case "/api/reports/bootpage":
                return bootPage(r, doctorUid);
            case "/api/patients/profile":
                return profile(r, doctorUid);
            case "/api/patients/bind":
                return bind(r, doctorUid);
            case "/api/patients/unbind":
                return unbind(r, doctorUid);
            case "/api/patients/profile/save":
                return saveProfile(r, doctorUid);
            case "/api/medication/list":
            case "/api/medication/add":
            case "/api/medication/edit":
                return medication(r, doctorUid);
            case "/api/copd/gold":
                return gold();
            case "/api/copd/medication":
                return medicines(r);
            case "/api/copd/upload":
                return upload(r, "file", FILES_URL);
            case "/api/copd/patientinfo":
                return patientInfo(r, doctorUid);
        }
        if (path.startsWith("/api/copd/")) {
            return copdRecord(r, doctorUid, me);
        }
        return fail(404, "没有这个接口：" + path);
    }

    // ---------------------------------------------------------------- sign-in, registration, password

    private JsonObject signedIn(Req r) {
        String[] session = sessions.get(r.get("oauth_token"));
        if (session == null || !session[1].equals(r.get("oauth_token_secret"))) {
            return null;
        }
        return find("doctors", "uid", session[0]);
    }

    private JsonObject login(Req r) {
        JsonObject doctor = find("doctors", "username", r.get("username"));
        if (doctor == null || !str(doctor, "password").equals(r.get("password"))) {
            return fail(400, "用户名或密码错误");
        }
        return ok(session(doctor));
    }

    private JsonObject session(JsonObject doctor) {
        String token = token();
        String secret = token();
        sessions.put(token, new String[]{str(doctor, "uid"), secret});
        JsonObject user = doctorView(doctor);
        user.addProperty("oauth_token", token);
        user.addProperty("oauth_token_secret", secret);
        return user;
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static JsonObject doctorView(JsonObject doctor) {
        return pick(doctor, "uid", "username", "name", "mobile", "avatar", "district_city");
    }

    private JsonObject register(Req r) {
        if (r.get("username").isEmpty() || r.get("password").isEmpty() || r.get("name").isEmpty()) {
            return fail(400, "用户名、密码和姓名不能为空");
        }
        if (find("doctors", "username", r.get("username")) != null) {
            return fail(400, "该用户名已注册");
        }
        JsonObject doctor = new JsonObject();
        doctor.addProperty("uid", nextId("doctors", "uid"));
        doctor.addProperty("username", r.get("username"));
        doctor.addProperty("mobile", r.get("username"));
        doctor.addProperty("password", r.get("password"));
        doctor.addProperty("name", r.get("name"));
        table("doctors").add(doctor);
        return ok(session(doctor));
    }

    private JsonObject verifyCode(Req r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail(400, "手机号格式不正确");
        }
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return ok(new JsonObject());
    }

    private JsonObject resetPassword(Req r) {
        String mobile = r.get("username");
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(r.get("verifycode"))) {
            return fail(400, "验证码错误");
        }
        JsonObject doctor = find("doctors", "username", mobile);
        if (doctor == null) {
            doctor = find("doctors", "mobile", mobile);
        }
        if (doctor == null) {
            return fail(404, "该手机号未注册");
        }
        if (r.get("password").isEmpty()) {
            return fail(400, "密码不能为空");
        }
        doctor.addProperty("password", r.get("password"));
        smsCodes.remove(mobile);
        return ok(new JsonObject());
    }

    // ---------------------------------------------------------------- /api/users/..., /api/doctors/getdetails

    private JsonObject user(Req r, JsonObject me) {
        String[] seg = r.path.split("/");
        String action = seg[3];
        String target = seg.length > 4 ? seg[4] : str(me, "uid");
        switch (action) {
            case "getdetails":
                return ok(doctorView(me));
            case "feedback":
                if (r.get("content").isEmpty()) {
                    return fail(400, "反馈内容不能为空");
                }
                add("feedback", record("doctor_uid", str(me, "uid"), "content", r.get("content"), "time", now()));
                return ok(null);
            case "dashboard":
            case "report":
            case "monthreport":
                return userReports(r, action, target, str(me, "uid"));
        }
        if (!target.equals(str(me, "uid"))) {
            return fail(403, "只能修改自己的信息");
        }
        switch (action) {
            case "avatar":
                JsonObject saved = upload(r, "avatar", FILES_URL);
                if (saved.get("code").getAsInt() == SUCCESS) {
                    me.addProperty("avatar", str(saved.getAsJsonObject("data"), "path"));
                    return ok(doctorView(me));
                }
                return saved;
            case "profile":
                JsonObject profile = GSON.fromJson(r.get("body"), JsonObject.class);
                if (profile == null || str(profile, "nickname").isEmpty()) {
                    return fail(400, "昵称不能为空");
                }
                me.addProperty("name", str(profile, "nickname"));
                me.addProperty("district_city", str(profile, "district_city"));
                return ok(doctorView(me));
            case "detail":
                JsonObject passwords = GSON.fromJson(r.get("body"), JsonObject.class);
                if (passwords == null || !str(me, "password").equals(str(passwords, "password"))) {
                    return fail(400, "原密码错误");
                }
                if (str(passwords, "newpassword").isEmpty()) {
                    return fail(400, "新密码不能为空");
                }
                me.addProperty("password", str(passwords, "newpassword"));
                return ok(new JsonObject());
            case "appointment":
                if (find("hospitals", "id", r.get("cid")) == null) {
                    return fail(404, "没有找到该医院");
                }
                add("appointments", record("doctor_uid", str(me, "uid"), "cid", r.get("cid"), "time", now()));
                return ok(null);
        }
        return fail(404, "没有这个接口：" + r.path);
    }

    /** A target that is the doctor's own uid means the reports of all the doctor's patients. */
    private JsonObject userReports(Req r, String action, String target, String doctorUid) {
        List<JsonObject> reports;
        JsonObject patient = find("patients", "paient_uuid", target);
        String patientUid = patient == null ? target : str(patient, "paient_uid");
        if (target.equals(doctorUid)) {
            reports = filter(table("reports"), report -> myPatient(str(report, "uid"), doctorUid) != null);
        } else if (myPatient(patientUid, doctorUid) != null) {
            reports = filter(table("reports"), report -> str(report, "uid").equals(patientUid));
        } else {
            return fail(404, "没有找到该患者");
        }
        if (action.equals("dashboard")) {
            JsonObject summary = new JsonObject();
            JsonObject byType = new JsonObject();
            for (JsonObject report : reports) {
                byType.addProperty(str(report, "casetype"), num(str(byType, str(report, "casetype"))) + 1);
            }
            summary.addProperty("count", reports.size());
            summary.addProperty("lasttime", reports.isEmpty() ? "" : str(newestFirst(reports, "report_time").get(0), "report_time"));
            summary.add("casetypes", byType);
            return ok(summary);
        }
        if (action.equals("monthreport")) {
            String month = r.get("month");
            Map<String, JsonObject> perDay = new java.util.TreeMap<>();
            for (JsonObject report : reports) {
                String day = str(report, "report_time").substring(0, 10);
                // by the casetype lists the calendar's rows open in DayReportListActivity (920: 脉率统计)
                String type = str(report, "casetype").equals("920") ? "mailvcount" : str(report, "casetype").equals("5") ? "p10count"
                        : Arrays.asList("19", "21").contains(str(report, "casetype")) ? "xindiancount"
                        : Arrays.asList("3", "20", "22", "24").contains(str(report, "casetype")) ? "spocount" : null;
                if (!month.isEmpty() && day.startsWith(month) && type != null) {
                    JsonObject counts = perDay.computeIfAbsent(day, d -> record("day", d));
                    counts.addProperty(type, num(str(counts, type)) + 1);
                }
            }
            return ok(list(new ArrayList<>(perDay.values()), d -> d));
        }
        long start = num(r.get("start_time"));
        long end = num(r.get("end_time"));
        return ok(list(filter(newestFirst(reports, "report_time"), report -> (start == 0 || seconds(str(report, "report_time")) >= start)
                && (end == 0 || seconds(str(report, "report_time")) <= end)), StandInServer::reportView));
    }

    // ---------------------------------------------------------------- devices

    private JsonObject device(Req r, String doctorUid) {
        String path = r.path;
        if (path.equals("/api/device/register")) {
            if (r.get("sn").isEmpty() || r.get("name").isEmpty()) {
                return fail(400, "设备编号和名称不能为空");
            }
            JsonObject known = find("devices", "sn", r.get("sn"));
            if (known != null) {
                return fail(400, str(known, "doctor_uid").equals(doctorUid) ? "设备已绑定" : "设备已被其他用户绑定");
            }
            JsonObject device = record("did", r.get("sn"), "sn", r.get("sn"), "name", r.get("name"),
                    "deviceBrand", r.get("brand_id"), "deviceType", r.get("type_id"), "doctor_uid", doctorUid);
            table("devices").add(device);
            return ok(deviceView(device));
        }
        if (path.startsWith("/api/device/detail/")) {
            JsonObject device = myDevice(path.substring(19), doctorUid);
            if (device == null || !r.get("_method").equals("DELETE")) {
                return fail(404, "没有找到该设备");
            }
            table("devices").remove(device);
            return ok(new JsonObject());
        }
        if (path.equals("/api/device/mine")) {
            return ok(list(filter(table("devices"), d -> str(d, "doctor_uid").equals(doctorUid)), StandInServer::deviceView));
        }
        if (path.equals("/api/device/status")) {
            JsonObject device = find("devices", "sn", r.get("sn"));
            JsonObject status = new JsonObject();
            status.addProperty("dev_status", device == null ? 0 : str(device, "doctor_uid").equals(doctorUid) ? 1 : 2);
            return ok(status);
        }
        if (path.startsWith("/api/device/alldata2")) {
            String did = path.length() > 21 ? path.substring(21) : r.get("did");
            if (r.get("data").isEmpty()) {
                return fail(400, "没有上传数据");
            }
            if (!did.isEmpty() && myDevice(did, doctorUid) == null) {
                return fail(404, "没有找到该设备");
            }
            r.params.put("did", did);
            String id = storeUpload(r, doctorUid);
            if (r.params.containsKey("body_version")) {
                return ok(record("id", id));
            }
            JsonArray values = new JsonArray();
            values.add(record("key", "id", "value", id));
            return ok(values);
        }
        if (path.equals("/api/device/upload") || path.equals("/api/device/uploadnew")) {
            if (r.get("body").isEmpty()) {
                return fail(400, "没有上传数据");
            }
            if (path.endsWith("new") && r.get("case_type").isEmpty()) {
                return fail(400, "缺少病例编码");
            }
            if (myPatient(r.get("uid"), doctorUid) == null) {
                return fail(404, "没有找到该患者");
            }
            return ok(record("id", storeUpload(r, doctorUid)));
        }
        return fail(404, "没有这个接口：" + path);
    }

    private JsonObject myDevice(String did, String doctorUid) {
        JsonObject device = find("devices", "did", did);
        return device != null && str(device, "doctor_uid").equals(doctorUid) ? device : null;
    }

    private static JsonObject deviceView(JsonObject device) {
        return pick(device, "did", "sn", "name", "deviceBrand", "deviceType");
    }

    private String storeUpload(Req r, String doctorUid) {
        JsonObject upload = new JsonObject();
        r.params.forEach((key, value) -> {
            if (!key.startsWith("oauth_")) {
                upload.addProperty(key, value);
            }
        });
        upload.addProperty("doctor_uid", doctorUid);
        return add("uploads", upload);
    }

    // ---------------------------------------------------------------- settings

    private JsonObject hospitals(String districtId) {
        if (find("districts", "id", districtId) == null) {
            return fail(404, "没有找到该地区");
        }
        return ok(list(filter(table("hospitals"), h -> str(h, "district_id").equals(districtId)), h -> h));
    }

    private JsonObject version(Req r) {
        for (JsonObject v : filter(table("versions"), v -> str(v, "platform").equals(r.get("platform"))
                && str(v, "apptype").equals(r.get("apptype")))) {
            return ok(v);
        }
        return fail(404, "没有该平台的版本信息");
    }

    // ---------------------------------------------------------------- patients

    /** The patient with this uid when the doctor has it (bound or asking to be). */
    private JsonObject myPatient(String paientUid, String doctorUid) {
        JsonObject patient = find("patients", "paient_uid", paientUid);
        return patient != null && str(patient, "doctor_uid").equals(doctorUid) ? patient : null;
    }

    private JsonObject patientList(String doctorUid) {
        return ok(list(filter(table("patients"), p -> str(p, "doctor_uid").equals(doctorUid)), p -> {
            JsonObject item = pick(p, "paient_uuid", "paient_uid", "im_username", "uname", "order_id", "status",
                    "groupId", "iscds", "idnumber", "patcode");
            JsonObject group = find("groups", "id", str(p, "groupId"));
            item.addProperty("groupName", group == null ? "" : str(group, "type_name"));
            return item;
        }));
    }

    private JsonObject profile(Req r, String doctorUid) {
        JsonObject patient = find("patients", "paient_uuid", r.get("paient_uuid"));
        if (patient == null || !str(patient, "doctor_uid").equals(doctorUid)) {
            return fail(404, "没有找到该患者");
        }
        return ok(pick(patient, "nickname", "avatar", "sex", "birthday", "height", "weight", "telephone"));
    }

    private JsonObject bind(Req r, String doctorUid) {
        JsonObject patient = myPatient(r.get("paient_uid"), doctorUid);
        if (patient == null) {
            return fail(404, "没有找到该患者的申请");
        }
        if (!str(patient, "status").equals("0")) {
            return fail(400, "该患者已绑定");
        }
        if (!r.get("groupId").isEmpty()) {
            if (find("groups", "id", r.get("groupId")) == null) {
                return fail(404, "没有找到该分组");
            }
            patient.addProperty("groupId", r.get("groupId"));
        }
        patient.addProperty("status", "1");
        return ok(null);
    }

    private JsonObject unbind(Req r, String doctorUid) {
        JsonObject patient = find("patients", "order_id", r.get("order_id"));
        if (patient == null || !str(patient, "doctor_uid").equals(doctorUid)) {
            return fail(404, "没有找到该绑定");
        }
        patient.remove("doctor_uid");
        patient.addProperty("status", "");
        return ok(null);
    }

    /** The doctor's edit of a patient: group (blank for the default group), iscds, ID number and patient code. */
    private JsonObject saveProfile(Req r, String doctorUid) {
        JsonObject patient = myPatient(r.get("paient_uid"), doctorUid);
        if (patient == null) {
            return fail(404, "没有找到该患者");
        }
        if (!r.get("groupId").isEmpty() && find("groups", "id", r.get("groupId")) == null) {
            return fail(404, "没有找到该分组");
        }
        for (String field : new String[]{"groupId", "iscds", "idnumber", "patcode"}) {
            patient.addProperty(field, r.get(field));
        }
        return ok(null);
    }

    private JsonObject patientInfo(Req r, String doctorUid) {
        JsonObject patient = myPatient(r.get("uid"), doctorUid);
        if (patient == null) {
            return fail(404, "没有找到该患者");
        }
        JsonObject info = new JsonObject();
        JsonObject data = pick(patient, "uname", "mobile", "sex", "age", "ctime", "patcode", "weight", "height",
                "birthday", "idnumber", "cultural", "habitation", "retire");
        data.addProperty("uid", str(patient, "paient_uid"));
        info.add("patient", data);
        List<JsonObject> diagnoses = newestFirst(filter(table("diagnoses"), d -> str(d, "patientUid").equals(r.get("uid"))), "id");
        info.add("diagnosis", diagnoses.isEmpty() ? new JsonObject()
                : pick(diagnoses.get(0), "id", "patientUid", "parameter", "gold"));
        JsonObject questions = new JsonObject();
        for (JsonObject q : newestFirst(filter(table("questions"), q -> str(q, "patientUid").equals(r.get("uid"))), "id")) {
            if (!questions.has(str(q, "type"))) {
                questions.add(str(q, "type"), pick(q, "id", "patientUid", "type", "score", "completion"));
            }
        }
        info.add("question", questions);
        return ok(info);
    }

    // ---------------------------------------------------------------- reports

    private static JsonObject reportView(JsonObject report) {
        return pick(report, "id", "uid", "casetype", "typename", "version", "report_time", "reportfilename", "severity");
    }

    private JsonObject reportCenter(Req r, String doctorUid) {
        long start = num(r.get("start_time"));
        long end = num(r.get("end_time"));
        List<JsonObject> reports = newestFirst(filter(table("reports"), report -> {
            JsonObject patient = myPatient(str(report, "uid"), doctorUid);
            long time = seconds(str(report, "report_time"));
            return patient != null && str(patient, "status").equals("1") && time >= start && time <= end;
        }), "report_time");
        JsonObject data = new JsonObject();
        data.addProperty("count", reports.size());
        data.add("list", list(page(reports, r), report -> {
            JsonObject item = pick(report, "id", "uid", "casetype", "typename", "report_time", "reportfilename");
            item.addProperty("uname", str(find("patients", "paient_uid", str(report, "uid")), "uname"));
            return item;
        }));
        return ok(data);
    }

    private JsonObject allReports(Req r, String doctorUid) {
        if (myPatient(r.get("uid"), doctorUid) == null) {
            return fail(404, "没有找到该患者");
        }
        List<String> casetypes = Arrays.asList(r.get("casetype").split(","));
        long day = num(r.get("day"));
        List<JsonObject> reports = newestFirst(filter(table("reports"), report -> str(report, "uid").equals(r.get("uid"))
                && (r.get("casetype").isEmpty() || casetypes.contains(str(report, "casetype")))
                && (day == 0 || seconds(str(report, "report_time")) >= day && seconds(str(report, "report_time")) < day + 86400)),
                "report_time");
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(reports.size()));
        data.add("plist", list(page(reports, r), StandInServer::reportView));
        return ok(data);
    }

    /** Without a uid (NewSpoReportActivity sends none) the report is found by report_id alone. */
    private JsonObject bootPage(Req r, String doctorUid) {
        JsonObject report = find("reports", "id", r.get("report_id"));
        JsonObject patient = report == null ? null : myPatient(str(report, "uid"), doctorUid);
        if (patient == null || !r.get("uid").isEmpty() && !str(report, "uid").equals(r.get("uid")) || !report.has("page")) {
            return fail(404, "没有找到该报告");
        }
        JsonObject page = report.getAsJsonObject("page").deepCopy();
        page.add("patientInfo", pick(patient, "uname", "sex", "age"));
        return ok(page);
    }

    // ---------------------------------------------------------------- medication records

    private JsonObject medication(Req r, String doctorUid) {
        String[] fields = {"medicine_name", "medicine_number", "take_dosage", "unit", "days_used", "suggest", "prescribe_time"};
        if (r.path.endsWith("/edit")) {
            JsonObject record = find("medications", "id", r.get("id"));
            if (record == null || myPatient(str(record, "paient_uid"), doctorUid) == null) {
                return fail(404, "没有找到该用药记录");
            }
            if (r.get("medicine_name").isEmpty() || r.get("prescribe_time").isEmpty()) {
                return fail(400, "药品名称和开药日期不能为空");
            }
            for (String field : fields) {
                record.addProperty(field, r.get(field));
            }
            return ok(new JsonPrimitive(true));
        }
        if (myPatient(r.get("paient_uid"), doctorUid) == null) {
            return fail(404, "没有找到该患者");
        }
        if (r.path.endsWith("/list")) {
            return ok(list(newestFirst(filter(table("medications"), m -> str(m, "paient_uid").equals(r.get("paient_uid"))),
                    "prescribe_time"), m -> m));
        }
        if (r.get("medicine_name").isEmpty() || r.get("prescribe_time").isEmpty()) {
            return fail(400, "药品名称和开药日期不能为空");
        }
        JsonObject record = record("paient_uid", r.get("paient_uid"));
        for (String field : fields) {
            record.addProperty(field, r.get(field));
        }
        return ok(record("id", add("medications", record)));
    }

    // ---------------------------------------------------------------- COPD: programmes, questionnaires, diagnoses, follow-ups, lung function

    private JsonObject gold() {
        JsonObject groups = new JsonObject();
        for (JsonObject programme : filter(table("programmes"), p -> true)) {
            if (!groups.has(str(programme, "gold"))) {
                groups.add(str(programme, "gold"), new JsonArray());
            }
            groups.getAsJsonArray(str(programme, "gold")).add(programme);
        }
        return ok(groups);
    }

    private JsonObject medicines(Req r) {
        if (find("programmes", "programme", r.get("programme")) == null) {
            return fail(404, "没有找到该治疗方案");
        }
        return ok(list(filter(table("medicines"), m -> str(m, "programme").equals(r.get("programme"))), m -> m));
    }

    private JsonObject upload(Req r, String key, String base) {
        byte[] file = r.files.get(key);
        if (file == null || file.length == 0) {
            return fail(400, "没有上传文件");
        }
        String original = r.fileNames.get(key);
        String name = "upload-" + (uploads.size() + 1) + (original.contains(".") ? original.substring(original.lastIndexOf('.')) : "");
        uploads.put(name, file);
        return ok(record("path", base + name));
    }

    /** Questionnaires (copd/question), diagnoses (copd/diagnosis), follow-ups (copd/followup) and lung function (copd/lungfunction). */
    private JsonObject copdRecord(Req r, String doctorUid, JsonObject me) {
        String[] seg = r.path.split("/");
        String kind = seg[3];
        String action = seg.length > 4 ? seg[4] : "get";
        String table = kind.equals("question") ? "questions" : kind.equals("diagnosis") ? "diagnoses"
                : kind.equals("followup") ? "followups" : "lungfunction";
        String patientKey = kind.equals("question") || kind.equals("diagnosis") ? "patientUid" : "uid";
        String patientUid = r.get(patientKey);
        JsonObject patient = myPatient(patientUid, doctorUid);
        if (patient == null && !(kind.equals("diagnosis") && action.equals("get"))) {
            return fail(404, "没有找到该患者");
        }
        List<JsonObject> records = filter(table(table), rec -> str(rec, patientKey).equals(patientUid));
        switch (kind + "/" + action) {
            case "question/get":
                for (JsonObject q : newestFirst(records, "id")) {
                    if (r.get("id").isEmpty() ? str(q, "type").equals(r.get("type")) : str(q, "id").equals(r.get("id"))) {
                        return ok(flat(q));
                    }
                }
                return fail(404, "没有找到该问卷");
            case "diagnosis/get":
                JsonObject diagnosis = find(table, "id", r.get("id"));
                if (diagnosis == null || myPatient(str(diagnosis, "patientUid"), doctorUid) == null) {
                    return fail(404, "没有找到该诊断评估");
                }
                return ok(flat(diagnosis));
            case "question/save":
                if (!r.get("type").matches("[1-5]") || r.get("answer").isEmpty()) {
                    return fail(400, "问卷类型或答案不正确");
                }
                return save(r, table, records, "patientUid", "type", "answer", "score", "completion");
            case "diagnosis/save":
                return save(r, table, records, "patientUid", "type", "cat", "mmrc", "parameter", "acute", "auxiliary",
                        "fpo", "gold", "intervene", "programme");
            case "followup/save":
                JsonObject programme = find("programmes", "programme", r.get("programme"));
                r.params.put("programmeTitle", programme == null ? "" : str(programme, "title"));
                r.params.put("patientid", patientUid);
                r.params.put("patientname", str(patient, "uname"));
                r.params.put("uname", str(patient, "uname"));
                r.params.put("doctorid", doctorUid);
                r.params.put("doctorname", str(me, "name"));
                r.params.put("state", "1");
                r.params.put("createTime", now());
                return save(r, table, records, "uid", "type", "cat", "mmrc", "parameter", "acute", "fpo", "survey",
                        "patientInfo", "gold", "programme", "diagnosis", "programmeTitle", "patientid", "patientname",
                        "uname", "doctorid", "doctorname", "state", "createTime");
            case "followup/list":
                long from = num(r.get("btime"));
                long to = num(r.get("etime"));
                return okCount(filter(newestFirst(records, "createTime"), f -> (from == 0 || seconds(str(f, "createTime")) >= from)
                        && (to == 0 || seconds(str(f, "createTime")) <= to)), r);
            case "lungfunction/list":
                return okCount(newestFirst(records, "checkTime"), r);
            case "lungfunction/detail":
                return records.isEmpty() ? fail(404, "没有找到肺功能报告")
                        : ok(flat(pick(newestFirst(records, "checkTime").get(0), "uid", "checkTime", "reportDiagnostic", "reportFilename")));
        }
        return fail(404, "没有这个接口：" + r.path);
    }

    /** A blank (or "0") id adds a record; another id updates the patient's record with that id. */
    private JsonObject save(Req r, String table, List<JsonObject> records, String... fields) {
        String id = r.get("id");
        JsonObject record;
        if (id.isEmpty() || id.equals("0")) {
            record = new JsonObject();
            id = add(table, record);
        } else {
            String wanted = id;
            record = records.stream().filter(rec -> str(rec, "id").equals(wanted)).findFirst().orElse(null);
            if (record == null) {
                return fail(404, "没有找到该记录");
            }
            r.params.remove("createTime");
        }
        for (String field : fields) {
            if (r.params.containsKey(field)) {
                record.addProperty(field, r.params.get(field));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", Integer.parseInt(id));
        return ok(answer);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject okCount(List<JsonObject> all, Req r) {
        JsonObject answer = ok(list(page(all, r), StandInServer::flat));
        answer.addProperty("count", all.size());
        return answer;
    }

    /** One page: page is 1-based (0 counts as 1), limit 20 when missing. */
    private static List<JsonObject> page(List<JsonObject> all, Req r) {
        int limit = r.get("limit").isEmpty() ? 20 : (int) num(r.get("limit"));
        int from = Math.max((int) num(r.get("page")) - 1, 0) * limit;
        return all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size()));
    }

    /** Nested objects of stored records travel as JSON text, as the app posted them. */
    private static JsonObject flat(JsonObject record) {
        JsonObject flat = new JsonObject();
        for (Map.Entry<String, JsonElement> field : record.entrySet()) {
            JsonElement value = field.getValue();
            flat.add(field.getKey(), value.isJsonPrimitive() || value.isJsonNull() ? value : new JsonPrimitive(value.toString()));
        }
        return flat;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", SUCCESS);
        answer.addProperty("message", "成功");
        answer.add("data", data == null ? JsonNull.INSTANCE : data);
        return answer;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> filter(JsonArray rows, Predicate<JsonObject> keep) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonElement e : rows) {
            if (keep.test(e.getAsJsonObject())) {
                kept.add(e.getAsJsonObject());
            }
        }
        return kept;
    }

    private static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> keep) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return filter(array, keep);
    }

    private static JsonArray list(List<JsonObject> rows, java.util.function.Function<JsonObject, JsonObject> view) {
        JsonArray array = new JsonArray();
        rows.forEach(row -> array.add(view.apply(row)));
        return array;
    }

    /** Sorted by key, largest first (numbers by value, other text as text). */
    private static List<JsonObject> newestFirst(List<JsonObject> rows, String key) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        Comparator<JsonObject> order = Comparator.comparing(row -> str(row, key),
                Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
        sorted.sort(order.reversed());
        return sorted;
    }

    /** Adds a record with the next id and returns that id. */
    private String add(String table, JsonObject record) {
        String id = nextId(table, "id");
        record.addProperty("id", id);
        table(table).add(record);
        return id;
    }

    private String nextId(String table, String key) {
        long max = 0;
        for (JsonElement e : table(table)) {
            max = Math.max(max, num(str(e.getAsJsonObject(), key)));
        }
        return String.valueOf(max + 1);
    }

    private static JsonObject record(String... keysAndValues) {
        JsonObject record = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            record.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return record;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject picked = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                picked.add(key, from.get(key));
            }
        }
        return picked;
    }

    private static String str(JsonObject o, String key) {
        JsonElement value = o == null ? null : o.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static long num(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss" in this machine's time zone as epoch seconds. */
    private static long seconds(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
