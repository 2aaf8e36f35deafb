package com.ixraro.isdk.pay.onestoreutil;

/**
 * The One Store plugin's answer to a request; result.code "0000" is success.
 */
public class Response {
    public Result result;

    /**
     * txid and receipt are set when a payment succeeded.
     */
    public static class Result {
        /**
         * Compared as text, so "0000" is not the same as "0".
         */
        public String code;
        public String txid;
        public String receipt;
    }
}
