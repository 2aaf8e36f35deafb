package com.obtavik.qyc.google.isdk;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reads the Firebase options from the Firebase config file assets/google-services.json.
 */
public class ParseJson {

    /**
     * Keys ApiKey, ApplicationId, DatabaseUrl, GcmSenderId and StorageBucket, from the first client
     * and project_info. If the file is missing or malformed, the keys read so far are returned.
     */
    public static HashMap<String, String> resolve(Context context) {
        HashMap<String, String> map = new HashMap<>();
        try (InputStream in = context.getAssets().open("google-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream; the loop copies the file in 4 KB chunks until
            // then.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8 explicitly, not with the platform default charset.
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            JSONObject project = json.getJSONObject("project_info");
            // The client is looked up before any put, so a file without a client array gives an
            // empty map even when project_info is complete.
            JSONObject client = json.getJSONArray("client").getJSONObject(0);
            // Each getString throws on a missing key, so the map keeps only the entries put before
            // the first missing one.
            map.put("GcmSenderId", project.getString("project_number"));
            map.put("DatabaseUrl", project.getString("firebase_url"));
            map.put("StorageBucket", project.getString("storage_bucket"));
            map.put("ApplicationId", client.getJSONObject("client_info").getString("mobilesdk_app_id"));
            map.put("ApiKey", client.getJSONArray("api_key").getJSONObject(0).getString("current_key"));
        } catch (Exception e) {
            Log.e(ISDKManager.LOG_TAG, "google-services.json: " + e.getMessage());
        }
        return map;
    }
}
