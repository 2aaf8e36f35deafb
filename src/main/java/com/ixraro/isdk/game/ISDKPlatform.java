/*
 * Connects a game to the SDK's account, payment, analytics, push, banner and permission managers,
 * and exposes one shared instance through getInstance. init starts the Facebook and Google Plus
 * setup, the MBI service, an AdWords conversion report and Google Play billing. MBI and billing
 * each finish in their own callback, so instance flags record which one finished first; the one
 * that finishes later runs the version check and reports to the caller's callback. Account methods
 * read and write the stored token, uid and bind flag through SPUtils, log each outcome through
 * MBILogManager, and then pass the result on to the caller. Lifecycle methods forward activity
 * events to the managers only after init has run.
 */
package com.ixraro.isdk.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ixraro.isdk.account.constant.AccountConstants;
import com.ixraro.isdk.account.constant.PlatformConstants;
import com.ixraro.isdk.account.entity.FacebookInviteEntity;
import com.ixraro.isdk.account.manager.AccountManager;
import com.ixraro.isdk.account.manager.ServerListManager;
import com.ixraro.isdk.banner.manager.BannerManager;
import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.callback.ISDKMsgCallback;
import com.ixraro.isdk.core.callback.ISDKStringCallback;
import com.ixraro.isdk.core.callback.PermissionCallback;
import com.ixraro.isdk.core.constant.AppInfoConstants;
import com.ixraro.isdk.core.constant.ChannelConstants;
import com.ixraro.isdk.core.constant.ReturnCodeConstants;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.CheckUtil;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.core.utils.ResourcesUtil;
import com.ixraro.isdk.core.utils.SPUtils;
import com.ixraro.isdk.core.utils.SystemUtils;
import com.ixraro.isdk.gcm.manager.GcmManager;
import com.ixraro.isdk.mbi.callback.MBICallBack;
import com.ixraro.isdk.mbi.manager.MBILogManager;
import com.ixraro.isdk.mbi.manager.MBIServiceManager;
import com.ixraro.isdk.pay.entiy.PayEntity;
import com.ixraro.isdk.pay.manager.PayManager;
import com.ixraro.isdk.permission.manager.ISDKPermissionManager;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//中间层
public class ISDKPlatform {

    /**
     * 配置文件属性：是否需要account模块
     */
    public static final String PROTOCOL_NEEDACCOUNT = "isdk_needAccount";
    /**
     * 配置文件属性：是否显示toast提示
     */
    public static final String PROTOCOL_TOASTMSG = "isdk_toastMag";
    /**
     * MBI日志开关
     */
    public static final String PROTOCOL_MBI_LOG_NAME = "mbiLog";
    /**
     * 发布类型
     */
    public static final String PROTOCOL_RELEASE_TYPE = "releaseType";
    /**
     * Release type codes for the releaseType setting: production is 0, alpha is 1 and beta is 2.
     */
    public static final int PROTOCOL_RELEASE_TYPE_BETA = 2;
    public static final int PROTOCOL_RELEASE_TYPE_ALPHA = 1;
    public static final int PROTOCOL_RELEASE_TYPE_PRODUCTION = 0;

    /**
     * 传递参数字符串
     */
    // 登录类型
    public static final String PROTOCOL_ACCOUNT_TYPE = PlatformConstants.PLATFORM;
    /**
     * These account type values are compared with equals against the PROTOCOL_ACCOUNT_TYPE entry.
     * For any other value, bindAccount and switchAccount skip both platform branches, and
     * unbindAccount skips its logout but still sends the unbind request.
     */
    public static final String PROTOCOL_ACCOUNT_TYPE_FACEBOOK = PlatformConstants.PLATFORM_FACEBOOK;
    public static final String PROTOCOL_ACCOUNT_TYPE_GOOGLE_PLUS = PlatformConstants.PLATFORM_GOOGLE_PLUS;
    /**
     * Bundle keys shared with the account layer. The uid key is filled from the stored uid before
     * the bind, unbind and patch calls, and the open id key carries the value from getOpenId into
     * unbindAccount.
     */
    public static final String PROTOCOL_USER_ID = AccountConstants.ACCOUNT_UID;
    public static final String PROTOCOL_OPEN_ID = AccountConstants.ACCOUNT_OID;
    //角色信息
    public static final String PROTOCOL_ROLE_ID = "roleId";
    public static final String PROTOCOL_ROLE_NAME = "roleName";
    public static final String PROTOCOL_GROUP_ID = "groupId";
    //推送消息
    public static final String PROTOCOL_PUSH_INFO = "pushInfo";
    //渠道
    public static final String PROTOCOL_CHANNEL = "channel";
    /**
     * Channel values compared against the channel key. Only the google value reaches PayManager,
     * which is then given ChannelConstants.CHANNEL_GOOGLE_PLAY.
     */
    public static final String PROTOCOL_CHANNEL_GOOGLE = "google";
    public static final String PROTOCOL_CHANNEL_AMAZONE = "amazone";
    //道具付费
    public static final String PROTOCOL_GOODS_ID = "goodsId";
    /*
    支付请求号
    */
    public static final String PROTOCOL_GOODS_REGIST_ID = "goodsRegistId";
    /**
     * Goods fields are all read as strings. On success the price string is parsed with
     * Float.parseFloat for the recharge log, so it has to hold a decimal number such as "0.99".
     */
    public static final String PROTOCOL_GOODS_NAME = "goodsName";
    public static final String PROTOCOL_GOODS_DESC = "goodsDesc";
    public static final String PROTOCOL_GOODS_PRICE = "goodsPrice";
    public static final String PROTOCOL_GOODS_NUM = "goodsNum";
    //成就
    public static final String PROTOCOL_ACHIEVEMENT_ID = "achievementID";
    /**
     * The step is read with getInt, so it has to be stored as an int, and a missing step gives 0.
     * The score is read as a string and converted with Long.valueOf in submitScore, which takes
     * its leaderboard id from the achievement id key.
     */
    public static final String PROTOCOL_ACHIEVEMENT_STEP = "achievementStep";
    public static final String PROTOCOL_ACHIEVEMENT_SCORE = "achievementScore";
    //切换
    public static final String PROTOCOL_ACCOUNT_SWITCH_MODE_WITH_LOGIN = "switchMode";
    //fb分享
    public static final String PROTOCOL_SHARE_CONTENT_URL = "facebook_share_content_url";
    /**
     * This class reads none of the share keys itself; they reach shareWithFacebook inside the
     * caller's Bundle.
     */
    public static final String PROTOCOL_SHARE_IMAGE_URL = "facebook_share_image_url";
    public static final String PROTOCOL_SHARE_CONTENT_TITLE = "facebook_share_content_title";
    public static final String PROTOCOL_SHARE_CONTENT_DESCRIPTION = "facebook_share_content_description";
    //fb邀请
    public static final String PROTOCOL_INVITE_MESSAGE = "facebook_invite_message";
    //是否显示对话框
    public static final String PROTOCOL_SHOW_DIALOG = "showDialog";
    //谷歌评价
    public static int PROTOCOL_KEY_RATEOK = 1;
    /**
     * These rate values are static but not final, so their values can change at runtime.
     * getRateTimes passes whatever int key it receives straight to SystemUtils.
     */
    public static int PROTOCOL_KEY_RATECANCEL = 0;

    /**
     * Preference file and key that init uses to count billing init failures. The counter is stored
     * as a decimal string, not as an int.
     */
    public static final String FILE_SP_ISDK = "isdkSp";
    public static final String FILE_SP_ISDK_DIALOG_COUNTER = "isdkSpDialogCounter";
    /**
     * Preference file from which the Facebook bind logs read email, gender and age_range.
     */
    public static final String PROTOCOL_FACEBOOK_INFO_SP = "FBINFOSP";

    //获取服务器列表需要的值
    public static final String PROTOCOL_GETSERVERLIST_APPVERSION = "app_version";
    /**
     * 单例实例
     */
    private static ISDKPlatform instance = new ISDKPlatform();
    /**
     * SDK当前版本
     */
    private static String ISDK_VERSION = "2.5.21";
    /**
     * 该标志位表示是否初始化
     */
    private boolean isInit = false;

    //初始化时判断乐摩客是否初始化完成
    private boolean isMBIInitSuccess = false;
    //初始化时判断版本信息是否初始化完成
    private boolean isGetNewVersionInitSuccess = false;
    //初始化时判断谷歌支付是否初始完成
    private boolean isPayInitSuccess = false;
    //初始化时判断谷歌支付是否初始失败
    private boolean isPayInitError = false;
    //初始化完成后callback返回信息
    private ISDKException callbackException;
    /**
     * Holds the string from a successful billing init until the MBI callback has also finished.
     * callbackException does the same for a failed billing init.
     */
    private String callbackString;

    /**
     * Private, so getInstance is the only way to reach the shared flags and cached init results.
     */
    private ISDKPlatform() {
    }

