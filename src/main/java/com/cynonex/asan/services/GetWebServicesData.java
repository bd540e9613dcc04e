/*
 * HTTP client for the AasanApi server. Every call blocks, so callers run it from doInBackground or
 * from the IntentService worker. Request bodies are JSON (UTF-8); the body of any reply is read,
 * including the error body of a non-2xx reply. The calls named *WithToken, and uploadFile, send the
 * login token stored under the SharedPre key "Token" as "Authorization: Bearer <token>".
 *
 * The "Yes" flag of the POST calls says that the JSONObject is sent as the request body; any other
 * value sends the POST with no body. getResponse's second argument and getGetDataWithToken's last
 * two arguments add an optional query to the URL (all callers pass null, which adds nothing).
 */
package com.cynonex.asan.services;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.telephony.TelephonyManager;

import com.cynonex.asan.utility.SharedPre;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;

public class GetWebServicesData {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String JSON_TYPE = "application/json; charset=UTF-8";

    private final Context context;
    /** HTTP status of this instance's last request; -1 when no status was received. */
    private int responseCode = -1;

    /** Writes a request body to the open connection. */
    private interface BodyWriter {
        void write(OutputStream out) throws IOException;
    }

    public GetWebServicesData(Context context) {
        this.context = context;
    }

    /** GET or POST without the token. first = HTTP status (-1 when none was received), second = body or error message. */
    public Pair<Integer, String> getData(String url, String method, String json) {
        BodyWriter body = null;
        if (json != null) {
            final byte[] bytes = json.getBytes(UTF8);
            body = out -> out.write(bytes);
        }
        return request(url, method, json != null ? JSON_TYPE : null, body, false);
    }

    /** Login-phase POST, sent without the token. Returns the reply body of any status, null when the request failed. */
    public String getPostData(String url, String flag, JSONObject jsonObject) {
        Pair<Integer, String> result = request(url, "POST", JSON_TYPE, jsonBody(flag, jsonObject), false);
        return result.first == -1 ? null : result.second;
    }

    /** GET without the token. Returns the reply body of any status, null when the request failed. */
    public String getResponse(String url, String query) {
        Pair<Integer, String> result = request(withQuery(url, query), "GET", null, null, false);
        return result.first == -1 ? null : result.second;
    }

    /** GET with the token; name/value form an optional query parameter. Returns the reply body of any status, null when the request failed. */
    public String getGetDataWithToken(String url, String name, String value) {
        String query = null;
        if (name != null) {
            try {
                query = URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
            } catch (IOException e) {
                query = name + "=" + value;
            }
        }
        Pair<Integer, String> result = request(withQuery(url, query), "GET", null, null, true);
        return result.first == -1 ? null : result.second;
    }

    /** POST with the token. Returns the reply body when the status is 200, otherwise null. */
    public String getPostDataWithToken(String url, String flag, JSONObject jsonObject) {
        Pair<Integer, String> result = request(url, "POST", JSON_TYPE, jsonBody(flag, jsonObject), true);
        return result.first == HttpURLConnection.HTTP_OK ? result.second : null;
    }

    /** POST with the token. first = HTTP status (-1 when none was received), second = body or error message. */
    public Pair<Integer, String> getPostDataWithTokenWithPairedValues(String url, String flag, JSONObject jsonObject) {
        return request(url, "POST", JSON_TYPE, jsonBody(flag, jsonObject), true);
    }

    /**
     * Sends the file at localPath as a multipart/form-data POST (field "file") with the token.
     * Returns the reply body of any status (check ResponseCode()), null when the request failed.
     */
    public String uploadFile(String url, String localPath) {
        final File file = new File(localPath);
        final String boundary = "----AasanFormBoundary" + System.currentTimeMillis();
        String fileType = URLConnection.guessContentTypeFromName(file.getName());
        if (fileType == null) {
            fileType = "application/octet-stream";
        }
        final String head = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: " + fileType + "\r\n\r\n";
        final String tail = "\r\n--" + boundary + "--\r\n";
        BodyWriter body = out -> {
            out.write(head.getBytes(UTF8));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            out.write(tail.getBytes(UTF8));
        };
        Pair<Integer, String> result = request(url, "POST", "multipart/form-data; boundary=" + boundary, body, true);
        return result.first == -1 ? null : result.second;
    }

    /** HTTP status of this instance's last request (-1 when the last request got no status). */
    public int ResponseCode() {
        return responseCode;
    }

    public String getDeviceID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** MAC address of the Wi-Fi connection, "" when unknown. */
    public String getMacAddress(Context ctx) {
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getMacAddress() == null) {
            return "";
        }
        return info.getMacAddress();
    }

    /** Device IMEI when the phone-state permission is granted and the system gives it, else "". */
    @SuppressWarnings("deprecation")
    public String getDeviceIMEI() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        try {
            String imei = telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            // Newer systems refuse the device id to ordinary apps even with the permission.
            return "";
        }
    }

    /** The JSON body for the "Yes" flag; any other flag (or no object) sends no body. */
    private BodyWriter jsonBody(String flag, JSONObject jsonObject) {
        if (!"Yes".equalsIgnoreCase(flag) || jsonObject == null) {
            return null;
        }
        final byte[] bytes = jsonObject.toString().getBytes(UTF8);
        return out -> out.write(bytes);
    }

    private static String withQuery(String url, String query) {
        if (query == null || query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * Runs one request and records its status. On an IOException first is the status when one
     * was received (else -1) and second is the exception message.
     */
    private Pair<Integer, String> request(String url, String method, String contentType, BodyWriter body,
                                          boolean withToken) {
        responseCode = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (withToken) {
                String token = new SharedPre(context).getStrValues("Token");
                if (token != null) {
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    body.write(out);
                }
            }
            responseCode = connection.getResponseCode();
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Pair<>(responseCode, readAll(in));
        } catch (IOException e) {
            return new Pair<>(responseCode, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), UTF8);
        }
    }
}
