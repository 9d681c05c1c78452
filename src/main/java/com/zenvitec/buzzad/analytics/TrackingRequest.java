/*
 * Builds a Volley POST to the tracker that sends either form fields or a prebuilt JSON string, and
 * parses the reply as a JSON object. The map constructor leaves body null, so Volley encodes
 * getParams. The JSON constructor sets body and leaves params null. Parsed replies reach the
 * response listener through deliverResponse, and parse or network failures go to the error
 * listener passed to the superclass.
 */
package com.zenvitec.buzzad.analytics;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class TrackingRequest extends Request<JSONObject> {
    private static final String BODY_ENCODING = "utf-8";
    /**
     * Read once, when the class loads. The system property overrides the default, and api paths
     * are appended directly, so the base needs its trailing slash.
     */
    private static final String BASE_URL = System.getProperty("buzzad.tracker.url", "https://tracker.example/");
    private Map<String, String> params;
    private Response.Listener<JSONObject> responseListener;
    private String body;

    static String buildUrl(String api) {
        return BASE_URL + api;
    }

    public TrackingRequest(String api, Map<String, String> parameters,
                           Response.Listener<JSONObject> responseListener,
                           Response.ErrorListener errorListener) {
        super(Request.Method.POST, buildUrl(api), errorListener);
        params = parameters;
        this.responseListener = responseListener;
    }

    public TrackingRequest(String api, JSONObject parameters,
                           Response.Listener<JSONObject> responseListener,
                           Response.ErrorListener errorListener) {
        super(Request.Method.POST, buildUrl(api), errorListener);
        // params stays null here, which is harmless because getBody uses body and never asks for
        // params.
        body = parameters.toString();
        this.responseListener = responseListener;
    }

    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        responseListener.onResponse(jsonObject);
    }

    @Override
    public byte[] getBody() {
        try {
            // With no body, Volley's own getBody URL-encodes the map returned by getParams. With a
            // body, its UTF-8 bytes are sent unchanged.
            return body == null ? super.getBody() : body.getBytes(BODY_ENCODING);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    body, BODY_ENCODING);
            return null;
        } catch (AuthFailureError authFailureError) {
            VolleyLog.e("AuthFailureError");
            return null;
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type header, falling back to Volley's
            // default when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures become a ParseError, which Volley hands to the error listener, so
            // BATracker treats a non-JSON reply like a network failure.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
