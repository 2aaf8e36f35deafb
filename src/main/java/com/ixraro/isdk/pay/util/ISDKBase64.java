package com.ixraro.isdk.pay.util;

/**
 * Encodes the receipts sent to the SDK's billing server, which reads them as standard Base64.
 */
public class ISDKBase64 {

    public static String encode(byte[] source) {
        // Delegates to Base64.encode, so both give identical text.
        return Base64.encode(source);
    }
}
