package com.ixraro.isdk.account.entity;

/**
 * An account server reply, read by Gson: status 0 is success; token and cnmaster (the uid) come
 * with register and switch, message with unbind and errors.
 */
public class ISDKAccountEntity {
    /**
     * Gson fills these fields by name. A reply without status reads as 0, which counts as success.
     */
    private int status;
    private String message;
    private String token;
    private String cnmaster;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public String getCnmaster() {
        return cnmaster;
    }
}
