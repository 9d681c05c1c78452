/*
 * Builds and sends one HTTP request to an SDK endpoint and keeps its status and body on the
 * instance for the caller. prepare must run first: it fills payload and url, formatting the
 * endpoint with the stored app key, and always selects POST. execute then calls sendPost or
 * sendGet, which store statusCode and the body read line by line. isSuccess, isRetryable and
 * isBadRequest classify statusCode afterwards. On POST, buildAuthTime must run before
 * buildAuthSignature because it sets the secretKey field that the signature uses.
 */
package io.selvedex.sdk.network;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.storage.DataRegistry;
import io.selvedex.sdk.domain.c.EndpointPayload;
import io.selvedex.sdk.utils.CryptoUtils;
import io.selvedex.sdk.utils.DateUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP request helper that builds signed payloads, dispatches requests and normalizes responses.
 */
public final class ApiRequest {

    /**
     * Integer constants for the method field: POST is 1 and GET is 2, and execute treats any value
     * other than GET as POST.
     */
    public static final class RequestMethod {

        protected RequestMethod() {
        }

        public static final int POST = 1;

        public static final int GET = 2;
    }


    private DataRegistry preferences;
    private Context context;

    /**
     * Request JSON set by prepare, then signed and sent by sendPost.
     */
    private JSONObject payload;
    public String url;
    public int method;
    /**
     * The last HTTP status; it stays 0 when no response code was read, and none of the classifiers
     * counts 0 as success, retry or bad request.
     */
    public int statusCode;
    /**
     * Rebuilt on each send and null until a send reaches the response stage, in which case execute
     * returns null.
     */
    private StringBuilder responseBody;
    /**
     * The rotated signing key, written by buildAuthTime and read by buildAuthSignature.
     */
    private String secretKey;

    public ApiRequest(DataRegistry preferences, Context context) {
        this.preferences = preferences;
        this.context = context;
    }

    private void sendGet(String urlString) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection2(urlString);

            connection.setRequestMethod("GET");

            // Redirects are not followed, so a 3xx reaches the caller as a non-success status.
            connection.setInstanceFollowRedirects(false);

            this.responseBody = new StringBuilder();

