/*
 * Parses Play's purchase data JSON into a product id and a token, keeping the text and its
 * signature as given.
 */
package com.ixraro.isdk.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as Play reports it: its purchase data JSON and the signature of that data.
 */
public class Purchase {
    private final String mSku;
    private final String mToken;
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // productId is required, and getString throws JSONException without it. A missing
        // purchaseToken becomes an empty string through optString.
        mSku = o.getString("productId");
        mToken = o.optString("purchaseToken");
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:inapp):" + mOriginalJson;
    }
}
