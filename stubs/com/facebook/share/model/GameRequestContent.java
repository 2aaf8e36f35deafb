/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.GameRequestContent: the message, data
 * and chosen recipients of a game request.
 */
package com.facebook.share.model;

import java.util.List;

/**
 * Holds a game request's message, data and recipients as set on its Builder; unlike the SDK's
 * builder, this one has no action type, object id, filters, suggestions or title.
 */
public final class GameRequestContent {
    private final String message;
    private final String data;
    private final List<String> recipients;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        data = builder.data;
        recipients = builder.recipients;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public static final class Builder {
        private String message;
        private String data;
        private List<String> recipients;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
