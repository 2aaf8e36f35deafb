/*
 * Stand-in for com.skplanet.dodo.IapPlugin: One Store's in-app payment plugin. sendPaymentRequest
 * returns a request id and answers later on the main thread through RequestCallback.onResponse
 * with an IapResponse whose JSON text is
 * {"method":"purchase","identifier":<request id>,"result":{"code","message","txid","receipt"}}.
 * Unpaid unless a test called setNextPaymentPaid(true) (one payment): code "9100", message
 * "payment not made". Paid: code "0000", a new txid, and receipt = Base64 (standard) of the JSON
 * {"appid","product_id","product_name","tid","bpinfo","txid"} of the request.
 */
package com.skplanet.dodo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.skplanet.dodo.helper.PaymentParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class IapPlugin {
    private static boolean nextPaymentPaid;

    private IapPlugin() {
    }

    /** mode is "development" or "release"; both answer alike here. */
    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin();
    }

    /** Test-only: the next payment request answers paid. */
    public static synchronized void setNextPaymentPaid(boolean paid) {
        nextPaymentPaid = paid;
    }

    public String sendPaymentRequest(final RequestCallback callback, PaymentParams params) {
        boolean paid;
        synchronized (IapPlugin.class) {
            paid = nextPaymentPaid;
            nextPaymentPaid = false;
        }
        String requestId = UUID.randomUUID().toString();
        final String json;
        try {
            JSONObject result = new JSONObject().put("code", paid ? "0000" : "9100")
                    .put("message", paid ? "success" : "payment not made");
            if (paid) {
                String txid = "TX" + UUID.randomUUID().toString().replace("-", "");
                String receipt = new JSONObject().put("appid", params.appId).put("product_id", params.productId)
                        .put("product_name", params.productName).put("tid", params.tid)
                        .put("bpinfo", params.bpInfo).put("txid", txid).toString();
                result.put("txid", txid).put("receipt",
                        Base64.getEncoder().encodeToString(receipt.getBytes(StandardCharsets.UTF_8)));
            }
            json = new JSONObject().put("method", "purchase").put("identifier", requestId)
                    .put("result", result).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(new IapResponse(json)));
        return requestId;
    }

    public interface RequestCallback {
        void onError(String reqid, String errcode, String errmsg);

        void onResponse(IapResponse response);
    }
}