            this.statusCode = connection.getResponseCode();
            // Non-2xx responses expose their body only through the error stream, which is null when
            // there is no body; the body then stays empty.
            InputStream stream = (statusCode >= 200 && statusCode <= 299) ?
                            connection.getInputStream() : connection.getErrorStream();
            if (stream == null) {
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without their line breaks.
                this.responseBody.append(line);
            }
            reader.close();
        } catch (IOException e) {
            // Connection and read errors are only printed; statusCode and responseBody keep
            // whatever was set before the failure.
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void sendPost(JSONObject params, String urlString) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection2(urlString);
            connection.setRequestMethod("POST");

            // A missing OS, model or build value is formatted as the text null.
            String userAgent = String.format("IGAWorks/%s (Android %s; U; %s Build/%s)",
                    "2.0.0.8",
                    preferences.getString(ParamKey.STRING_OS, null),
                    preferences.getString(ParamKey.STRING_MODEL, null),
                    preferences.getString(ParamKey.STRING_BUILD_ID, null)
            );
            connection.setRequestProperty("User-Agent", userAgent);
            // Requests to an opengdpr_requests URL are sent as plain JSON; all others are sent as
            // encrypted text with an octet-stream type.
            if (urlString.contains("opengdpr_requests")) {
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            } else {
                connection.setRequestProperty("Content-Type", "application/octet-stream; charset=utf-8");
            }
            connection.setInstanceFollowRedirects(false);

            // Order matters: buildAuthTime sets secretKey, which buildAuthSignature reads on the
            // next line.
            connection.setRequestProperty("abx-auth-time", buildAuthTime(params));
            connection.setRequestProperty("abx-auth-cs", buildAuthSignature(params));

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept-Charset", "UTF-8");

            BufferedWriter writer = new BufferedWriter((new OutputStreamWriter(connection.getOutputStream(), "UTF-8")));
            if (urlString.contains("opengdpr_requests")) {
                writer.write(params.toString());
            } else {

                // The signature is always computed over the encrypted form, including for the
                // plain-JSON body above.
                writer.write(CryptoUtils.encrypt(params.toString()));
            }
            writer.flush();
            writer.close();

            //Read Response------------------------------

            responseBody = new StringBuilder();
            statusCode = connection.getResponseCode();

            // Uses the same stream choice as sendGet: the error stream for non-2xx, with an empty
            // body when that stream is null.
            InputStream stream = (statusCode >= 200 && statusCode <= 299) ?
                            connection.getInputStream() : connection.getErrorStream();
            if (stream == null) {
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

            String line;
            while ((line = reader.readLine()) != null) {
                responseBody.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String buildAuthSignature(JSONObject params) {
        // Hashes the encrypted payload with md5 and signs the hex digest with the rotated key;
        // secretKey is null if buildAuthTime has not run on this instance.
        return DateUtils.sign(secretKey, md5(CryptoUtils.encrypt(params.toString())));
    }

    private HttpURLConnection openConnection2(String urlString) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)new URL(urlString).openConnection();
        // Both timeouts are 60 seconds, and the connection is returned before it connects.
        connection.setReadTimeout(60000 /* milliseconds */);
        connection.setConnectTimeout(60000 /* milliseconds */);
        if (urlString.startsWith("https")) {
            // Runs only for https URLs, and does work only below Lollipop.
            enableTls12Support();
        }
        return connection;
    }

    /**
     * Returns the MD5 of the string's bytes in the platform default charset as 32 uppercase hex
     * digits; if MD5 is unavailable it returns the input unchanged.
     */
    private static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02X",
                        0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }

    private void enableTls12Support() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Only probes for TLSv1.2; the returned context is neither kept nor installed.
                SSLContext.getInstance("TLSv1.2");
            } catch (NoSuchAlgorithmException e) {
                // TLS1.2 is not supported and you cannot use https request
                e.printStackTrace();
            }

            try {
                // Asks Google Play services to install an updated security provider; any failure
                // is printed and the request goes ahead anyway.
                ProviderInstaller.installIfNeeded(context.getApplicationContext());
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        }
    }


    public ApiRequest prepare(EndpointPayload endpointPayload) throws JSONException {
        String appKey = preferences.getString(ParamKey.STRING_APPKEY, null);
        this.payload = endpointPayload.toJson();
        // The endpoint string is a format pattern whose first %s receives the app key, or the text
        // null when none is stored.
        this.url = String.format(endpointPayload.endpoint(), appKey);
        this.method = RequestMethod.POST;
        return this;
    }

    public boolean isSuccess() {
        // Half-open range covering 200 through 299.
        return 200 <= statusCode && statusCode < 300;
    }

    private String buildAuthTime(JSONObject params) {
        SimpleDateFormat formatter = DateUtils.getDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        Date date = null;
        try {
            JSONObject common;
            Object object;
            // Uses common.request_datetime from the payload when it is a string in the ISO
            // millisecond pattern; otherwise, or on a parse error, the current time is used.
            if (params.has("common")
                    && (common = params.getJSONObject("common")).has("request_datetime")
                    && (object = common.get("request_datetime")) instanceof String) {
                date = formatter.parse((String)object);
            }
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        } finally {
            if (date == null)
                date = new Date();
        }
        DateFormat sdf = DateUtils.getDateFormat("HH");
        // A fixed string is decrypted and appended to the stored secret key before rotation.
        char[] cArry = new char[] {'S', 'A', 'L', 'T', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R' };
        String encryptedAppKey = CryptoUtils.decrypt(String.valueOf(cArry));

        String currentSecretKey = preferences.getString(ParamKey.STRING_SECRETKEY, "");
        // The hour of the chosen date, 0–23, formatted by the same DateUtils helper.
        int hour = Integer.parseInt(sdf.format(date));
        // Rotate the combined key by an offset derived from the request hour
        int clen = (hour * 174 + 105599) % 32;
        String secretKeyMix = currentSecretKey + encryptedAppKey;
        // Rotates left: with clen 2, abcdef becomes cdefab.
        String secretKey2 = secretKeyMix.substring(clen) + secretKeyMix.substring(0, clen);
        this.secretKey = secretKey2;
        // Returns the chosen instant in the ISO pattern; the hour used for rotation comes from
        // this same date.
        return formatter.format(date);
    }

    public String execute() {
        if (this.method == ApiRequest.RequestMethod.GET) {
            sendGet(this.url);
        } else {
            sendPost(this.payload, this.url);
        }
        // The body may be empty; it is null only when no send on this instance has reached the
        // response stage.
        if (this.responseBody != null) {
            return responseBody.toString();
        } else {
            return null;
        }
    }

    public boolean isRetryable() {
        // True for 404 and for 501–599; 500 itself is excluded.
        return statusCode == HttpURLConnection.HTTP_NOT_FOUND || (statusCode > 500 && statusCode < 600);
    }

    public boolean isBadRequest() {
        return statusCode == HttpURLConnection.HTTP_BAD_REQUEST;
    }
}
