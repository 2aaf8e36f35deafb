/*
 * Stand-in for the Facebook Graph API (the server side of com.facebook.GraphRequest): it knows
 * the users the logins named (by token: id, name, email, friends) and the game requests the
 * request dialog sent (by request id), kept in the app's preferences. It answers
 *   /me               the token's user with the asked "fields" (default id,name),
 *   /me/friends       {"data":[friend...]} (empty without the user_friends permission; "limit"),
 *   /{request-id}     the game request {id, message, data, from, to},
 * "picture" as {"data":{"url":...}}; an unknown token or object gives a Graph error.
 */
package com.facebook.internal;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GraphStore {
    private GraphStore() {
    }

    private static SharedPreferences prefs() {
        return FacebookSdk.prefs("com.facebook.GraphStore");
    }

    public static void putUser(String token, JSONObject user) {
        prefs().edit().putString("user:" + token, user.toString()).commit();
    }

    public static void putRequest(String requestId, JSONObject request) {
        prefs().edit().putString("request:" + requestId, request.toString()).commit();
    }

    private static JSONObject read(String key) throws JSONException {
        String json = prefs().getString(key, null);
        return json == null ? null : new JSONObject(json);
    }

    public static String answer(AccessToken token, String graphPath, Bundle parameters) {
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        String fields = parameters.getString("fields", "id,name");
        try {
            JSONObject user = token == null ? null : read("user:" + token.getToken());
            if (user == null) {
                return error(190, "OAuthException", "Invalid OAuth access token.");
            }
            if ("me".equals(path)) {
                return node(user, fields).toString();
            }
            if ("me/friends".equals(path)) {
                JSONArray friends = user.optJSONArray("friends");
                JSONArray data = new JSONArray();
                int limit = parameters.getInt("limit", Integer.MAX_VALUE);
                for (int i = 0; friends != null && token.getPermissions().contains("user_friends")
                        && i < friends.length() && i < limit; i++) {
                    data.put(node(friends.getJSONObject(i), fields));
                }
                // The Graph API also adds a summary with total_count; this stub gives only the
                // data array.
                return new JSONObject().put("data", data).toString();
            }
            JSONObject request = read("request:" + path);
            return request != null ? request.toString()
                    : error(100, "GraphMethodException", "Unsupported get request. Object with ID '" + path + "' does not exist");
        } catch (JSONException e) {
            return "{\"error\":{\"message\":" + JSONObject.quote(e.getMessage()) + "}}";
        }
    }

    private static JSONObject node(JSONObject source, String fields) throws JSONException {
        JSONObject node = new JSONObject();
        for (String field : fields.split(",")) {
            if ("picture".equals(field)) {
                String url = "https://graph.facebook.com/" + source.getString("id") + "/picture";
                // Only the URL is given, unlike the Graph API, whose picture data also has height,
                // width and is_silhouette.
                node.put(field, new JSONObject().put("data", new JSONObject().put("url", url)));
            } else if (source.has(field)) {
                node.put(field, source.get(field));
            }
        }
        return node;
    }

    private static String error(int code, String type, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message)
                .put("type", type).put("code", code)).toString();
    }
}
