/*
 * Stand-in for com.skplanet.dodo.IapResponse: the One Store plugin's answer, a JSON text.
 */
package com.skplanet.dodo;

import java.nio.charset.StandardCharsets;

public class IapResponse {
    private final byte[] content;

    IapResponse(String json) {
        content = json.getBytes(StandardCharsets.UTF_8);
    }

    public int getContentLength() {
        return content.length;
    }

    public String getContentToString() {
        return new String(content, StandardCharsets.UTF_8);
    }
}
