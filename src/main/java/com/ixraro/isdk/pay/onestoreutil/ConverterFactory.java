package com.ixraro.isdk.pay.onestoreutil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gives the Converter between One Store requests, answers and receipts and their JSON text; text
 * that is not such JSON converts to null.
 */
public class ConverterFactory {
    /**
     * One converter is shared by all callers. Gson instances are thread-safe, so sharing is fine.
     */
    private static final Converter CONVERTER = new GsonConverter();

    public static Converter getConverter() {
        return CONVERTER;
    }

    private static class GsonConverter implements Converter {
        private final Gson gson = new Gson();

        @Override
        public String toJson(CommandRequest request) {
            return gson.toJson(request);
        }

        @Override
        public Response fromJson(String json) {
            return parse(json, Response.class);
        }

        @Override
        public VerifyReceipt fromJson2VerifyReceipt(String json) {
            return parse(json, VerifyReceipt.class);
        }

        private <T> T parse(String json, Class<T> type) {
            // Malformed text throws JsonSyntaxException, a subclass of JsonParseException, and
            // ends up as null here. Gson also gives null for null or empty text, so callers must
            // check for null.
            try {
                return gson.fromJson(json, type);
            } catch (JsonParseException e) {
                return null;
            }
        }
    }
}
