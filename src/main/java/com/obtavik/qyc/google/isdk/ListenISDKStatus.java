/*
 * Callback contract through which ISDKManager returns SDK results to the game; one implementation
 * can serve all of its methods. Integer arguments use 0 for success and 1 for failure, and
 * Facebook bind and switch errors coded ERR_CD_CANCEL report 2.
 */
package com.obtavik.qyc.google.isdk;

public interface ListenISDKStatus {
    public void BindGoogleStatus(int isBindSuccess, String s);
    public void BindFacebookStatus(int isBindSuccess, String s);
    public void UnBindGoogleStatus(int isBindSuccess);
    public void UnBindFacebookStatus(int isBindSuccess);
    public void getDeviceIdStatus(String deviceId);

    public void Permission(int index);

    public void PayStatus(int isPaySuccess);
    public void shareStatus(int isShareSuccess);
    public void shareUrlStatus(int isShareSuccess);

    public void InitStatus(int isInitSuccess);
    public void getLanguageStatus(String l);

    public void GetAccountStatus(int isGetAccountSuccess, String s);

    public void PayGoodsListStatus(int isGetSuccess, String s);
    public void SwitchGoogleStatus(int i, String s);
    public void SwitchFacebookStatus(int i, String s);

    public void PatchStatus(int isPresuccess, String s);

}
