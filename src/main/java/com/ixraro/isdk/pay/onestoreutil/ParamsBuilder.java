package com.ixraro.isdk.pay.onestoreutil;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a request parameter string "key=value&key=value" (values URL-encoded) in the order the
 * parameters were put.
 */
public class ParamsBuilder {
    /**
     * Insertion order is kept. Putting a key again replaces its value but keeps its first
     * position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public ParamsBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String build() {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Only values are encoded; keys go as they are. Example: put("a", "x y").put("b", "1")
            // gives "a=x%20y&b=1".
            s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(Uri.encode(e.getValue()));
        }
        return s.toString();
    }
}
