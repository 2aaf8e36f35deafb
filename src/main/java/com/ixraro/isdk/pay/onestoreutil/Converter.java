/*
 * Converts requests to JSON and parses JSON into Response or VerifyReceipt.
 */
package com.ixraro.isdk.pay.onestoreutil;

public interface Converter {
    String toJson(CommandRequest request);

    Response fromJson(String json);

    VerifyReceipt fromJson2VerifyReceipt(String json);
}
