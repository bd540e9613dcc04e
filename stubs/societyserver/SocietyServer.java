// Stand-in for the dairy society's server (the AasanApi endpoints the app calls). It holds its
// data in memory, seeded from society-data.json, and answers
// every call from what it holds and what the app has posted. The path after /AasanApi/api/
// decides the answer; the host does not matter.
package societyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SocietyServer {

    private static final String API = "/AasanApi/api/";
    /** Where uploaded member photos are served from (the app shows the Photo URL it is given). */
    private static final String PHOTOS = "/AasanApi/MemberPhoto/";

    /** A list the app downloads in pages and then confirms code by code. */
    private static final class Pageable {
        final List<JSONObject> rows;
        final String codeKey;
        final Set<String> confirmed = new HashSet<>();
        /** The rows counted by the last count call; the pages are cut from these. */
        List<JSONObject> listing;

        Pageable(List<JSONObject> rows, String codeKey) {
            this.rows = rows;
            this.codeKey = codeKey;
        }
    }

    private final Random random = new SecureRandom();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    private final int pageSize;
    private final List<JSONObject> locations, members, banks, fatChart, fatSnfChart, manualChart;
    private final List<JSONObject> collections, localSales, deductions;
    private final List<JSONObject> dataSettings = new ArrayList<>(), sessionSettings = new ArrayList<>(),
            rateSettings = new ArrayList<>();
    private final Pageable memberPages, fatPages, fatSnfPages;

    private final Map<String, String> personByMobile = new HashMap<>(), otpByPerson = new HashMap<>(),
            lastOtpByMobile = new HashMap<>(), personByToken = new HashMap<>(),
            photoUrlByMember = new HashMap<>(), authorizationByPath = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final Map<String, List<JSONObject>> postedByPath = new HashMap<>();
    private final Map<String, Integer> countByPath = new HashMap<>();

    private SocietyServer(JSONObject seed) throws JSONException {
        pageSize = seed.getInt("PageSize");
        locations = rows(seed, "Locations");
        members = rows(seed, "Members");
        banks = rows(seed, "Banks");
        fatChart = rows(seed, "FATRateChart");
        fatSnfChart = rows(seed, "FATSNFRateChart");
        manualChart = rows(seed, "FATManualRateChart");
        collections = rows(seed, "Collections");
        localSales = rows(seed, "LocalSales");
        deductions = rows(seed, "Deductions");
        dataSettings.add(seed.getJSONObject("DataSetting"));
        sessionSettings.add(seed.getJSONObject("SessionSetting"));
        rateSettings.add(seed.getJSONObject("RateSetting"));
        memberPages = new Pageable(members, "MemberSyncCode");
        fatPages = new Pageable(fatChart, "Code");
        fatSnfPages = new Pageable(fatSnfChart, "Code");
    }

    /**
     * Starts the server on httpPort (and on httpsPort with TLS when it is above 0, using the PKCS12
     * key store named by the system properties societyserver.keystore and
     * societyserver.keystore.password). The seed data is read from the file named by the system
     * property societyserver.data, by default stubs/societyserver/society-data.json.
     */
    public static SocietyServer start(int httpPort, int httpsPort) {
        try {
            SocietyServer server = new SocietyServer(new JSONObject(readSeed()));
            server.executor = Executors.newFixedThreadPool(8);
            server.http = HttpServer.create(new InetSocketAddress(httpPort), 0);
            server.http.createContext("/", server::handle);
            server.http.setExecutor(server.executor);
            server.http.start();
            if (httpsPort > 0) {
                char[] password = System.getProperty("societyserver.keystore.password", "").toCharArray();
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(System.getProperty("societyserver.keystore"))) {
                    keyStore.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                server.https = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
                server.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.https.createContext("/", server::handle);
                server.https.setExecutor(server.executor);
                server.https.start();
            }
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("Society server could not start: " + e, e);
        }
    }

    public void stop() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
        executor.shutdownNow();
    }

    /** The last one-time code issued for this mobile number, null when none was issued. */
    public synchronized String lastOtp(String mobile) {
        return lastOtpByMobile.get(mobile);
    }

    /** The JSON bodies posted to a path such as "Collection/postMilkCollection", oldest first. */
    public synchronized List<JSONObject> posted(String path) {
        return new ArrayList<>(postedByPath.getOrDefault(path, Collections.emptyList()));
    }

    /** How many requests reached a path such as "Member/GetMemberCount". */
    public synchronized int requestCount(String path) {
        return countByPath.getOrDefault(path, 0);
    }

    /** The Authorization header of the last request to a path, null when it had none. */
    public synchronized String authorization(String path) {
        return authorizationByPath.get(path);
    }

    public static void main(String[] args) throws InterruptedException {
        boolean tls = System.getProperty("societyserver.keystore") != null;
        start(80, tls ? 443 : 0);
        System.out.println("Society server listening on port 80" + (tls ? " and 443" : ""));
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String uri = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            JSONObject answer = null;
            synchronized (this) {
                if (uri.startsWith(PHOTOS) && photos.containsKey(uri.substring(PHOTOS.length()))) {
                    String name = uri.substring(PHOTOS.length());
                    String guessed = URLConnection.guessContentTypeFromName(name);
                    type = guessed == null ? "application/octet-stream" : guessed;
                    out = photos.get(name);
                } else {
                    if (uri.startsWith(API)) {
                        answer = answer(exchange, uri.substring(API.length()), body);
                    }
                    if (answer == null) {
                        status = 404;
                        answer = new JSONObject().put("Message", "No endpoint at " + uri);
                    }
                    out = answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            out = ("{\"Message\":" + JSONObject.quote("Bad request: " + e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = ("{\"Message\":" + JSONObject.quote(e.toString()) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The answer for one API path, null when the path is unknown. Runs under the server lock. */
    private JSONObject answer(HttpExchange exchange, String path, byte[] raw) throws JSONException {
        countByPath.merge(path, 1, Integer::sum);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            authorizationByPath.put(path, auth);
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        boolean isNew = "1".equals(query.get("IsNew"));
        boolean isDefault = "1".equals(query.get("IsDefault"));
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        JSONObject in = new JSONObject();
        if (!contentType.startsWith("multipart/")) {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                in = new JSONObject(text);
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                postedByPath.computeIfAbsent(path, k -> new ArrayList<>()).add(in);
            }
        }
        switch (path) {
            case "Authentication/MobileAuthentication": return mobileAuthentication(in);
            case "Authentication/CheckValidateOTP": return checkOtp(in);
            case "Authentication/LocationMaster":
                return data(personByMobile.containsValue(query.get("PersonCode")) ? locations : new ArrayList<>());
            case "Authentication/LocationInsert": return locationInsert(in);

            case "Member/GetMemberCount": return data(row("MemberCount", count(memberPages, isNew), "PageSize", pageSize));
            case "Member/GetMemberData": return data(page(memberPages, in));
            case "Member/ConfirmMemberData": return confirm(memberPages, in);
            case "Member/MaxofMemberCode": return data(row("MemberCode", m4d(String.valueOf(maxInt(members, "MemberCode")))));
            case "Member/MemberInsertUpdate": return memberInsertUpdate(in);
            case "Member/uploadMemberPhoto": return uploadPhoto(exchange, path, m4d(query.get("MemberCode")), contentType, raw);

            case "LocalSales/GetLastLocalSalesId": return data(row("AutoId", maxInt(localSales, "AutoId")));
            case "LocalSales/postLocalSalesData": return store(localSales, in, "Local sale saved");
            case "PaymentDeduction/GetLastPayDeductionId": return data(row("AutoId", maxInt(deductions, "AutoId")));
            case "PaymentDeduction/postPayDeductionData": return store(deductions, in, "Deduction saved");
            case "BankMaster/GetBankMaster": return data(banks);

            case "Setting/GetDataRelatedSetting": return settings(dataSettings, isDefault);
            case "Setting/GetSessionRelatedSetting": return settings(sessionSettings, isDefault);
            case "Setting/GetRateRelatedSetting": return settings(rateSettings, isDefault);
            case "Setting/DataRelatedSetting": return saveSetting(dataSettings, in);
            case "Setting/SessionRelatedSetting": return saveSetting(sessionSettings, in);
            case "Setting/RateRelatedSetting": return saveSetting(rateSettings, in);

            case "RateChart/getFATBasedRateChartCount":
                return data(row("FatBasedRateCount", count(fatPages, isNew), "PageSize", pageSize));
            case "RateChart/getFATBasedRateChart": return data(page(fatPages, in));
            case "RateChart/ConfirmFATBasedRateChart": return confirm(fatPages, in);
            case "RateChart/getFATSNFBasedRateChartCount":
                return data(row("FatSnfCount", count(fatSnfPages, isNew), "PageSize", pageSize));
            case "RateChart/getFATSNFBasedRateChart": return data(page(fatSnfPages, in));
            case "RateChart/ConfirmFATSNFBasedRateChart": return confirm(fatSnfPages, in);
            case "RateChart/getFATBasedManualRateChart": return data(manualChart);
            case "RateChart/PostFATBasedManualRate": return postManualRate(in);

            case "Collection/GetLastCollectionId": return data(row("AutoId", maxInt(collections, "AutoId")));
            case "Collection/postMilkCollection":
                store(collections, in, null).put("UploadDateTime", now());
                return new JSONObject().put("AutoCode", in.opt("Code") == null ? "" : in.get("Code"));
            case "Collection/GetCollectionUploadStatus": return uploadStatus(in);
            case "Collection/PostSessionReportSMS":
                return status("1", "1".equals(in.optString("blnSendSms"))
                        ? "Session report saved, SMS for " + in.optString("SecretaryMobileNumber")
                        : "Session report saved");
            case "FeedBack/PostFeedBack":
                return data(row("Status", "1", "Message", "Feedback saved", "FeedBackCode", posted(path).size()));
            default:
                return null;
        }
    }

    private JSONObject mobileAuthentication(JSONObject in) throws JSONException {
        String mobile = in.optString("MobileNumber").trim();
        if (mobile.isEmpty()) {
            return data(row("Status", "0", "Message", "Mobile number is required", "PersonCode", ""));
        }
        String person = personByMobile.computeIfAbsent(mobile, m -> String.valueOf(personByMobile.size() + 1));
        String otp = String.format("%04d", random.nextInt(10000));
        otpByPerson.put(person, otp);
        lastOtpByMobile.put(mobile, otp);
        // No text message goes out in this stub. The four-digit code is only printed to standard
        // output and kept for lastOtp, whereas the real service delivers it to the phone, as this
        // answer's message says.
        System.out.println("OTP for " + mobile + ": " + otp);
        return data(row("Status", "1", "Message", "OTP sent to " + mobile, "PersonCode", person));
    }

    private JSONObject checkOtp(JSONObject in) throws JSONException {
        String person = in.optString("PersonCode");
        String otp = otpByPerson.get(person);
        if (otp == null || !otp.equals(in.optString("EnteredOTP").trim())) {
            return status("0", "Invalid OTP");
        }
        otpByPerson.remove(person);
        return status("1", "OTP verified");
    }

    private JSONObject locationInsert(JSONObject in) throws JSONException {
        String person = in.optString("PersonCode");
        if (!personByMobile.containsValue(person)) {
            return data(row("Status", "0", "Message", "Unknown person", "Token", "", "UserCode", ""));
        }
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            token.append(Integer.toHexString(random.nextInt(16)));
        }
        personByToken.put(token.toString(), person);
        return data(row("Status", "1", "Message", "Device registered at location " + in.optString("LocationCode"),
                "Token", token.toString(), "UserCode", person));
    }

    /** Counts the rows (only the unconfirmed ones for IsNew=1) and keeps them for the pages. */
    private String count(Pageable p, boolean isNew) {
        p.listing = new ArrayList<>();
        for (JSONObject r : p.rows) {
            if (!isNew || !p.confirmed.contains(r.optString(p.codeKey))) {
                p.listing.add(r);
            }
        }
        return String.valueOf(p.listing.size());
    }

    /** Page PageNo (from 1) of PageSize rows, cut from the rows of the last count call. */
    private List<JSONObject> page(Pageable p, JSONObject in) {
        List<JSONObject> from = p.listing != null ? p.listing : p.rows;
        int size = in.optInt("PageSize", pageSize) > 0 ? in.optInt("PageSize", pageSize) : pageSize;
        int start = Math.max(0, (in.optInt("PageNo", 1) - 1) * size);
        return from.subList(Math.min(start, from.size()), Math.min(start + size, from.size()));
    }

    private JSONObject confirm(Pageable p, JSONObject in) throws JSONException {
        int n = 0;
        for (String code : in.optString("SyncedCode").split(",")) {
            if (!code.trim().isEmpty() && p.confirmed.add(code.trim())) {
                n++;
            }
        }
        return status("1", n + " confirmed");
    }

    private JSONObject memberInsertUpdate(JSONObject in) throws JSONException {
        String code = m4d(in.optString("MemberCode"));
        JSONObject m = find(members, "MemberCode", code);
        boolean isNew = m == null;
        if (isNew) {
            m = row("MemberSyncCode", String.valueOf(maxInt(members, "MemberSyncCode") + 1), "MemberCode", code,
                    "SMSMobileNo", in.optString("Phone"), "ContactNo", in.optString("Phone"), "Address", "", "Relation", "");
            members.add(m);
        }
        String[][] fields = {{"MemberName", "MemberName"}, {"FName", "FName"}, {"MName", "MName"}, {"LName", "LName"},
                {"BirthDate", "BirthDate"}, {"Phone", "Phone"}, {"NoOfCow", "NoOfCow"}, {"NoOfBuff", "NoOfBuff"},
                {"Sex", "Sex"}, {"Nominee", "NomineeName"}, {"AadhaarCardNumber", "AadhaarCardNumber"},
                {"PanCardNumber", "PanCardNumber"}, {"BPLNo", "BPLNo"}, {"AccountNo", "BankAccountNo"},
                {"Category", "MemberType"}, {"BankCode", "BankCode"}};
        for (String[] f : fields) {
            if (in.has(f[0]) || !m.has(f[1])) {
                m.put(f[1], in.optString(f[0]));
            }
        }
        String bank = m.optString("BankCode");
        if (bank.isEmpty() || bank.equals("null")) {
            m.remove("BankCode");
        }
        String isMember = in.optString("IsMember");
        isMember = isMember.equals("1") || isMember.equalsIgnoreCase("true") ? "true" : "false";
        m.put("IsMember", isMember).put("IsMember1", isMember);
        if (photoUrlByMember.containsKey(code)) {
            m.put("Photo", photoUrlByMember.get(code));
        }
        // The member came from the device, so the device needs no download of it.
        memberPages.confirmed.add(m.getString("MemberSyncCode"));
        return data(row("Status", "1", "Message", isNew ? "Member inserted" : "Member updated", "MemberCode", code));
    }

    /** Keeps the file part of a multipart upload as the member's photo and answers its URL. */
    private JSONObject uploadPhoto(HttpExchange exchange, String path, String member, String contentType, byte[] raw)
            throws JSONException {
        int b = contentType.indexOf("boundary=");
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int head = b < 0 ? -1 : text.indexOf("\r\n\r\n");
        int end = head < 0 ? -1 : text.indexOf("\r\n--" + contentType.substring(b + 9), head);
        if (end < 0) {
            throw new IllegalArgumentException("no file in the upload");
        }
        String partHead = text.substring(0, head);
        int f = partHead.indexOf("filename=\"");
        String fileName = f < 0 ? "" : partHead.substring(f + 10, partHead.indexOf('"', f + 10));
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String name = member + ext;
        photos.put(name, text.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        String scheme = exchange instanceof HttpsExchange ? "https://" : "http://";
        String url = scheme + exchange.getRequestHeaders().getFirst("Host") + PHOTOS + name;
        photoUrlByMember.put(member, url);
        JSONObject m = find(members, "MemberCode", member);
        if (m != null) {
            m.put("Photo", url);
        }
        postedByPath.computeIfAbsent(path, k -> new ArrayList<>())
                .add(row("MemberCode", member, "FileName", fileName, "Size", photos.get(name).length, "Photo", url));
        return new JSONObject().put("Photo", url);
    }

    /** Stores a posted row, replacing the one with the same AutoId. */
    private JSONObject store(List<JSONObject> list, JSONObject in, String message) throws JSONException {
        JSONObject old = find(list, "AutoId", in.optString("AutoId"));
        JSONObject copy = new JSONObject(in.toString());
        if (old != null) {
            list.set(list.indexOf(old), copy);
        } else {
            list.add(copy);
        }
        return message == null ? copy : data(row("Status", "1", "Message", message, "AutoId", in.optString("AutoId")));
    }

    /** IsDefault=1 gives the setting in force (the last saved); otherwise every saved version. */
    private JSONObject settings(List<JSONObject> versions, boolean isDefault) throws JSONException {
        return data(isDefault ? versions.subList(versions.size() - 1, versions.size()) : versions);
    }

    private JSONObject saveSetting(List<JSONObject> versions, JSONObject in) throws JSONException {
        JSONObject next = new JSONObject(versions.get(versions.size() - 1).toString());
        for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
            String key = keys.next();
            next.put(key, String.valueOf(in.get(key)));
        }
        versions.add(next);
        return status("1", "Setting saved");
    }

    /** The posted manual chart replaces the stored one; its rows get new codes. */
    private JSONObject postManualRate(JSONObject in) throws JSONException {
        JSONArray posted = in.optJSONArray("data") == null ? new JSONArray() : in.getJSONArray("data");
        int code = maxInt(manualChart, "Code");
        manualChart.clear();
        for (int i = 0; i < posted.length(); i++) {
            JSONObject r = posted.getJSONObject(i);
            JSONObject row = row("Code", String.valueOf(++code));
            for (String key : new String[]{"EffectiveDate", "CattleType", "Grade", "FromFat", "ToFat", "Rate"}) {
                row.put(key, r.optString(key));
            }
            manualChart.add(row);
        }
        return status("1", posted.length() + " rate rows saved");
    }

    /** For each asked code (the app's collection AutoID): whether a collection with it was received. */
    private JSONObject uploadStatus(JSONObject in) throws JSONException {
        JSONArray asked = in.optJSONArray("Data") == null ? new JSONArray() : in.getJSONArray("Data");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < asked.length(); i++) {
            String code = asked.getJSONObject(i).optString("Code");
            JSONObject c = find(collections, "AutoId", code);
            out.add(row("ReceiveCode", code, "UploadDateTime", c == null ? "" : c.optString("UploadDateTime"),
                    "UploadSuccess", c == null ? "false" : "true"));
        }
        return data(out);
    }

    private static JSONObject status(String status, String message) throws JSONException {
        return data(row("Status", status, "Message", message));
    }

    private static JSONObject data(JSONObject row) throws JSONException {
        return data(Collections.singletonList(row));
    }

    private static JSONObject data(List<JSONObject> rows) throws JSONException {
        return new JSONObject().put("Data", new JSONArray(rows));
    }

    private static JSONObject row(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        return o;
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static int maxInt(List<JSONObject> list, String key) {
        int max = 0;
        for (JSONObject o : list) {
            try {
                max = Math.max(max, Integer.parseInt(o.optString(key).trim()));
            } catch (NumberFormatException e) {
                // a code that is not a number has no place in the numbering
            }
        }
        return max;
    }

    private static String m4d(String code) {
        String c = code == null ? "" : code.trim();
        while (c.length() < 4) {
            c = "0" + c;
        }
        return c;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<JSONObject> rows(JSONObject seed, String key) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = seed.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return q;
    }

    private static String readSeed() throws IOException {
        File file = new File(System.getProperty("societyserver.data", "stubs/societyserver/society-data.json"));
        InputStream in = file.isFile() ? new FileInputStream(file) : SocietyServer.class.getResourceAsStream("society-data.json");
        if (in == null) {
            throw new IOException("seed data not found at " + file.getAbsolutePath());
        }
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        }
    }
}
