/*
 * Stand-in for the Facebook SDK's com.facebook.share.widget.GameRequestDialog. show starts the
 * game request screen for result: action "com.facebook.GAME_REQUEST", request code 64215, extras
 * "message", "data", "to" (chosen recipients, comma list). A content without a message cannot be
 * shown. The result (RESULT_CANCELED = cancel) is read from the string extras "requestId"
 * (needed) and "to" (recipients, comma list; missing: the chosen ones); an "error" extra is an
 * error. The sent request is kept in the Graph stand-in, readable at /{requestId}.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.internal.GraphStore;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public GameRequestDialog(Activity activity) {
        super(activity, CallbackManagerImpl.GAME_REQUEST, "com.facebook.GAME_REQUEST");
    }

    @Override
    protected void describe(GameRequestContent content, Intent intent) {
        if (content.getMessage() == null) {
            throw new FacebookException("Must specify message for Game Request Content");
        }
        intent.putExtra("message", content.getMessage()).putExtra("data", content.getData());
        if (content.getRecipients() != null) {
            intent.putExtra("to", TextUtils.join(",", content.getRecipients()));
        }
    }

    @Override
    protected Result result(GameRequestContent content, Intent data) {
        String requestId = data.getStringExtra("requestId");
        if (requestId == null) {
            throw new FacebookException("The game request result has no requestId");
        }
        String to = data.getStringExtra("to");
        List<String> recipients = to != null ? Arrays.asList(TextUtils.split(to, ","))
                : content.getRecipients() != null ? content.getRecipients() : new ArrayList<String>();
        Profile from = Profile.getCurrentProfile();
        try {
            GraphStore.putRequest(requestId, new JSONObject().put("id", requestId)
                    .put("message", content.getMessage()).putOpt("data", content.getData())
                    .putOpt("from", from == null ? null : new JSONObject().put("id", from.getId()).putOpt("name", from.getName()))
                    .put("to", new JSONArray(recipients)));
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return new Result(requestId, recipients);
    }

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        private Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