    /**
     * 单例函数
     *
     * @return 该类的实例
     */
    public static ISDKPlatform getInstance() {
        // The field is already assigned when the class loads, so this normally returns it at once.
        // The locked second check lets only one thread create an instance if the field is found
        // null.
        if(instance == null) {
            synchronized (ISDKPlatform.class) {
                if(instance == null) {
                    instance = new ISDKPlatform();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化函数
     *
     * @param context 上下文对象
     * @param arg     包含初始化所需的数据
     */
    public void init(final Context context, Bundle arg, final ISDKCallback<String> callback) {
        // 检测init必要属性
        CheckUtil.checkInit(context, arg);

        // 初始化对接facebook
        AccountManager.getInstance().initFacebook(context);
        // 初始化对接googleplus
        AccountManager.getInstance().initGooglePlus(context);

        //重置支付初始化状态
        isPayInitSuccess = false;
        // Both billing flags are cleared before any async work starts, so the callbacks below do
        // not see flags left over from an earlier init call. These flags are how the MBI and
        // billing callbacks learn which one finished first.
        isPayInitError = false;
        // 初始化MBI
        String appKey = AppInfoUtil.getMetaData("mbi.app_key");
        String uploadUrl = AppInfoUtil.getMetaData("mbi.upload_url");
        // The cast throws ClassCastException for a non-Activity Context, and by then the Facebook
        // and Google Plus setup has already run. The debug flag is true only when AppInfoUtil
        // reports DEBUG_MODE, and the key and upload URL come from manifest meta-data.
        MBIServiceManager.getInstance().init((Activity)context, arg.getString(ISDKPlatform.PROTOCOL_MBI_LOG_NAME),
                AppInfoConstants.DEBUG_MODE.equals(AppInfoUtil.getDebugMode()), appKey, uploadUrl, new MBICallBack() {
                    @Override
                    public void onFinished() {
                        LogUtil.d("MBI init finish.");
                        // MBI finished second and billing had already succeeded. Example: billing
                        // succeeds first, which sets isPayInitSuccess and callbackString; when
                        // onFinished later runs, it starts getNewVersion and then hands
                        // callbackString to the caller. A version check error is reported instead
                        // of the string.
                        if (isPayInitSuccess) {
                            getNewVersion(context, new ISDKCallback() {

                                @Override
                                public void onSuccess(Object obj) {
                                    callback.onSuccess(callbackString);
                                    // Both billing flags are cleared after each delivery, so the
                                    // next init starts from the reset state whichever path
                                    // reported.
                                    isPayInitSuccess = false;
                                    isPayInitError = false;
                                }

                                @Override
                                public void onError(ISDKException isdkExp) {
                                    callback.onError(isdkExp);
                                    isPayInitSuccess = false;
                                    isPayInitError = false;
                                }
                            });
                            // Clearing the flag here, before the version check returns, keeps a
                            // repeated onFinished call from starting a second check.
                            isPayInitSuccess = false;
                        } else if (isPayInitError) {
                            // MBI finished second and billing had already failed. The version
                            // check still runs, but both of its outcomes report the saved billing
                            // exception.
                            getNewVersion(context, new ISDKCallback() {

                                @Override
                                public void onSuccess(Object obj) {
                                    // The result of the version check is ignored here; even on
                                    // success the caller gets the stored billing failure.
                                    callback.onError(callbackException);
                                    isPayInitSuccess = false;
                                    isPayInitError = false;
                                }

                                @Override
                                public void onError(ISDKException isdkExp) {
                                    callback.onError(callbackException);
                                    isPayInitSuccess = false;
                                    isPayInitError = false;
                                }
                            });
                            isPayInitError = false;
                        }
                        // Set after either branch above. If billing has not answered yet, neither
                        // branch runs and only this line takes effect, so the later billing
                        // callback sees MBI as done and completes the handshake itself.
                        isMBIInitSuccess = true;
                    }
                });

        //上报AdWords转化
        String adwordsId = AppInfoUtil.getMetaData("mbi.adwords_id");
        String adwordsLable = AppInfoUtil.getMetaData("mbi.adwords_lable");
        // The conversion is reported on every init, with the id and label taken from manifest
        // meta-data, a value of "0.00" and a last argument of false.
        AdWordsConversionReporter.reportWithConversionId(context.getApplicationContext(),
                adwordsId, adwordsLable, "0.00", false);
        // 初始化GooglePlay初始化
        PayManager.getInstance().initGooglePlay(context, arg, new ISDKCallback<String>() {
            // The billing callbacks mirror the MBI callback above: whichever of the two completes
            // later runs the version check and calls the caller's callback.
            @Override
            public void onSuccess(String s) {
                LogUtil.d("pay init success.");
                // MBI is already done, so billing reports straight after the version check.
                // Example: MBI finishes first and sets isMBIInitSuccess; the billing success then
                // lands here and calls onSuccess with s once the check succeeds.
                if (isMBIInitSuccess ) {
                    // Stored on this path as well, because the version callback below reads
                    // callbackString rather than s.
                    callbackString = s;
                    getNewVersion(context, new ISDKCallback() {

                        @Override
                        public void onSuccess(Object obj) {
                            callback.onSuccess(callbackString);
                            isPayInitSuccess = false;
                            isPayInitError = false;
                        }

                        @Override
                        public void onError(ISDKException isdkExp) {
                            // On this path a version check error replaces the billing success
                            // string.
                            callback.onError(isdkExp);
                            isPayInitSuccess = false;
                            isPayInitError = false;
                        }
                    });
                } else {
                    // MBI is still running, so the success and its string are recorded for
                    // onFinished to deliver later.
                    isPayInitSuccess = true;
                    callbackString = s;
                }
            }

            @Override
            public void onError(final ISDKException isdkExp) {
                LogUtil.d("pay init error.");
                if (isMBIInitSuccess) {
                    // The failure dialog is shown only when the init Bundle sets showDialog, and
                    // it is then limited by a counter kept in the isdkSp preference file.
                    if (arg.getBoolean(ISDKPlatform.PROTOCOL_SHOW_DIALOG)) {
                        Map<String, Object> mapsp = SPUtils.getSP(context, FILE_SP_ISDK);
                        // Counter trace: with no stored value, the dialog shows and "1" is stored.
                        // A stored "1" to "9" shows nothing and stores the value plus one. A
                        // stored "10" shows the dialog and stores "1", since 10 % 10 + 1 = 1. So
                        // the dialog appears on the first failure and then on every tenth failure
                        // after it.
                        if (null != mapsp && null != mapsp.get(FILE_SP_ISDK_DIALOG_COUNTER)) {
                            // The value is cast to String, so every write stores the counter as a
                            // string. A non-numeric string makes Integer.parseInt throw.
                            String dialogCouter = (String) mapsp.get(FILE_SP_ISDK_DIALOG_COUNTER);
                            if (!TextUtils.isEmpty(dialogCouter)) {
                                if(0 == (Integer.parseInt(dialogCouter) % 10)) {
                                    SystemUtils.showSystemDialog(context,
                                            context.getString(ResourcesUtil.getString("isdk_pay_int_dialog"))
                                            , null);
                                }
                                // The stored value is n % 10 + 1. For a stored counter of 1 to 10
                                // it stays within 1 to 10, and a larger hand-set value such as 23
                                // becomes 4.
                                Map<String, Object> countersp = new HashMap<String, Object>();
                                countersp.put(FILE_SP_ISDK_DIALOG_COUNTER,
                                        String.valueOf((Integer.parseInt(dialogCouter) % 10 + 1)));
                                SPUtils.saveSP(context, FILE_SP_ISDK, countersp);
                            } else {
                                // An empty stored string is treated like a missing counter: "1" is
                                // stored and the dialog is shown.
                                Map<String, Object> countersp = new HashMap<String, Object>();
                                countersp.put(FILE_SP_ISDK_DIALOG_COUNTER, "1");
                                SPUtils.saveSP(context, FILE_SP_ISDK, countersp);
                                SystemUtils.showSystemDialog(context,
                                        context.getString(ResourcesUtil.getString("isdk_pay_int_dialog"))
                                        , null);

                            }
                        } else {
                            // No preference map, or a map without the counter key, takes the same
                            // first-failure path.
                            Map<String, Object> countersp = new HashMap<String, Object>();
                            countersp.put(FILE_SP_ISDK_DIALOG_COUNTER, "1");
                            SPUtils.saveSP(context, FILE_SP_ISDK, countersp);
                            SystemUtils.showSystemDialog(context,
                                    context.getString(ResourcesUtil.getString("isdk_pay_int_dialog"))
                                    , null);

                        }
                    }
                    // After any dialog, the version check runs and both of its outcomes report the
                    // billing exception, so a version error never replaces the billing error here.
                    getNewVersion(context, new ISDKCallback() {

                        @Override
                        public void onSuccess(Object obj) {
                            callback.onError(isdkExp);
                            isPayInitSuccess = false;
                            isPayInitError = false;
                        }

                        @Override
                        public void onError(ISDKException versionExp) {
                            callback.onError(isdkExp);
                            isPayInitSuccess = false;
                            isPayInitError = false;
                        }
                    });
                    // Saved here as well, matching the branch below.
                    callbackException = isdkExp;
                } else {
                    // MBI is still running, so the failure is recorded for onFinished to report
                    // after its own version check. No dialog is shown on this path, because the
                    // dialog logic sits only in the branch above.
                    isPayInitError = true;
                    callbackException = isdkExp;
                }
            }
        });

        // Set as soon as the work has started, not when the callbacks finish. Lifecycle forwarding
        // therefore begins at once, even if MBI or billing setup fails later.
        this.isInit = true;
    }

    /**
     * 获取平台token（内部会判断是否需要重新登陆/注册）
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public void getAccountToken(final Context context, final ISDKCallback<String> callback) {
        // A stored non-empty token is returned at once, without contacting the server, as JSON
        // holding "token" and the stored "uid". cleanToken empties the token so that the next call
        // registers again.
        String token = SPUtils.getTokenSP(context);
        if (!TextUtils.isEmpty(token)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", token);
                jsonObject.put("uid", SPUtils.getUidSP(context));
                // 打印获取Token成功
                MBILogManager.printGetTokenLog(context, SPUtils.getUidSP(context));

                callback.onSuccess(jsonObject.toString());
                return;
            } catch (JSONException jsonExcetion) {
                LogUtil.e(jsonExcetion.getCause());
                ISDKException isdkException = new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, jsonExcetion.getMessage());
                callback.onError(isdkException);
            }
        }

        LogUtil.e("token: call regist");
        // With no stored token, the account layer registers. Its JSON reply has to carry token and
        // uid strings, which are saved before the caller is told, so the next call takes the
        // cached path.
        AccountManager.getInstance().regist(context, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObjectContent = new JSONObject(content);
                    // A reply without token or uid throws JSONException. If the token is present
                    // but the uid is missing, the token has already been saved when the error is
                    // reported.
                    SPUtils.setTokenSP(context, jsonObjectContent.getString("token"));
                    SPUtils.setUidSP(context, jsonObjectContent.getString("uid"));
                    // 打印获取Token成功
                    MBILogManager.printGetTokenLog(context, jsonObjectContent.getString("uid"));

                    callback.onSuccess(content);
                } catch (JSONException jsonExcetion) {
                    LogUtil.e(jsonExcetion.getCause());
                    ISDKException isdkException = new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, jsonExcetion.getMessage());
                    callback.onError(isdkException);
                }
            }

            @Override
            public void onError(ISDKException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * 获取Facebook的AccessToken
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public void getFacebookToken(Context context, ISDKCallback callback) {
        AccountManager.getInstance().getFacebookToken(context, callback);
    }

    /**
     * 通过图片分享
     *
     * @param context 上下文对象
     * @param path    type of image
     * @param uri     uri of image
     */
    public void messageShareWithApp(Context context, String path, Uri uri) {
        AccountManager.getInstance().messageShareWithApp(context, path, uri);
    }

    /**
     * 通过url分享
     *
     * @param context 上下文对象
     * @param url     url of image
     */
    public void messageShareWithUrl(Context context, Uri url, ISDKCallback<String> callback) {
        AccountManager.getInstance().messageShareWithUrl(context, url, callback);
    }

    /**
     * 获取MBIDeviceID
     *
     * @param context 上下文对象
     * @return the mbi device id
     */
    public String getMbiDeviceID(Context context) {
        return MBIServiceManager.getDeviceId(context);
    }

    /**
     * 自定义事件来打印
     *
     * @param context   上下文对象
     * @param eventCode 事件代码
     */
    public void printGameEventLog(Context context, String eventCode) {
        MBILogManager.printGameEventLog(context, eventCode);
    }

    /**
     * 打开Banner
     *
     * @param context  上下文对象
     * @param platform 平台类型
     * @param uuid     用户ID
     * @param bannerId 横幅ID
     * @param isForce  是否强制
     * @param isAlert  是否可点击
     */
    public void printBannerOpenLog(Context context, String platform, String uuid, String bannerId, String isForce,
                                   String isAlert) {
        MBILogManager.printBannerOpenLog(context, platform, uuid, bannerId, isForce, isAlert);
    }

    /**
     * 绑定登录（旧版接口）
     *
     * @param context  上下文对象
     * @param extra    额外数据
     * @param callback 回调函数
     */
    public void bindAccount(final Context context, final Bundle extra, final ISDKCallback<String> callback) {
        // Only the Facebook and Google Plus account types are handled. Any other value returns
        // without calling the callback.
        if (PROTOCOL_ACCOUNT_TYPE_FACEBOOK.equals(extra.getString(PROTOCOL_ACCOUNT_TYPE))) {
            // The platform logout with false comes before the bind call, as it does in every bind
            // path in this class and in switch calls that ask for relogin.
            AccountManager.getInstance().logoutWithFacebook(context, false);
            AccountManager.getInstance().bindWithFacebook(context, extra, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String content) {
                    try {
                        // The bind reply is parsed only to get oid and name for the log; email,
                        // gender and age range come from the FBINFOSP preference file. A parse
                        // failure is only logged, and the caller still gets the raw reply as a
                        // success.
                        JSONObject jsonObjectContent = new JSONObject(content);
                        MBILogManager.printBindLog(context, extra.getString(PROTOCOL_ACCOUNT_TYPE),
                                extra.getString(PROTOCOL_USER_ID), "1", jsonObjectContent.getString("oid"),
                                jsonObjectContent.getString("name"), SPUtils.getSPInfoByName
                                        (context, PROTOCOL_FACEBOOK_INFO_SP, "email"),
                                SPUtils.getSPInfoByName(context, PROTOCOL_FACEBOOK_INFO_SP, "gender"),
                                SPUtils.getSPInfoByName(context, PROTOCOL_FACEBOOK_INFO_SP, "age_range"));
                    } catch (JSONException jsonExcetion) {
                        LogUtil.e(jsonExcetion.getMessage());
                    }

                    // Unlike bindFacebookAccount, this path leaves the stored bind flag unchanged.
                    callback.onSuccess(content);
                }

                @Override
                public void onError(ISDKException exception) {
                    // The failure is logged with status "0" and "-1" in the open id and each
                    // profile field before the error is passed on.
                    MBILogManager.printBindLog(context, extra.getString(PROTOCOL_ACCOUNT_TYPE),
                            extra.getString(PROTOCOL_USER_ID), "0", "-1", "-1", "-1", "-1", "-1");
                    callback.onError(exception);
                }
            });
        } else if (PROTOCOL_ACCOUNT_TYPE_GOOGLE_PLUS.equals(extra.getString(PROTOCOL_ACCOUNT_TYPE))) {
            AccountManager.getInstance().logoutWithGooglePlus(context, false);
            AccountManager.getInstance().bindWithGooglePlus(context, extra, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String content) {
                    try {
                        // Google Plus binds log "-1" for email, gender and age range, because only
                        // oid and name are read from the reply.
                        JSONObject jsonObjectContent = new JSONObject(content);
                        MBILogManager.printBindLog(context, extra.getString(PROTOCOL_ACCOUNT_TYPE),
                                extra.getString(PROTOCOL_USER_ID), "1", jsonObjectContent.getString("oid"),
                                jsonObjectContent.getString("name"), "-1", "-1",
                                "-1");
                    } catch (JSONException jsonExcetion) {
                        LogUtil.e(jsonExcetion.getMessage());
                    }

                    callback.onSuccess(content);
                }

                @Override
                public void onError(ISDKException exception) {
                    MBILogManager.printBindLog(context, extra.getString(PROTOCOL_ACCOUNT_TYPE),
                            extra.getString(PROTOCOL_USER_ID), "0", "-1", "-1", "-1", "-1", "-1");
                    callback.onError(exception);
                }
            });
        }
    }

