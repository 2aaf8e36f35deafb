/*
 * Stand-in for the Play Store's in-app billing service (the app's side is
 * com.ixraro.isdk.pay.util.IabHelper), which the installed Play Store serves for the bind intent
 * action "com.android.vending.billing.InAppBillingService.BIND", package "com.android.vending".
 * It knows the products of the goods data file (/server/goods.json on the class path), answers
 * setup, product details and owned purchases, and consumes them. Answers unpaid unless a test
 * calls setNextPurchasePaid(true) (after the service is created; it applies to one purchase).
 *
 * Host's part: register an instance as the binder for the bind intent (under Robolectric:
 * shadowOf(app).setComponentNameAndServiceForBindServiceForIntent). getBuyIntent gives a
 * PendingIntent for the purchase screen: an activity Intent with action
 * "com.android.vending.billing.PURCHASE" and string extras packageName, productId,
 * developerPayload, which the app starts with startIntentSenderForResult. What the user does
 * there is Play's to decide: the host hands that Intent to purchaseResult and delivers the
 * answer's result code and data to MainActivity.onActivityResult with the request code of the
 * start. The answer is "user cancelled": RESULT_CANCELED (0), string extra RESPONSE_CODE "1";
 * when paid: RESULT_OK (-1), string extras RESPONSE_CODE "0", INAPP_PURCHASE_DATA (JSON: orderId,
 * packageName, productId, purchaseTime, purchaseState 0, developerPayload, purchaseToken) and
 * INAPP_DATA_SIGNATURE (Base64 of the SHA-256 of that JSON's UTF-8 bytes); the product is then
 * owned until consumed.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
    public static final String PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private static PlayStoreBillingService current;
    private static boolean nextPurchasePaid;

    private final Context context;
    /** goods entries by product id (goods_register_id) */
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** purchase data of the owned purchases by purchase token */
    private final Map<String, String> owned = new LinkedHashMap<>();

    public PlayStoreBillingService(Context context) {
        this.context = context;
        try (InputStream in = PlayStoreBillingService.class.getResourceAsStream("/server/goods.json")) {
            JSONArray goods = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < goods.length(); i++) {
                products.put(goods.getJSONObject(i).getString("goods_register_id"), goods.getJSONObject(i));
            }
        } catch (Exception e) {
            throw new IllegalStateException("goods data /server/goods.json unreadable", e);
        }
        synchronized (PlayStoreBillingService.class) {
            current = this;
            nextPurchasePaid = false;
        }
    }

    /** Test-only: the next purchase screen answers paid instead of cancelled. */
    public static synchronized void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /**
     * The purchase screen's answer to the screen Intent (from getBuyIntent), for the host to
     * deliver to the activity that started it.
     */
    public static Instrumentation.ActivityResult purchaseResult(Intent screen) {
        PlayStoreBillingService service;
        boolean paid;
        synchronized (PlayStoreBillingService.class) {
            service = current;
            paid = nextPurchasePaid;
            nextPurchasePaid = false;
        }
        Intent data = new Intent();
        if (!paid) {
            // Play delivers RESPONSE_CODE as an int extra; this stub puts a string.
            data.putExtra(RESPONSE_CODE, String.valueOf(USER_CANCELED));
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
        }
        String purchase = service.own(screen.getStringExtra("packageName"), screen.getStringExtra("productId"),
                screen.getStringExtra("developerPayload"));
        data.putExtra(RESPONSE_CODE, String.valueOf(OK));
        data.putExtra("INAPP_PURCHASE_DATA", purchase);
        data.putExtra("INAPP_DATA_SIGNATURE", sign(purchase));
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Play also answers OK for the "subs" type; this stub does so only for "inapp".
        return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (ids == null) {
            return response(DEVELOPER_ERROR);
        }
        ArrayList<String> details = new ArrayList<>();
        try {
            for (String id : ids) {
                JSONObject goods = products.get(id);
                if (goods != null) {
                    String price = goods.getString("goods_price");
                    details.add(new JSONObject().put("productId", id).put("type", type).put("price", price)
                            .put("price_amount_micros", new BigDecimal(price).movePointRight(6).longValue())
                            .put("title", goods.getString("goods_name"))
                            .put("description", goods.getString("goods_describe")).toString());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        if (!products.containsKey(sku)) {
            return response(ITEM_UNAVAILABLE);
        }
        for (String purchase : owned.values()) {
            if (sku.equals(field(purchase, "productId"))) {
                return response(ITEM_ALREADY_OWNED);
            }
        }
        Intent screen = new Intent(PURCHASE_SCREEN).putExtra("packageName", packageName)
                .putExtra("productId", sku).putExtra("developerPayload", developerPayload);
        Bundle answer = response(OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // Type and packageName are ignored here, where Play lists only purchases of the asked
        // type.
        for (String purchase : owned.values()) {
            skus.add(field(purchase, "productId"));
            data.add(purchase);
            signatures.add(sign(purchase));
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }

    /** Records a paid purchase as owned and gives its purchase data. */
    private synchronized String own(String packageName, String sku, String developerPayload) {
        String token = UUID.randomUUID().toString();
        try {
            String purchase = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
            owned.put(token, purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String field(String json, String name) {
        try {
            return new JSONObject(json).getString(name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String purchaseData) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            // Play signs purchase data with RSA under the app's key; this stub gives a bare
            // SHA-256 digest.
            return Base64.getEncoder().encodeToString(sha.digest(purchaseData.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt(RESPONSE_CODE, code);
        return b;
    }
}
