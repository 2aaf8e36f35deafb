package com.ixraro.isdk.pay.onestoreutil;

/**
 * One Store's answer to a receipt verification; status 0 means the receipt is valid.
 */
public class VerifyReceipt {
    /**
     * Gson leaves status at 0 when the JSON has no status field.
     */
    public int status;
    public String detail;
    public String message;
}
