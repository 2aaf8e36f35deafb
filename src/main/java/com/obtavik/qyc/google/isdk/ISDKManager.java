/*
 * Bridges the game's MainActivity to the ISDK platform. setActivity stores the activity and
 * context in static fields and starts Firebase if needed; it must run before any other call,
 * because each one passes that activity to ISDKPlatform. Each public static method keeps the given
 * ListenISDKStatus in its own static field, starts an SDK request, and later reports the outcome
 * through that field, mostly as 0 for success and 1 for failure. The goods list fetched by
 * payGoodsList is cached statically, and payGp needs it to look up a product.
 */
package com.obtavik.qyc.google.isdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.callback.ISDKStringCallback;
import com.ixraro.isdk.core.callback.PermissionCallback;
import com.ixraro.isdk.core.constant.ReturnCodeConstants;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.utils.StringUtils;
import com.ixraro.isdk.game.ISDKPlatform;
import com.ixraro.isdk.pay.entiy.GoodsEntity;
import com.obtavik.qyc.google.MainActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ISDKManager {
    /**
     * Static, so every static method reads the activity stored by setActivity; it stays null until
     * setActivity runs.
     */
    static public MainActivity mainActivity;
    private static ISDKManager instance = null;
    public static final String LOG_TAG = "I_SDK";
    /**
     * Cache filled by payGoodsList; payGp searches it by register id and refuses to pay while it
     * is null or empty.
     */
    static List<GoodsEntity> goodsEntityList;


    /**
     * Creates the single instance on first use; setActivity is the only instance method, and all
     * other members are static.
     */
    public static ISDKManager getInstance() {
        if (instance == null) {
            instance = new ISDKManager();
        }
        return instance;
    }

    /**
     * Each field keeps the listener from the latest call to its method, and the SDK callback reads
     * the field only when it fires. If a method is called again before the first request
     * completes, both results go to the newer listener.
     */
    static ListenISDKStatus permissionCB = null;
    static ListenISDKStatus initCB = null;
    static ListenISDKStatus getAccountCB = null;
    static ListenISDKStatus bindGoogleCB = null;
    static ListenISDKStatus bindFacebookCB = null;
    static ListenISDKStatus unBindGoogleCB = null;
    static ListenISDKStatus unBindFacebookCB = null;
    static ListenISDKStatus switchGoogleCB = null;
    static ListenISDKStatus switchFacebookCB = null;
    static ListenISDKStatus payGoodsListCB = null;
    static ListenISDKStatus payCB = null;
    static ListenISDKStatus patchCB = null;
    static ListenISDKStatus shareCB = null;
    static ListenISDKStatus getDeviceIdCB = null;

    static ListenISDKStatus getLanguageCB = null;


    static private Context context;
    private static boolean isLogined = false;
    private static boolean isInitVoice = false;

    /**
     * 设置Activity
     *
     * @param mainActivity
     */
    public void setActivity(Activity mainActivity, Intent intent, Context context) {
        Log.d(LOG_TAG, "ISDK setActivity");
        // The cast throws ClassCastException unless the activity passed in is a MainActivity; the
        // fields written are static, so every later call sees these values.
        this.mainActivity = (MainActivity) mainActivity;
        this.context = context;
        ISDKPlatform.getInstance().getIntent(mainActivity, intent);
        //自行初始化
        if (FirebaseApp.getApps(mainActivity).isEmpty()) {
            // Firebase is configured by hand only when no FirebaseApp exists yet, so repeated
            // setActivity calls do not initialize it twice. The options come from the string map
            // that ParseJson.resolve builds for the activity.
            HashMap<String, String> datajson = ParseJson.resolve(mainActivity);
            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            builder.setApiKey(datajson.get("ApiKey"));
            builder.setApplicationId(datajson.get("ApplicationId"));
            builder.setDatabaseUrl(datajson.get("DatabaseUrl"));
            builder.setGcmSenderId(datajson.get("GcmSenderId"));
            builder.setStorageBucket(datajson.get("StorageBucket"));
            FirebaseOptions options = builder.build();

            FirebaseApp.initializeApp(mainActivity, options);
        }


    }

    /**
     * 获取语言及设备信息
     *
     * @param status
     */
    static public void getLanguage(ListenISDKStatus status) {
        Log.d(LOG_TAG, "ISDK getLanguage");
        getLanguageCB = status;

        // The tag joins language and country with a dash: language zh and country TW give zh-TW,
        // while a locale with no country gives a trailing dash such as en-.
        Locale locale = Locale.getDefault();
        String lg = locale.getLanguage()+"-"+locale.getCountry();
        String deviceId = ISDKPlatform.getInstance().getMbiDeviceID(mainActivity);
        String channelId = ISDKPlatform.getInstance().getMediaChannelId();
        String sdkversion = ISDKPlatform.getInstance().getSDKVersion();


        // The four values reach the listener as one JSON string; a null value leaves its key out,
        // because JSONObject.put removes the mapping when given null.
        JSONObject json = new JSONObject();
        try {
            json.put("language", lg);
            json.put("deviceId", deviceId);
            json.put("channelId", channelId);
            json.put("sdkversion", sdkversion);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The listener is called synchronously before this method returns; with a null listener
        // the JSON is built and dropped.
        if (getLanguageCB != null) {
            getLanguageCB.getLanguageStatus(json.toString());
        }
    }

    /**
     * 動態權限
     *
     * @param status
     */
    static public void getPermission(ListenISDKStatus status) {
        Log.d(LOG_TAG, "ISDK GetPermission");
        permissionCB = status;
        // The bundle carries the title, message and button texts of the storage permission dialog
        // that the SDK shows.
        Bundle bundle = new Bundle();
        bundle.putString("title", "需要獲得您的權限授權");
        bundle.putString("leftButton", "不同意，退出遊戲");
        bundle.putString("msg", "您的遊戲儲存權限尚未開啟，請進行以下步驟允許我們獲得您的儲存權限。請打開手機中的設定介面->應用程式->犬夜叉-奈落之戰->許可->開啟儲存裝置權限(隨手機系統版本不同，對應步驟不完全相同，如有問題請聯繫客服人員協助您)");
        bundle.putString("rightButton", "馬上去設定");
        bundle.putString("rightToAuthMsg", "為了儲存遊戲相關資料在您的設備上，請允許我們獲得您的儲存權限。");
        bundle.putString("rightToAuthButton", "允許，進入系統授權需求");
        // The SDK's success callback reports 0 and its error callback reports 1 to the listener
        // stored in permissionCB.
        ISDKPlatform.getInstance().requestSDCardPermission(mainActivity, bundle, new PermissionCallback() {
            @Override
            public void success() {
                Log.d(LOG_TAG, "ISDK GetPermission  success");
                permissionCB.Permission(0);
            }

            @Override
            public void error() {
                Log.d(LOG_TAG, "ISDK GetPermission  error");
                permissionCB.Permission(1);
            }
        });


    }

    /**
     * 初始化
     *
     * @param status
     */
    static public void initISDK(ListenISDKStatus status) {
        Log.d(LOG_TAG, "initISDK----");
        initCB = status;

        Bundle args = new Bundle();
        args.putBoolean("isdk_needAccount", true);
        //請將遊戲名稱以英文填入
        args.putString("mbiLog", "QYCLog");

        args.putInt("releaseType", 0);
        //不要顯示gp內建的購買成功提示
        args.putBoolean("showDialog", false);

        ISDKPlatform.getInstance().init(mainActivity, args, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(LOG_TAG, "initISDK-call-onSuccess--");
                Log.d(LOG_TAG, s);
                // InitStatus(0) is sent before the GCM step starts, so the listener never waits on
                // GCM; any message GCM returns is shown as a long toast.
                initCB.InitStatus(0);

                //接收GCM
                ISDKPlatform.getInstance().callGCM(mainActivity, new ISDKStringCallback<String>() {
                    @Override
                    public void finish(String message) {
                        Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onError(ISDKException e) {
                Log.d(LOG_TAG, "initISDK-call--onError-");
                Log.d(LOG_TAG, "initISDK-call--onError-" + e.getMessage());
                // On failure the listener gets 1 and GCM is never requested.
                initCB.InitStatus(1);
            }
        });


    }


    static public void getAccount(ListenISDKStatus status) {
        Log.d(LOG_TAG, "getAccount----");
        getAccountCB = status;

        // The SDK's account token string is passed through unchanged with status 0; on error the
        // listener gets 1 and an empty string.
        ISDKPlatform.getInstance().getAccountToken(mainActivity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(LOG_TAG, "getAccount--onSuccess-");
                getAccountCB.GetAccountStatus(0, s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                } catch (JSONException e) {

                }
            }

            @Override
            public void onError(ISDKException e) {
                Log.d(LOG_TAG, "getAccount--onError-" + e.getMessage());
                getAccountCB.GetAccountStatus(1, "");
            }
        });


    }

    static public void bindGoogle(ListenISDKStatus status) {
        Log.d(LOG_TAG, "bindGoogle----");
        bindGoogleCB = status;

        // Success forwards the SDK's result string with 0; every error, including a cancel,
        // reports 1 with an empty string.
        ISDKPlatform.getInstance().bindGoogleAccount(mainActivity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(LOG_TAG, "bindGoogle--onSuccess-" + s);
                bindGoogleCB.BindGoogleStatus(0, s);

            }

            @Override
            public void onError(ISDKException e) {
                Log.d(LOG_TAG, "bindGoogle--onError-" + e.getMessage() + ":" + e.getErrCode());
                bindGoogleCB.BindGoogleStatus(1, "");
            }
        });


    }

    static public void bindFacebook(ListenISDKStatus status) {
        Log.d(LOG_TAG, "bindFacebook----");
        bindFacebookCB = status;

        ISDKPlatform.getInstance().bindFacebookAccount(mainActivity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(LOG_TAG, "bindFacebook--onSuccess-" + s);
                bindFacebookCB.BindFacebookStatus(0, s);

            }

            @Override
            public void onError(ISDKException e) {
                Log.d(LOG_TAG, "bindFacebook--onError-" + e.getMessage() + ":" + e.getErrCode());
                // Unlike bindGoogle, an error whose code equals ERR_CD_CANCEL is reported as 2, so
                // the game can tell it apart from other failures, which report 1.
                if (e.getErrCode() == ReturnCodeConstants.ERR_CD_CANCEL) {
                    bindFacebookCB.BindFacebookStatus(2, "");//Facebook已经被绑定
                } else {
                    bindFacebookCB.BindFacebookStatus(1, "");//Facebook绑定失败
                }

            }
        });


    }

    static public void unBindGoogle(ListenISDKStatus status) {
        Log.d(LOG_TAG, "unBindGoogle----");
        unBindGoogleCB = status;

        // Unbind results carry only a status, 0 on success and 1 on error; the SDK's string is
        // logged but not passed on.
        ISDKPlatform.getInstance().unbindGoogleAccount(mainActivity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(LOG_TAG, "unBindGoogle--onSuccess-" + s);

                unBindGoogleCB.UnBindGoogleStatus(0);


            }

            @Override
            public void onError(ISDKException e) {
                Log.d(LOG_TAG, "unBindGoogle--onError-" + e.getMessage());

                unBindGoogleCB.UnBindGoogleStatus(1);
            }
        });


    }

    static public void unBindFacebook(ListenISDKStatus status) {
        Log.d(LOG_TAG, "unBindFacebook----");
        unBindFacebookCB = status;

        // Same reporting as unBindGoogle: 0 on success, 1 on any error, with no string.
        ISDKPlatform.getInstance().unbindFacebookAccount(mainActivity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(LOG_TAG, "unBindFacebook--onSuccess-" + s);

                unBindFacebookCB.UnBindFacebookStatus(0);
            }

            @Override
            public void onError(ISDKException e) {
                Log.d(LOG_TAG, "unBindFacebook--onError-" + e.getMessage());
                unBindFacebookCB.UnBindFacebookStatus(1);
            }
        });


    }

    static public void switchGoogle(ListenISDKStatus status) {
        Log.d(LOG_TAG, "switchGoogle----");
        switchGoogleCB = status;

        // Success forwards the SDK's string with 0; every error reports 1 with an empty string.
        ISDKPlatform.getInstance().switchGoogleAccount(mainActivity, true, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(LOG_TAG, "switchGoogle--onSuccess-" + s);
                switchGoogleCB.SwitchGoogleStatus(0, s);
            }

            @Override
            public void onError(ISDKException e) {
                Log.d(LOG_TAG, "switchGoogle--onError-" + e.getMessage() + ":" + e.getErrCode());
                switchGoogleCB.SwitchGoogleStatus(1, "");
            }
        });


    }

    static public void switchFacebook(ListenISDKStatus status) {
        Log.d(LOG_TAG, "switchFacebook----");
        switchFacebookCB = status;

        ISDKPlatform.getInstance().switchFacebookAccount(mainActivity, true, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(LOG_TAG, "switchFacebook--onSuccess-" + s);
                switchFacebookCB.SwitchFacebookStatus(0, s);

            }

            @Override
            public void onError(ISDKException e) {
                Log.d(LOG_TAG, "switchFacebook--onError-" + e.getMessage() + ":" + e.getErrCode());
                // As in bindFacebook, ERR_CD_CANCEL maps to status 2 and any other error code maps
                // to 1.
                if (e.getErrCode() == ReturnCodeConstants.ERR_CD_CANCEL) {
                    switchFacebookCB.SwitchFacebookStatus(2, "");//Facebook已经被绑定//不能切换
                } else {
                    switchFacebookCB.SwitchFacebookStatus(1, "");//Facebook绑定失败
                }
            }
        });


    }

    /**
     * 获取商品列表，已有列表时不再请求
     *
     * @param status
     */
    static public void payGoodsList(ListenISDKStatus status) {
        Log.d(LOG_TAG, "payGoodsList----");
        // When the cache already holds goods, the method returns without storing status or calling
        // any listener, so a repeat call gets no reply at all.
        if (goodsEntityList == null || goodsEntityList.size() == 0) {
            payGoodsListCB = status;

            // Items are requested for the google channel, the same channel payGp later buys
            // through.
            Bundle payloadBundle = new Bundle();
            payloadBundle.putString("channel", "google");
            ISDKPlatform.getInstance().items(mainActivity, payloadBundle, new ISDKCallback<String>() {


                @Override
                public void onSuccess(String s) {
                    Gson gson = new Gson();
                    // The cache is replaced with the parsed list.
                    goodsEntityList = gson.fromJson(s, new TypeToken<List<GoodsEntity>>() {
                    }.getType());

                    // An empty or null result fails with status 1; on success only the first item's
                    // toString is passed back.
                    if (goodsEntityList != null && goodsEntityList.size() > 0) {
                        Log.d(LOG_TAG, "payGoodsList--onSuccess-" + goodsEntityList.get(0).toString());
                        if (payGoodsListCB != null) {
                            payGoodsListCB.PayGoodsListStatus(0, goodsEntityList.get(0).toString());
                        }
                    } else if (payGoodsListCB != null) {
                        payGoodsListCB.PayGoodsListStatus(1, "");
                    }
                }

                @Override
                public void onError(ISDKException e) {
                    // On error the cache stays null or empty, so the next payGoodsList call
                    // requests the list again.
                    Log.d(LOG_TAG, "payGoodsList--onError-" + e.getMessage());

                    if (payGoodsListCB != null) {
                        payGoodsListCB.PayGoodsListStatus(1, "");
                    }
                }
            });
        }
    }

    /**
     * info 欄位:
     * <p>
     * 商品id: productId
     * <p>
     * 伺服器: zone
     * <p>
     * 遊戲角色ID: roleid
     * <p>
     * 遊戲角色名稱: rolename
     * <p>
     * 遊戲推送ID: channelid
     *
     * @param status
     */

    static public void payGp(ListenISDKStatus status, String info) {
        Log.d(LOG_TAG, "payGp----");
        payCB = status;

        Bundle payloadBundle = new Bundle();

        // Without a cached list the purchase fails at once with status 1 and a toast, before info
        // is even parsed.
        if (goodsEntityList == null || goodsEntityList.size() == 0) {
            Toast.makeText(mainActivity, "請先獲取商品列表", Toast.LENGTH_LONG).show();
            payCB.PayStatus(1);
            return;
        }

        try {
            GoodsEntity goodsEntity = null;
            JSONObject jsonObject = new JSONObject(info);
            Log.d(LOG_TAG, "支付：" + info);

            Log.d(LOG_TAG, "支付：" + goodsEntityList.size());

            // Linear search for the first goods entry whose register id equals info's productId:
            // productId gem_60 selects the entry whose getGoods_register_id() is gem_60. A missing
            // productId key throws JSONException, which the catch below turns into status 1.
            for (int i = 0; i < goodsEntityList.size(); i++) {
                Log.d(LOG_TAG, "支付：" + goodsEntityList.get(i).getGoods_register_id());
                if (goodsEntityList.get(i).getGoods_register_id().equals(jsonObject.getString("productId"))) {
                    goodsEntity = goodsEntityList.get(i);
                    break;
                }
            }

            if (goodsEntity == null) {
                Toast.makeText(mainActivity, "該商品無法購買", Toast.LENGTH_LONG).show();
                payCB.PayStatus(1);

                return;
            }


            // The info keys zone, roleid, rolename and channelid must all exist, or getString
            // throws and the catch below ends the call with PayStatus 1.
            payloadBundle.putString("groupId", jsonObject.getString("zone"));
            payloadBundle.putString("roleId", jsonObject.getString("roleid"));
            payloadBundle.putString("roleName", jsonObject.getString("rolename"));

            payloadBundle.putString("pushInfo", jsonObject.getString("channelid"));

            // Goods id, name, description, price and count come from the cached entry, not from
            // info, so they are the values the SDK's item list returned.
            payloadBundle.putString("goodsId", goodsEntity.getGoods_id());
            payloadBundle.putString("goodsRegistId", goodsEntity.getGoods_register_id());
            payloadBundle.putString("goodsName", goodsEntity.getGoods_name());
            payloadBundle.putString("goodsDesc", goodsEntity.getGoods_describe());
            payloadBundle.putString("goodsPrice", goodsEntity.getGoods_price());
            payloadBundle.putString("goodsNum", goodsEntity.getGoods_number());


            payloadBundle.putString("channel", "google");
            payloadBundle.putBoolean("showDialog", true);

            // The method returns as soon as the request is handed over; PayStatus 0 or 1 arrives
            // later from this callback.
            ISDKPlatform.getInstance().purchase(mainActivity, payloadBundle, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    payCB.PayStatus(0);
                    Log.d(LOG_TAG, "payGp--onSuccess-" + s);


                }

                @Override
                public void onError(ISDKException e) {
                    Log.d(LOG_TAG, "payGp--onError-" + e.getMessage());
                    payCB.PayStatus(1);
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
            payCB.PayStatus(1);
        }


    }

    /**
     * 補單
     *
     * @param status
     */
    static public void patch(ListenISDKStatus status, int patchId, String userId) {
        Log.d(LOG_TAG, "patch----");
        patchCB = status;

        Bundle payloadBundle = new Bundle();

        // Only the user id and a channel are sent; the SDK decides which orders to complete.
        payloadBundle.putString(ISDKPlatform.PROTOCOL_USER_ID, userId);
        // channel 最后统一写成google

        if (patchId == 1) {
            payloadBundle.putString("channel", "google");

        } else if (patchId == 2) {
            payloadBundle.putString("channel", "amazone");

        }
        payloadBundle.putString("channel", "google");


        // Success reports 0 with the SDK's string, or with an empty string when
        // StringUtils.isEmpty judges it empty; an error reports 1 with an empty string.
        ISDKPlatform.getInstance().patch(mainActivity, payloadBundle, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(LOG_TAG, "patch--onSuccess-" + s);

                if (StringUtils.isEmpty(s)) {
                    patchCB.PatchStatus(0, "");

                } else {
                    patchCB.PatchStatus(0, s);

                }

            }

            @Override
            public void onError(ISDKException e) {
                Log.d(LOG_TAG, "patch--onError-" + e.getMessage());
                patchCB.PatchStatus(1, "");
            }
        });


    }

    static public void fbShare(ListenISDKStatus status, String info, byte[] fileByte) {
        Log.d(LOG_TAG, "fbShare----");
        shareCB = status;

        try {
            JSONObject jsonObject = new JSONObject(info);
            Bundle payloadBundle = new Bundle();
            // Keys img_url, name, content, content_url and charid must all exist; a missing one
            // throws and the catch stops the call with shareStatus 1.
            payloadBundle.putString("facebook_share_image_url", jsonObject.getString("img_url"));
            payloadBundle.putString("facebook_share_content_title", jsonObject.getString("name"));
            payloadBundle.putString("facebook_share_content_description", jsonObject.getString("content"));
            payloadBundle.putString("facebook_share_content_url", jsonObject.getString("content_url"));
            payloadBundle.putString("locationID", jsonObject.getString("charid"));


            // An empty array leaves the stream null, so the share is sent without image data. A
            // null array throws NullPointerException, which the JSONException catch does not
            // handle.
            InputStream inputStream = null;
            if (fileByte.length > 0) {
                inputStream = new ByteArrayInputStream(fileByte);
                Log.d(LOG_TAG, "fbShare---2222-::::" + inputStream.toString());

            }

            // Results go to shareStatus: 0 on success, 1 on error.
            ISDKPlatform.getInstance().share(mainActivity, payloadBundle, inputStream, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.d(LOG_TAG, "fbShare--onSuccess-" + s);
                    shareCB.shareStatus(0);

                }

                @Override
                public void onError(ISDKException e) {
                    Log.d(LOG_TAG, "fbShare--onError-" + e.getMessage());
                    shareCB.shareStatus(1);
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
            shareCB.shareStatus(1);
        }


    }

    static public void fbShareUrl(ListenISDKStatus status, String url) {
        Log.d(LOG_TAG, "fbShareUrl----");
        shareCB = status;

        // Results go to shareUrlStatus instead of shareStatus, yet both methods store their
        // listener in the shared shareCB field, so an fbShare and an fbShareUrl in flight together
        // report to whichever listener was set last.
        Uri uri = Uri.parse(url);
        ISDKPlatform.getInstance().messageShareWithUrl(mainActivity, uri, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.d(LOG_TAG, "fbShareUrl--onSuccess-" + s);
                shareCB.shareUrlStatus(0);


            }

            @Override
            public void onError(ISDKException e) {
                Log.d(LOG_TAG, "fbShareUrl--onError-" + e.getMessage());
                shareCB.shareUrlStatus(1);
            }
        });

    }

    static public void fbShareApp(ListenISDKStatus status, String url) {
    }

    static public void getMbiDeviceID(ListenISDKStatus status) {
        // Synchronous: the listener is called before return with device id and channel id joined
        // by an underscore, so abc and 7 give abc_7, and a null part appears as the text null.
        getDeviceIdCB = status;
        String deviceId = ISDKPlatform.getInstance().getMbiDeviceID(mainActivity);
        String channelId = ISDKPlatform.getInstance().getMediaChannelId();

        if (getDeviceIdCB != null) {
            getDeviceIdCB.getDeviceIdStatus(deviceId + "_" + channelId);
        }
    }

    // 打印事件上报log
    static public void printEventLog(String data) {
        Log.d(LOG_TAG, "printEventLog----" + data);

        // Forwards the raw event data to the SDK; no listener is stored and no result is reported.
        ISDKPlatform.getInstance().printGameEventLog(mainActivity, data);


    }


}
