/*
 * Stand-in for the Facebook SDK's com.facebook.GraphResponse: the raw JSON the Graph stand-in
 * answered; an answer holding "error" has no JSON object and gives that error.
 */
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {
    private final String rawResponse;
    private JSONObject object;

    GraphResponse(String rawResponse) {
        this.rawResponse = rawResponse;
        try {
            object = new JSONObject(rawResponse);
        } catch (JSONException e) {
            object = null;
        }
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public JSONObject getJSONObject() {
        return object == null || object.has("error") ? null : object;
    }

    /**
     * The SDK returns a FacebookRequestError here, not an exception.
     */
    public FacebookException getError() {
        JSONObject error = object == null ? null : object.optJSONObject("error");
        return error == null ? null : new FacebookException(error.optString("message"));
    }

    @Override
    public String toString() {
        return "{Response: " + rawResponse + "}";
    }
}