    /**
     * 绑定Facebook
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public void bindFacebookAccount(final Context context, final ISDKCallback<String> callback) {
        // The uid comes from storage rather than from the caller, so the bind applies to the uid
        // last saved by getAccountToken or a switch.
        final Bundle extra = new Bundle();
        extra.putString(PROTOCOL_USER_ID, SPUtils.getUidSP(context));
        AccountManager.getInstance().logoutWithFacebook(context, false);
        AccountManager.getInstance().bindWithFacebook(context, extra, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObjectContent = new JSONObject(content);
                    MBILogManager.printBindLog(context, PROTOCOL_ACCOUNT_TYPE_FACEBOOK, SPUtils.getUidSP(context), "1",
                            jsonObjectContent.getString("oid"),
                            jsonObjectContent.getString("name"),
                            SPUtils.getSPInfoByName(context, PROTOCOL_FACEBOOK_INFO_SP, "email"),
                            SPUtils.getSPInfoByName(context, PROTOCOL_FACEBOOK_INFO_SP, "gender"),
                            SPUtils.getSPInfoByName(context, PROTOCOL_FACEBOOK_INFO_SP, "age_range"));
                } catch (JSONException jsonExcetion) {
                    LogUtil.e(jsonExcetion.getMessage());
                }
                // 绑定成功，修改是否绑定的标志位
                SPUtils.setIsBindSP(context,true);
                // The bind flag has already been set at this point, even when the reply could not
                // be parsed for the log.
                callback.onSuccess(content);
            }

            @Override
            public void onError(ISDKException exception) {
                MBILogManager.printBindLog(context, PROTOCOL_ACCOUNT_TYPE_FACEBOOK, SPUtils.getUidSP(context), "0",
                        "-1", "-1", "-1", "-1", "-1");
                callback.onError(exception);
            }
        });
    }

    /**
     * 绑定Google
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public void bindGoogleAccount(final Context context, final ISDKCallback<String> callback) {
        // Same flow as bindFacebookAccount, but with the Google Plus logout and bind calls and
        // "-1" logged for the profile fields.
        final Bundle extra = new Bundle();
        extra.putString(PROTOCOL_USER_ID, SPUtils.getUidSP(context));
        AccountManager.getInstance().logoutWithGooglePlus(context, false);
        AccountManager.getInstance().bindWithGooglePlus(context, extra, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObjectContent = new JSONObject(content);
                    MBILogManager.printBindLog(context, PROTOCOL_ACCOUNT_TYPE_GOOGLE_PLUS, SPUtils.getUidSP(context),
                            "1", jsonObjectContent.getString("oid"),
                            jsonObjectContent.getString("name"), "-1", "-1", "-1");
                } catch (JSONException jsonExcetion) {
                    LogUtil.e(jsonExcetion.getMessage());
                }
                // 绑定成功，修改是否绑定的标志位
                SPUtils.setIsBindSP(context,true);
                callback.onSuccess(content);
            }

            @Override
            public void onError(ISDKException exception) {
                MBILogManager.printBindLog(context, PROTOCOL_ACCOUNT_TYPE_GOOGLE_PLUS, SPUtils.getUidSP(context),
                        "0", "-1", "-1", "-1", "-1", "-1");
                callback.onError(exception);
            }
        });
    }

    /**
     * 解除绑定（旧版接口）
     *
     * @param context  上下文对象
     * @param extra    额外数据
     * @param callback 回调函数
     */
    public void unbindAccount(final Context context, final Bundle extra, final ISDKCallback<String> callback) {
        // The matching platform session is logged out first. An unknown account type skips the
        // logout but still sends the caller's Bundle to unbindAccount.
        if (PROTOCOL_ACCOUNT_TYPE_FACEBOOK.equals(extra.getString(PROTOCOL_ACCOUNT_TYPE))) {
            AccountManager.getInstance().logoutWithFacebook(context, false);
        } else if (PROTOCOL_ACCOUNT_TYPE_GOOGLE_PLUS.equals(extra.getString(PROTOCOL_ACCOUNT_TYPE))) {
            AccountManager.getInstance().logoutWithGooglePlus(context, false);
        }
        // The caller's Bundle has to carry the uid and open id itself, since this path does not
        // look up the open id; the success log reads both from that Bundle.
        AccountManager.getInstance().unbindAccount(context, extra, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String content) {
                //解绑记录日志
                MBILogManager.printUnBindLog(context, extra.getString(PROTOCOL_ACCOUNT_TYPE),
                        extra.getString(PROTOCOL_USER_ID), "1", extra.getString(PROTOCOL_OPEN_ID));
                // 解绑成功，修改是否绑定的标志位
                SPUtils.setIsBindSP(context,false);
                callback.onSuccess(content);
            }

            @Override
            public void onError(ISDKException exception) {
                //解绑记录日志
                MBILogManager.printUnBindLog(context, extra.getString(PROTOCOL_ACCOUNT_TYPE),
                        extra.getString(PROTOCOL_USER_ID), "0", "-1");
                callback.onError(exception);
            }
        });
    }

    /**
     * 解绑Facebook
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public void unbindFacebookAccount(final Context context, final ISDKCallback<String> callback) {
        // The logout runs before the uid check, so even a call that fails for an empty uid ends
        // the Facebook session.
        AccountManager.getInstance().logoutWithFacebook(context, false);
        //获取当前用户UID
        final String uid = SPUtils.getUidSP(context);
        //判断uid是否为空，空的话，解绑失败
        if (uid.isEmpty()) {
            //UID为空解绑定失败进行打点
            MBILogManager.printUnBindLog(context, PROTOCOL_ACCOUNT_TYPE_FACEBOOK, uid, "0", "-1");
            // The empty-uid case is logged as a failure and reported with code 0, and no request
            // is sent to the server.
            callback.onError(new ISDKException(0, "the sp uid is null"));
        } else {
            //UID不为空，通过框架解绑
            final Bundle extra = new Bundle();
            extra.putString(PROTOCOL_ACCOUNT_TYPE, PROTOCOL_ACCOUNT_TYPE_FACEBOOK);
            extra.putString(PROTOCOL_USER_ID, uid);
            // The open id is looked up first from the stored uid and token, and the unbind request
            // is sent only once it arrives. A lookup failure goes straight to the caller, with no
            // unbind log.
            AccountManager.getInstance().getOpenId(context, uid, SPUtils.getTokenSP(context),
                    PROTOCOL_ACCOUNT_TYPE_FACEBOOK, new ISDKCallback<String>() {
                        @Override
                        public void onSuccess(String oid) {
                            extra.putString(PROTOCOL_USER_ID, uid);
                            extra.putString(PROTOCOL_ACCOUNT_TYPE, PROTOCOL_ACCOUNT_TYPE_FACEBOOK);
                            // The open id is added to the shared Bundle so that the success log
                            // below can read it back.
                            extra.putString(PROTOCOL_OPEN_ID, oid);
                            AccountManager.getInstance().unbindAccount(context, extra, new ISDKCallback<String>() {
                                //解绑成功后，返回结果
                                @Override
                                public void onSuccess(String content) {
                                    //解绑成功打点
                                    MBILogManager.printUnBindLog(context, PROTOCOL_ACCOUNT_TYPE_FACEBOOK,
                                            uid, "1", extra.getString(PROTOCOL_OPEN_ID));
                                    // 解绑成功，修改是否绑定的标志位
                                    SPUtils.setIsBindSP(context,false);
                                    callback.onSuccess(content);
                                }

                                //解绑失败后，返回结果
                                @Override
                                public void onError(ISDKException exception) {
                                    //解绑失败打点
                                    MBILogManager.printUnBindLog(context, PROTOCOL_ACCOUNT_TYPE_FACEBOOK,
                                            uid, "0", "-1");
                                    callback.onError(exception);
                                }
                            });
                        }

                        //未找到对应的信息
                        @Override
                        public void onError(ISDKException exception) {
                            callback.onError(exception);

                        }
                    });
        }
    }

    /**
     * 解绑Google
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public void unbindGoogleAccount(final Context context, final ISDKCallback<String> callback) {
        // Same sequence as unbindFacebookAccount, using the Google Plus logout, account type and
        // log entries.
        AccountManager.getInstance().logoutWithGooglePlus(context, false);
        final String uid = SPUtils.getUidSP(context);
        if (uid.isEmpty()) {
            //记录解绑失败
            MBILogManager.printUnBindLog(context, PROTOCOL_ACCOUNT_TYPE_GOOGLE_PLUS, uid, "0", "-1");
            callback.onError(new ISDKException(0, "the sp uid is null"));
        } else {
            final Bundle extra = new Bundle();
            extra.putString(PROTOCOL_ACCOUNT_TYPE, PROTOCOL_ACCOUNT_TYPE_GOOGLE_PLUS);
            extra.putString(PROTOCOL_USER_ID, uid);
            AccountManager.getInstance().getOpenId(context, extra.getString(PROTOCOL_USER_ID),
                    SPUtils.getTokenSP(context), PROTOCOL_ACCOUNT_TYPE_GOOGLE_PLUS, new ISDKCallback<String>() {
                        @Override
                        public void onSuccess(final String oid) {
                            extra.putString(PROTOCOL_OPEN_ID, oid);
                            AccountManager.getInstance().unbindAccount(context, extra, new ISDKCallback<String>() {
                                //解绑成功后，返回结果
                                @Override
                                public void onSuccess(String content) {
                                    //记录解绑成功
                                    MBILogManager.printUnBindLog(context, PROTOCOL_ACCOUNT_TYPE_GOOGLE_PLUS,
                                            uid, "1", extra.getString(PROTOCOL_OPEN_ID));
                                    // 解绑成功，修改是否绑定的标志位
                                    SPUtils.setIsBindSP(context,false);
                                    callback.onSuccess(content);
                                }

                                //解绑失败后，返回结果
                                @Override
                                public void onError(ISDKException exception) {
                                    //记录解绑失败
                                    MBILogManager.printUnBindLog(context, PROTOCOL_ACCOUNT_TYPE_GOOGLE_PLUS,
                                            uid, "0", "-1");
                                    callback.onError(exception);
                                }
                            });
                        }

                        //未找到对应的信息
                        @Override
                        public void onError(ISDKException exception) {
                            callback.onError(exception);

                        }
                    });
        }
    }

    /**
     * 切换账号
     *
     * @param context  上下文对象
     * @param extra    额外数据
     * @param callback 回调函数
     */
    public void switchAccount(final Context context, final Bundle extra, final ISDKCallback<String> callback) {
        // Only the Facebook and Google Plus types are handled; any other type returns without a
        // callback.
        if (PROTOCOL_ACCOUNT_TYPE_FACEBOOK.equals(extra.getString(PROTOCOL_ACCOUNT_TYPE))) {
            // With switchMode true, Facebook is logged out first and facebook_bind_flag is sent as
            // false; with false, the session is kept and the flag is sent as true. Example: a
            // Bundle without switchMode reads as false, so the flag sent is true.
            if (extra.getBoolean(ISDKPlatform.PROTOCOL_ACCOUNT_SWITCH_MODE_WITH_LOGIN)) {
                AccountManager.getInstance().logoutWithFacebook(context, false);
                extra.putBoolean("facebook_bind_flag", false);
            } else {
                extra.putBoolean("facebook_bind_flag", true);
            }
            AccountManager.getInstance().switchAccountWithFacebook(context, extra, new ISDKCallback<String>() {

                @Override
                public void onSuccess(String content) {
                    try {
                        JSONObject jsonObjectContent = new JSONObject(content);
                        // The switch log runs before the new uid is saved, so it records the uid
                        // that was stored before the switch.
                        MBILogManager.printSwitchLog(context, extra.getString(PROTOCOL_ACCOUNT_TYPE),
                                SPUtils.getUidSP(context), "1");
                        // 保存token以及uid
                        SPUtils.setTokenSP(context, jsonObjectContent.getString("token"));
                        SPUtils.setUidSP(context, jsonObjectContent.getString("uid"));
                        // A successful switch marks the account as bound, whatever the bind flag
                        // was before.
                        SPUtils.setIsBindSP(context,true);
                        callback.onSuccess(content);
                    } catch (JSONException jsonException) {
                        // If token or uid is missing, the success log above has already been
                        // written, yet the caller receives an error. The token is already saved if
                        // only the uid was missing.
                        LogUtil.e(jsonException.getCause());
                        ISDKException isdkException = new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, jsonException.getMessage());
                        callback.onError(isdkException);
                    }

                }

                @Override
                public void onError(ISDKException exception) {
                    // The failure log also reads the stored uid, which is still the one from
                    // before the switch.
                    MBILogManager.printSwitchLog(context, extra.getString(PROTOCOL_ACCOUNT_TYPE),
                            SPUtils.getUidSP(context), "0");
                    callback.onError(exception);
                }
            });
        } else if (PROTOCOL_ACCOUNT_TYPE_GOOGLE_PLUS.equals(extra.getString(PROTOCOL_ACCOUNT_TYPE))) {
            // The Google Plus branch logs out when switchMode is set but sends no
            // facebook_bind_flag.
            if (extra.getBoolean(ISDKPlatform.PROTOCOL_ACCOUNT_SWITCH_MODE_WITH_LOGIN)) {
                AccountManager.getInstance().logoutWithGooglePlus(context, false);
            }
            AccountManager.getInstance().switchAccountWithGooglePlus(context, extra, new ISDKCallback<String>() {

                @Override
                public void onSuccess(String content) {
                    try {
                        JSONObject jsonObjectContent = new JSONObject(content);
                        MBILogManager.printSwitchLog(context, extra.getString(PROTOCOL_ACCOUNT_TYPE),
                                SPUtils.getUidSP(context), "1");
                        // 保存token以及uid
                        SPUtils.setTokenSP(context, jsonObjectContent.getString("token"));
                        SPUtils.setUidSP(context, jsonObjectContent.getString("uid"));
                        SPUtils.setIsBindSP(context,true);
                        callback.onSuccess(content);
                    } catch (JSONException jsonException) {
                        LogUtil.e(jsonException.getCause());
                        ISDKException isdkException = new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, jsonException.getMessage());
                        callback.onError(isdkException);
                    }

                }

                @Override
                public void onError(ISDKException exception) {
                    MBILogManager.printSwitchLog(context, extra.getString(PROTOCOL_ACCOUNT_TYPE),
                            SPUtils.getUidSP(context), "0");
                    callback.onError(exception);
                }
            });
        }
    }

    /**
     * 切换到Facebook账号
     *
     * @param context  上下文对象
     * @param relogin  是否重新登录
     * @param callback 回调函数
     */
    public void switchFacebookAccount(final Context context, boolean relogin, final ISDKCallback<String> callback) {
        // Builds the Bundle that switchAccount expects and then repeats its Facebook branch,
        // including saving the token and uid and setting the bind flag.
        final Bundle extra = new Bundle();
        extra.putString(PROTOCOL_ACCOUNT_TYPE, PROTOCOL_ACCOUNT_TYPE_FACEBOOK);
        extra.putBoolean(ISDKPlatform.PROTOCOL_ACCOUNT_SWITCH_MODE_WITH_LOGIN, relogin);
        // Reads back the value just stored, so relogin decides both the logout and
        // facebook_bind_flag, as in switchAccount.
        if (extra.getBoolean(ISDKPlatform.PROTOCOL_ACCOUNT_SWITCH_MODE_WITH_LOGIN)) {
            AccountManager.getInstance().logoutWithFacebook(context, false);
            extra.putBoolean("facebook_bind_flag", false);
        } else {
            extra.putBoolean("facebook_bind_flag", true);
        }
        AccountManager.getInstance().switchAccountWithFacebook(context, extra, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObjectContent = new JSONObject(content);
                    MBILogManager.printSwitchLog(context, extra.getString(PROTOCOL_ACCOUNT_TYPE),
                            SPUtils.getUidSP(context), "1");
                    // 保存token以及uid
                    SPUtils.setTokenSP(context, jsonObjectContent.getString("token"));
                    SPUtils.setUidSP(context, jsonObjectContent.getString("uid"));
                    SPUtils.setIsBindSP(context,true);
                    callback.onSuccess(content);
                } catch (JSONException jsonException) {
                    LogUtil.e(jsonException.getCause());
                    ISDKException isdkException = new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, jsonException.getMessage());
                    callback.onError(isdkException);
                }

            }

            @Override
            public void onError(ISDKException exception) {
                MBILogManager.printSwitchLog(context, extra.getString(PROTOCOL_ACCOUNT_TYPE),
                        SPUtils.getUidSP(context), "0");
                callback.onError(exception);
            }
        });
    }

    /**
     * 切换到Google账号
     *
     * @param context  上下文对象
     * @param relogin  是否重新登录
     * @param callback 回调函数
     */
    public void switchGoogleAccount(final Context context, boolean relogin, final ISDKCallback<String> callback) {
        // Google Plus counterpart of switchFacebookAccount. Here relogin only decides whether to
        // log out first.
        final Bundle extra = new Bundle();
        extra.putString(PROTOCOL_ACCOUNT_TYPE, PROTOCOL_ACCOUNT_TYPE_GOOGLE_PLUS);
        extra.putBoolean(ISDKPlatform.PROTOCOL_ACCOUNT_SWITCH_MODE_WITH_LOGIN, relogin);
        if (extra.getBoolean(ISDKPlatform.PROTOCOL_ACCOUNT_SWITCH_MODE_WITH_LOGIN)) {
            AccountManager.getInstance().logoutWithGooglePlus(context, false);
        }
        AccountManager.getInstance().switchAccountWithGooglePlus(context, extra, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObjectContent = new JSONObject(content);
                    MBILogManager.printSwitchLog(context, extra.getString(PROTOCOL_ACCOUNT_TYPE),
                            SPUtils.getUidSP(context), "1");
                    // 保存token以及uid
                    SPUtils.setTokenSP(context, jsonObjectContent.getString("token"));
                    SPUtils.setUidSP(context, jsonObjectContent.getString("uid"));
                    SPUtils.setIsBindSP(context,true);
                    callback.onSuccess(content);
                } catch (JSONException jsonException) {
                    LogUtil.e(jsonException.getCause());
                    ISDKException isdkException = new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, jsonException.getMessage());
                    callback.onError(isdkException);
                }

            }

            @Override
            public void onError(ISDKException exception) {
                MBILogManager.printSwitchLog(context, extra.getString(PROTOCOL_ACCOUNT_TYPE),
                        SPUtils.getUidSP(context), "0");

                callback.onError(exception);
            }
        });
    }

    /**
     * 调用share页面进行分享
     *
     * @param context  上下文对象
     * @param extra    分享内容
     * @param callback 回调函数
     */
    public void share(final Context context, final Bundle extra, InputStream inputStream,
                      final ISDKCallback<String> callback) {
        // The start of the share is logged before the share begins, with locationID defaulting to
        // an empty string. The finish log is written only on success, so a failed share leaves
        // just the start entry.
        MBILogManager.printShareLog(context, extra.getString("locationID", ""),
                "facebook", SPUtils.getUidSP(context));
        AccountManager.getInstance().shareWithFacebook(context, extra, inputStream, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String content) {
                MBILogManager.printFinishShareLog(context, extra.getString("locationID", ""),
                        "facebook", SPUtils.getUidSP(context));
                callback.onSuccess(content);
            }

            @Override
            public void onError(ISDKException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * 对接facebook到发起邀请朋友界面
     *
     * @param context  上下文对象
     * @param callback 回调
     */
    public void invite(final Context context, final Bundle extra, final ISDKCallback<String> callback) {
        // The invite button is logged before the invite dialog opens, so a cancelled or failed
        // invite still leaves that entry.
        MBILogManager.printInvitationButLog(context, SPUtils.getUidSP(context));
        AccountManager.getInstance().inviteWithFacebook(context, extra, new ISDKCallback<FacebookInviteEntity>() {

            @Override
            public void onSuccess(FacebookInviteEntity o) {
                // An empty or null request id is logged as "-1". The count in the log is the size
                // of the returned friend id list.
                String roomId = TextUtils.isEmpty(o.getRequestId()) ? "-1" : o.getRequestId();
                MBILogManager.printInvitationLog(context, roomId, o.getFriendsIdList().size(), SPUtils.getUidSP
                        (context));
                // The caller gets the entity serialized by its toJson, not the raw reply.
                callback.onSuccess(o.toJson());
            }

            @Override
            public void onError(ISDKException isdkException) {
                callback.onError(isdkException);
            }
        });
    }

    /**
     * 对接facebook到发起邀请游戏界面
     *
     * @param context  上下文对象
     * @param callback 回调
     */
    public void inviteGame(final Context context, final Bundle extra, final ISDKCallback<String> callback) {
        // Ask-help is logged before the game invite opens, with locationID defaulting to empty; no
        // completion log is written.
        MBILogManager.printAskHelpLog(context, extra.getString("locationID", ""), "facebook", SPUtils.getUidSP(context));
        AccountManager.getInstance().inviteGameWithFacebook(context, extra, new ISDKCallback<FacebookInviteEntity>() {

            @Override
            public void onSuccess(FacebookInviteEntity o) {
                callback.onSuccess(o.toJson());
            }

            @Override
            public void onError(ISDKException isdkException) {
                callback.onError(isdkException);
            }
        });
    }

    /**
     * 获取商品信息（旧版接口）
     *
     * @param context  上下文对象
     * @param extra    额外数据
     * @param callback 回调函数
     */
    public void items(final Context context, final Bundle extra, final ISDKCallback<String> callback) {
        // Legacy entry point: the google channel goes to getGoodsListData on the Google Play
        // channel.
        if (PROTOCOL_CHANNEL_GOOGLE.equals(extra.getString(PROTOCOL_CHANNEL))) {
            PayManager.getInstance().getGoodsListData(context, ChannelConstants.CHANNEL_GOOGLE_PLAY, callback);
        } else if (PROTOCOL_CHANNEL_AMAZONE.equals(extra.getString(PROTOCOL_CHANNEL))) {
        }
    }

    /**
     * 获取商品信息
     *
     * @param context  上下文对象
     * @param channel  渠道号
     * @param callback 回调函数
     */
    public void getItemsFormPlatform(final Context context, String channel, final ISDKCallback<String> callback) {
        // Any channel other than google fails at once with ERR_CD_UNKNOWN and the localized
        // unknown-error text, without reaching PayManager.
        if (PROTOCOL_CHANNEL_GOOGLE.equals(channel)) {
            PayManager.getInstance().getItemsFormPlatform(context, ChannelConstants.CHANNEL_GOOGLE_PLAY, callback);
        } else {
            LogUtil.e("get Items error,Please check channel info!");
            ISDKException exp = new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil
                    .getString("isdk_core_unknown_error")));
            callback.onError(exp);
        }
    }

    /**
     * 根据商品id获取商品信息
     *
     * @param context  上下文对象
     * @param registId 商品id
     * @param channel  渠道号
     * @param callback 回调函数
     */
    public void getItemsWithRegistID(final Context context, ArrayList<String> registId, String channel, final ISDKCallback<String> callback) {
        // Same channel rule as getItemsFormPlatform; the id list is passed to PayManager as given.
        if (PROTOCOL_CHANNEL_GOOGLE.equals(channel)) {
            PayManager.getInstance().getItemsWithRegistID(context, registId, ChannelConstants.CHANNEL_GOOGLE_PLAY, callback);
        } else {
            LogUtil.e("get Items error,Please check channel info!");
            ISDKException exp = new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil
                    .getString("isdk_core_unknown_error")));
            callback.onError(exp);
        }
    }

    /**
     * 道具购买
     *
     * @param context  上下文对象
     * @param extra    参数设置
     * @param callback 回调函数
     */
    public void purchase(final Context context, final Bundle extra, final ISDKCallback<String> callback) {
        // The PayEntity takes the uid from storage and the media channel from AppInfoUtil. Every
        // other field is copied as a string from the caller's Bundle, and a missing key gives
        // null.
        final PayEntity payEntity = new PayEntity();
        payEntity.setUId(SPUtils.getUidSP(context));
        payEntity.setGroupId(extra.getString(PROTOCOL_GROUP_ID));
        payEntity.setRoleId(extra.getString(PROTOCOL_ROLE_ID));
        payEntity.setRoleName(extra.getString(PROTOCOL_ROLE_NAME));
        payEntity.setPushInfo(extra.getString(PROTOCOL_PUSH_INFO));
        payEntity.setMediaChannelId(AppInfoUtil.getMediaChannelID());
        payEntity.setGoodsId(extra.getString(PROTOCOL_GOODS_ID));
        payEntity.setGoodsRegistId(extra.getString(PROTOCOL_GOODS_REGIST_ID));
        payEntity.setGoodsName(extra.getString(PROTOCOL_GOODS_NAME));
        payEntity.setGoodsDesc(extra.getString(PROTOCOL_GOODS_DESC));
        payEntity.setGoodsPrice(extra.getString(PROTOCOL_GOODS_PRICE));
        payEntity.setGoodsNum(extra.getString(PROTOCOL_GOODS_NUM));

        // The entity is built on every call, but only the google channel starts a payment.
        if (PROTOCOL_CHANNEL_GOOGLE.equals(extra.getString(PROTOCOL_CHANNEL))) {
            PayManager.getInstance().payWithGooglePlay(context, payEntity, new ISDKCallback<String>() {

                @Override
                public void onSuccess(String content) {
                    // Success logs result 1 with the parsed price; for example "4.99" gives 4.99F.
                    // A null or non-numeric price throws here, before the caller's onSuccess runs.
                    MBILogManager.printRechargeButLog(context, 1, Float.parseFloat(payEntity.getGoodsPrice()),
                            SPUtils.getUidSP(context));
                    callback.onSuccess(content);
                }

                @Override
                public void onError(ISDKException isdkException) {
                    // Failure codes map to log results: ERR_CD_CANCEL logs 2, code 7 logs 0 with
                    // no dialog, and any other code logs 0 and shows the dialog when showDialog is
                    // true. Each of these logs uses a price of 0.0F, and in every case the caller
                    // receives the original exception.
                    if (ReturnCodeConstants.ERR_CD_CANCEL == isdkException.getErrCode()) {
                        //  提示道具已经拥有
                        MBILogManager.printRechargeButLog(context, 2, 0.0F, SPUtils.getUidSP(context));
                    } else if (7 == isdkException.getErrCode()) {
                        //  用户取消支付
                        MBILogManager.printRechargeButLog(context, 0, 0.0F, SPUtils.getUidSP(context));
                    } else {
                        //  其他失败提示
                        MBILogManager.printRechargeButLog(context, 0, 0.0F, SPUtils.getUidSP(context));
                        // The dialog uses the same isdk_pay_int_dialog text as the init failure,
                        // but with no counter, so it can appear on each failed purchase.
                        if (extra.getBoolean(ISDKPlatform.PROTOCOL_SHOW_DIALOG)) {
                            SystemUtils.showSystemDialog(context,
                                    context.getString(ResourcesUtil.getString("isdk_pay_int_dialog"))
                                    , null);
                        }
                    }
                    callback.onError(isdkException);
                }
            });
        } else if (PROTOCOL_CHANNEL_AMAZONE.equals(extra.getString(PROTOCOL_CHANNEL))) {

        }
    }

    /**
     * Google道具购买
     *
     * @param context  上下文对象
     * @param extra    参数设置
     * @param callback 回调函数
     */
    public void purchaseGoogle(final Context context, final Bundle extra, final ISDKCallback<String> callback) {
        // Builds the entity the same way as purchase, but always pays through Google Play without
        // checking a channel key.
        final PayEntity payEntity = new PayEntity();
        payEntity.setUId(SPUtils.getUidSP(context));
        payEntity.setGroupId(extra.getString(PROTOCOL_GROUP_ID));
        payEntity.setRoleId(extra.getString(PROTOCOL_ROLE_ID));
        payEntity.setRoleName(extra.getString(PROTOCOL_ROLE_NAME));
        payEntity.setPushInfo(extra.getString(PROTOCOL_PUSH_INFO));
        payEntity.setMediaChannelId(AppInfoUtil.getMediaChannelID());
        payEntity.setGoodsId(extra.getString(PROTOCOL_GOODS_ID));
        payEntity.setGoodsRegistId(extra.getString(PROTOCOL_GOODS_REGIST_ID));
        payEntity.setGoodsName(extra.getString(PROTOCOL_GOODS_NAME));
        payEntity.setGoodsDesc(extra.getString(PROTOCOL_GOODS_DESC));
        payEntity.setGoodsPrice(extra.getString(PROTOCOL_GOODS_PRICE));
        payEntity.setGoodsNum(extra.getString(PROTOCOL_GOODS_NUM));
        PayManager.getInstance().payWithGooglePlay(context, payEntity, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String content) {
                MBILogManager.printRechargeButLog(context, 1, Float.parseFloat(payEntity.getGoodsPrice()),
                        SPUtils.getUidSP(context));
                callback.onSuccess(content);
            }

            @Override
            public void onError(ISDKException isdkException) {
                // Unlike purchase, code 7 has no separate case here, so it logs 0 and may show the
                // dialog like any other failure.
                if (ReturnCodeConstants.ERR_CD_CANCEL == isdkException.getErrCode()) {
                    //  提示道具已经拥有
                    MBILogManager.printRechargeButLog(context, 2, 0.0F, SPUtils.getUidSP(context));
                } else {
                    //  其他失败
                    MBILogManager.printRechargeButLog(context, 0, 0.0F, SPUtils.getUidSP(context));
                    if (extra.getBoolean(ISDKPlatform.PROTOCOL_SHOW_DIALOG)) {
                        SystemUtils.showSystemDialog(context,
                                context.getString(ResourcesUtil.getString("isdk_pay_int_dialog"))
                                , null);
                    }
                }
                callback.onError(isdkException);
            }
        });
    }

    /**
     * 补单
     *
     * @param context  上下文对象
     * @param extra    补单内容
     * @param callback 回调函数
     */
    public void patch(final Context context, final Bundle extra, final ISDKCallback<String> callback) {
        // The stored uid is written into the caller's own Bundle before it goes to PayManager,
        // replacing any uid the caller put there.
        if (PROTOCOL_CHANNEL_GOOGLE.equals(extra.getString(PROTOCOL_CHANNEL))) {
            extra.putString(PROTOCOL_USER_ID, SPUtils.getUidSP(context));
            PayManager.getInstance().patchWithGooglePlay(context, extra, callback);
        } else if (PROTOCOL_CHANNEL_AMAZONE.equals(extra.getString(PROTOCOL_CHANNEL))) {

        }
    }

    /**
     * 调用google查看补单
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public void patchGoogle(final Context context, final ISDKCallback<String> callback) {
        // Builds the Bundle that patch would pass for the google channel, so the caller needs to
        // supply none.
        Bundle extra = new Bundle();
        extra.putString(PROTOCOL_USER_ID, SPUtils.getUidSP(context));
        extra.putString(PROTOCOL_CHANNEL, PROTOCOL_CHANNEL_GOOGLE);
        PayManager.getInstance().patchWithGooglePlay(context, extra, callback);
    }

    /**
     * 调用初始化GCM
     *
     * @param callback 回调函数
     */
    public void callGCM(final Context context, final ISDKStringCallback<String> callback) {
        // Wraps the caller's callback so the result string from GcmManager is passed on unchanged.
        GcmManager.getInstance().init(context, new ISDKStringCallback<String>() {

            @Override
            public void finish(String result) {
                callback.finish(result);
            }
        });
    }

    /**
     * 显示banner
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public void showBanner(Context context, ISDKMsgCallback callback) {
        BannerManager.getInstance().show(context, callback);
    }

    /**
     * 显示GooglePlus的排行榜
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public void showLeaderBoards(final Context context, final ISDKCallback callback) {
        // When Google Plus is already connected, the board opens and the caller gets an empty
        // string. Otherwise a login runs first, and the caller gets the login reply after the
        // board opens. A failed login reports its error and opens nothing.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            AccountManager.getInstance().showLeaderboard(context);
            callback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {

                @Override
                public void onSuccess(String content) {
                    AccountManager.getInstance().showLeaderboard(context);
                    callback.onSuccess(content);
                }

                @Override
                public void onError(ISDKException isdkException) {
                    callback.onError(isdkException);
                }

            });
        }
    }

    /**
     * 显示GooglePlus成就列表
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public void showAchievements(final Context context, final ISDKCallback callback) {
        // Same connect-or-login pattern as showLeaderBoards, opening the achievements list
        // instead.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            AccountManager.getInstance().showAchievements(context);
            callback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {

                @Override
                public void onSuccess(String content) {
                    AccountManager.getInstance().showAchievements(context);
                    callback.onSuccess(content);
                }

                @Override
                public void onError(ISDKException isdkException) {
                    callback.onError(isdkException);
                }

            });
        }
    }

    /**
     * 提交GooglePlus排行榜
     *
     * @param context  上下文对象
     * @param extra    提交内容
     * @param callback 回调函数
     */
    public void submitScore(final Context context, final Bundle extra, final ISDKCallback callback) {
        // The score string is converted with Long.valueOf, so "1500" gives 1500L. A missing or
        // non-numeric score throws NumberFormatException, inside this call when already connected
        // or inside the login callback otherwise. Success is reported as soon as the submit call
        // returns.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            AccountManager.getInstance().submitScore(context, extra.getString(ISDKPlatform.PROTOCOL_ACHIEVEMENT_ID),
                    Long.valueOf(extra.getString(ISDKPlatform.PROTOCOL_ACHIEVEMENT_SCORE)));
            callback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {

                @Override
                public void onSuccess(String content) {
                    AccountManager.getInstance().submitScore(context, extra.getString(ISDKPlatform.PROTOCOL_ACHIEVEMENT_ID),
                            Long.valueOf(extra.getString(ISDKPlatform.PROTOCOL_ACHIEVEMENT_SCORE)));
                    callback.onSuccess(content);
                }

                @Override
                public void onError(ISDKException isdkException) {
                    callback.onError(isdkException);
                }

            });
        }
    }

    /**
     * 解锁GooglePlus成就
     *
     * @param context  上下文对象
     * @param extra    提交内容
     * @param callback 回调函数
     */
    public void unlockAchievement(final Context context, final Bundle extra, final ISDKCallback callback) {
        // Unlock success is reported as soon as the call returns; the id is read from the
        // achievement id key.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            AccountManager.getInstance().unlockAchievement(context, extra.getString(ISDKPlatform.PROTOCOL_ACHIEVEMENT_ID));
            callback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {

                @Override
                public void onSuccess(String content) {
                    AccountManager.getInstance().unlockAchievement(context, extra.getString(ISDKPlatform.PROTOCOL_ACHIEVEMENT_ID));
                    callback.onSuccess(content);
                }

                @Override
                public void onError(ISDKException isdkException) {
                    callback.onError(isdkException);
                }

            });
        }
    }

    /**
     * 增加GooglePlus成就
     *
     * @param context  上下文对象
     * @param extra    提交内容
     * @param callback 回调函数
     */
    public void incrementAchievement(final Context context, final Bundle extra, final ISDKCallback callback) {
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            // The step is read with getInt, so a step stored as a string, or a missing step, gives
            // 0.
            AccountManager.getInstance().incrementAchievement(context, extra.getString(ISDKPlatform.PROTOCOL_ACHIEVEMENT_ID), extra.getInt(ISDKPlatform.PROTOCOL_ACHIEVEMENT_STEP));
            callback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {

                @Override
                public void onSuccess(String content) {
                    AccountManager.getInstance().incrementAchievement(context, extra.getString(ISDKPlatform.PROTOCOL_ACHIEVEMENT_ID), extra.getInt(ISDKPlatform.PROTOCOL_ACHIEVEMENT_STEP));
                    callback.onSuccess(content);
                }

                @Override
                public void onError(ISDKException isdkException) {
                    callback.onError(isdkException);
                }

            });
        }
    }

    /**
     * 判断用户是否连接Facebook
     *
     * @return true: 已连接, false: 未连接
     */
    public boolean isFacebookConnected() {
        return AccountManager.getInstance().isFacebookConnected();
    }

    /**
     * 获取Facebook好友
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public void getFacebookFriends(Context context, final ISDKCallback<String> callback) {
        AccountManager.getInstance().getFacebookFriends(context, callback);
    }

    /**
     * 使用Facebook登录获取好友
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public void getFriendsWithFacebookLogin(Context context, final ISDKCallback<String> callback) {
        AccountManager.getInstance().getFriendsWithFacebookLogin(context, callback);
    }

    /**
     * 获取已邀请的朋友
     *
     * @param context  上下文对象
     * @param extra    额外内容
     * @param callback 回调函数
     */
    public void getInvitedFriends(Context context, Bundle extra, final ISDKCallback<String> callback) {
        AccountManager.getInstance().getInvitedFriends(context, extra, callback);
    }

    /**
     * 获取邀请数据
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public void getInvitedData(Context context, final ISDKCallback<String> callback) {
        // Answer-help is logged with empty location and extra fields before the invite data is
        // fetched, so the entry is written even if the fetch fails.
        MBILogManager.printAnswerHelpLog(context, "", "facebook",
                SPUtils.getUidSP(context), "");
        AccountManager.getInstance().getInvitedData(context, callback);
    }

    /**
     * 判断用户是否连接Google
     *
     * @return true: 已连接, false: 未连接
     */
    public boolean isGooglePlusConnected() {
        return AccountManager.getInstance().isGooglePlusConnected();
    }

    /**
     * 获取Google好友
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public void getGooglePlusFriends(Context context, final ISDKCallback<String> callback) {
        AccountManager.getInstance().getGooglePlusFriends(context, callback);
    }

    /**
     * 使用Google登录获取好友
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public void getFriendsWithGoogleLogin(Context context, final ISDKCallback<String> callback) {
        AccountManager.getInstance().getFriendsWithGoogleLogin(context, callback);
    }

    /**
     * 使用Dialog进行Google评价
     *
     * @param context  上下文对象
     */
    public void goToRateWithDialog(Context context) {
        SystemUtils.showGooglePlayStoreWithDialog(context);
    }

    /**
     * 使用Google评价
     *
     * @param context  上下文对象
     */
    public void goToRate(Context context) {
        SystemUtils.showGooglePlayStoreWithoutDialog(context);
    }

    /**
     * 获取评价次数
     *
     * @param context  上下文对象
     * @param key      评价次数的键
     */
    public int getRateTimes(Context context, int key) {
        return SystemUtils.getRateTimes(context, key);
    }

    /**
     * 初始化全局权限设置
     *
     * @param context  上下文对象
     */
    public void initPermissionManager(Context context, String photoTitle, String photoDescription, String photoButtomYes, String photoButtonNo, Boolean setPermissionRemind, Boolean betterGet) {
        ISDKPermissionManager.getInstance().init(context, photoTitle, photoDescription, photoButtomYes, photoButtonNo, setPermissionRemind, betterGet);
    }

    /**
     * 申请SDCard 权限
     *
     * @param context  上下文对象
     */
    public void requestSDCardPermission(Context context, Bundle arg, Boolean setPermissionRemind, Boolean betterGet) {
        ISDKPermissionManager.getInstance().requestSDCardPermission(context, arg, setPermissionRemind, betterGet);
    }

    /**
     * 申请SDCard 权限带回调
     *
     * @param context  上下文对象
     * @param permissionCallback 回调函数
     */
    public void requestSDCardPermission(Context context, Bundle arg, PermissionCallback permissionCallback) {
        // This overload takes a PermissionCallback in place of the two Boolean flags of the
        // overload above.
        ISDKPermissionManager.getInstance().requestSDCardPermission(context, arg, permissionCallback);
    }

    /**
     * 申请通用权限带回调
     *
     * @param context  上下文对象
     * @param permissionCallback 回调函数
     */
    public void requestPermission(Context context, String permission, int requestCode, PermissionCallback permissionCallback) {
        ISDKPermissionManager.getInstance().requestPermission(context, permission, requestCode, permissionCallback);
    }


    /**
     * 检查权限是否已授权
     *
     * @param context  上下文对象
     * @param permission 权限名称
     * @return true  已经授权
     */
    public boolean checkPermission(Context context, String permission) {
        return ISDKPermissionManager.getInstance().checkPermission(context, permission);
    }

    /**
     * 检测权限     判断用户是否拒绝过此权限  如果返回true 帮助用户开启设置，否则 申请权限
     *
     * @param context  上下文对象
     * @param permission 权限名称
     * @return true  拒绝过
     */
    public boolean checkPermissionRationale(Context context, String permission) {
        return ISDKPermissionManager.getInstance().checkPermissionRationale(context, permission);
    }

    /**
     * 帮助用户开启设置
     *
     * @param activity 当前Activity
     */
    public void startAppSetting(Activity activity) {
        ISDKPermissionManager.getInstance().startAppSettings(activity);
    }

    /**
     * 申请通用权限（空实现）
     *
     * @param context  上下文对象
     * @param permissionCallback 回调函数
     */
    public void requestCPPermission(Context context, String permission, int requestCode, PermissionCallback permissionCallback) {
    }

    /**
     * 获取SDK版本号
     *
     * @return the sdk version
     */
    public String getSDKVersion() {
        // Returns the version string fixed in this class, not a value read from the manifest.
        return ISDK_VERSION;
    }

    /**
     * Gets media channel id.
     *
     * @return the media channel id
     */
    public String getMediaChannelId() {
        // The same media channel id that purchase and purchaseGoogle copy into each PayEntity.
        return AppInfoUtil.getMediaChannelID();
    }

    /**
     * Gets channel id.
     *
     * @return the channel id
     */
    public String getChannelId() {
        return AppInfoUtil.getChannelID();
    }

    /**
     * Gets appkey.
     *
     * @return the appkey
     */
    public String getAppkey() {
        return AppInfoUtil.getAppKey();
    }

    /**
     * Gets server list.
     *
     * @param context  the context
     * @param param    the param
     * @param callback the callback
     */
    public void getServerList(Context context, Bundle param, final ISDKCallback callback) {
        ServerListManager.getInstance().getServerList(context, param, callback);
    }

    /**
     * Gets new version.
     *
     * @param context  the context
     * @param callback the callback
     */
    public void getNewVersion(final Context context, final ISDKCallback callback) {

        // init also calls this once both MBI and billing have finished, and its outcome decides
        // which result the init callback receives.
        SystemUtils.getNewVersion(context, callback);
    }

    /**
     * Clean token.
     *
     * @param context the context
     */
    public void cleanToken(final Context context) {
        // An empty token makes the next getAccountToken call go on to registration instead of
        // returning the cached token. The stored uid is left unchanged.
        SPUtils.setTokenSP(context, "");
    }

    /**
     * 保存推送Intent中的消息信息
     *
     * @param context 上下文对象
     */
    public void getIntent(final Context context, Intent intent) {
        // Only an Intent with extras is stored: the sendId extra is saved as messageId and
        // needReply is set to true in the default shared preferences. A missing sendId puts null,
        // which SharedPreferences treats as removing messageId.
        if(intent!=null && intent.getExtras()!=null){
            SharedPreferences sharedPref = PreferenceManager
                    .getDefaultSharedPreferences(context);
            // Two separate edits, each applied on its own, so the two values are written in two
            // asynchronous commits.
            sharedPref.edit().putString("messageId", intent.getExtras().getString("sendId")).apply();
            sharedPref.edit().putBoolean("needReply", true).apply();
        }
    }

    /**
     * onResume处理
     *
     * @param context 上下文对象
     */
    public void onResume(final Context context) {
        // Lifecycle forwarding waits for init, because the managers are set up there; calls made
        // before init do nothing.
        if (this.isInit) {
            AccountManager.getInstance().handleFacebookOnResume(context);
            GcmManager.getInstance().onResume(context);
        }
    }

    /**
     * onPause处理
     *
     * @param context 上下文对象
     */
    public void onPause(final Context context) {
        if (this.isInit) {
            AccountManager.getInstance().handleFacebookOnPause(context);
            GcmManager.getInstance().onPause(context);
        }
    }

    /**
     * onStop处理
     *
     * @param context 上下文对象
     */
    public void onStop(final Context context) {
        if (this.isInit) {
            AccountManager.getInstance().handleGooglePlusOnStop(context);
        }
    }

    /**
     * 销毁处理
     *
     * @param context 上下文对象
     */
    public void onDestroy(final Context context) {
        // Only the MBI flag is reset; isInit stays true, so later lifecycle calls still forward,
        // and the next init waits for MBI to finish again before reporting.
        if (this.isInit) {
            MBIServiceManager.getInstance().onDestroy();
            AccountManager.getInstance().handleFacebookOnDestroy(context);
            GcmManager.getInstance().onDestroy(context);
            //重置乐摩客初始化状态
            isMBIInitSuccess = false;
        }
    }

    /**
     * onActivityResult处理
     *
     * @param context     上下文对象
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    public void onActivityResult(final Context context, int requestCode, int resultCode, Intent data) {
        // The Facebook, Google Plus and Google Play handlers each receive every result with the
        // same codes.
        if (this.isInit) {
            AccountManager.getInstance().handleFacebookOnActivityResult(context, requestCode, resultCode, data);
            AccountManager.getInstance().handleGooglePlusOnActivityResult(context, requestCode, resultCode, data);
            PayManager.getInstance().handleGooglePlayActivityResult(context, requestCode, resultCode, data);
        }
        // The permission manager sits outside the isInit check, so it receives results even before
        // init.
        ISDKPermissionManager.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * onRequestPermissionsResult处理
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 授权结果
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Forwarded without an isInit check, like the permission branch of onActivityResult.
        ISDKPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
