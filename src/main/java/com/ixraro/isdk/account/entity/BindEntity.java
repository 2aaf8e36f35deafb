package com.ixraro.isdk.account.entity;

/**
 * The device, the third-party open id and its platform, as sent in a bind or unbind report.
 */
public class BindEntity {
    private String deviceId;
    private String openOid;
    private String platform;

    /**
     * The fields are set only here; the entity has no setters.
     */
    public BindEntity(String deviceId, String openOid, String platform) {
        this.deviceId = deviceId;
        this.openOid = openOid;
        this.platform = platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOpenOid() {
        return openOid;
    }

    public String getPlatform() {
        return platform;
    }
}
