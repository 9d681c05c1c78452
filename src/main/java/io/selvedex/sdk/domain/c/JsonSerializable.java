/*
 * Contract for objects that render themselves as a JSONObject, allowing JSONException.
 */
package io.selvedex.sdk.domain.c;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject toJson() throws JSONException;
}
