/*
 * Sends account requests (register, bind, unbind, switch and open-id lookup) as JSON posts to the
 * account server and turns each response into a listener or callback result. Each request builds a
 * JSONObject from the Context and caller values, then posts it with HttpUtil to
 * AppInfoUtil.getUrlAccount() plus a URLConstants path, along with the channel id. The outcome
 * reaches the caller only through an anonymous AsyncHttpResponseHandler. Success bodies are parsed
 * with Gson into ISDKAccountEntity, or with org.json in getOpenId, and a status of 0 means
 * success; error bodies from regist, bind, change and unbind go through onFailed.
 */
package com.ixraro.isdk.account.helper;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.isdk.account.constant.URLConstants;
import com.ixraro.isdk.account.entity.ISDKAccountEntity;
import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.constant.ReturnCodeConstants;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.listener.RequestListener;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.HttpUtil;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.core.utils.NetWorkUtil;
import com.ixraro.isdk.core.utils.ResourcesUtil;
import com.ixraro.isdk.core.utils.SystemUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountHelper extends BaseHelper
{
  /**
   * Created when the class loads; it is private and reassigned only inside getInstance, so it is
   * never null in the shown code.
   */
  private static AccountHelper instance = new AccountHelper();

  private AccountHelper()
  {
  }

  /**
   * Returns the single shared helper. Because the field is filled at class load, the locked null
   * check is skipped and every caller gets the same object.
   */
  public static AccountHelper getInstance()
  {
    if (instance == null)
      synchronized (AccountHelper.class)
      {
        if (instance == null)
        {
          instance = new AccountHelper();
          return instance;
        }
      }
    return instance;
  }

  /**
   * Links a third-party account to a user. It reads user_id, open_oid, platform, open_token and
   * user_name from the bundle, adds this device's id, and posts to BIND_USER. On status 0 the
   * listener gets a JSON string with name, platform, oid and uid, all echoed from the bundle
   * rather than taken from the response.
   */
  public void bind(final Context context, final Bundle bundle, final RequestListener<String> listener)
  {
    try
    {
      // org.json's put drops the key for a null value, so a bundle entry that is absent is left
      // out of the request rather than sent as null.
      JSONObject params = new JSONObject();
      params.put("device_id", SystemUtils.getDeviceId(context));
      params.put("user_id", bundle.getString("user_id"));
      params.put("open_oid", bundle.getString("open_oid"));
      params.put("platform", bundle.getString("platform"));
      params.put("open_token", bundle.getString("open_token"));
      params.put("user_name", bundle.getString("user_name"));
      HttpUtil.post(context, AppInfoUtil.getUrlAccount() + URLConstants.BIND_USER, AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler()
      {
        // A failure body is handed to onFailed, which tries to read the server's status and
        // message. With no body, the listener gets ERR_CD_UNKNOWN and the localized unknown-error
        // text.
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
        {
          LogUtil.d("BaseHelper getDeviceID post:onFailure");
          if (responseBody != null)
          {
            String content = new String(responseBody);
            AccountHelper.this.onFailed(context, statusCode, content, listener);
            return;
          }
          LogUtil.d("ResponseBody is null.");
          listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
        }

        public void onStart()
        {
          LogUtil.d("BaseHelper bindWidthFacebook post:onStart");
        }

        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
        {
          LogUtil.d("GooglePayHelper bindWidthFacebook post:onSuccess");
          try
          {
            if (responseBody != null)
            {
              String content = new String(responseBody);
              LogUtil.d("onSuccess:content:" + content);
              TypeToken<ISDKAccountEntity> typeToken = new TypeToken<ISDKAccountEntity>()
              {
              };
              Gson gson = new Gson();
              ISDKAccountEntity entity = gson.fromJson(content, typeToken.getType());
              JSONObject result = new JSONObject();
              if (entity.getStatus() == 0)
              {
                result.put("name", bundle.getString("user_name"));
                result.put("platform", bundle.getString("platform"));
                result.put("oid", bundle.getString("open_oid"));
                result.put("uid", bundle.getString("user_id"));
                listener.onSuccess(0, result.toString());
                return;
              }
              // A parsed reply with any nonzero status is reported only as ERR_CD_UNKNOWN; the
              // server's message is not passed on here.
              listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
              return;
            }
            LogUtil.d("ResponseBody is null.");
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
            return;
          }
          catch (Exception e)
          {
            // Catches Gson parse errors and anything else thrown while building the result, and
            // reports the exception message as ERR_CD_UNKNOWN.
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
          }
        }
      });
      return;
    }
    catch (Exception e)
    {
      // Reached for errors thrown while building the parameters or making the post call, such as a
      // failing device-id lookup.
      LogUtil.e(e);
      listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
    }
  }

  /**
   * Switches to the account tied to a third-party login by posting platform, open_oid and
   * open_token from the bundle to the SWITCH_USER path, with no device id. On status 0 the
   * listener gets {"token": ..., "uid": ...}, where uid is the entity's cnmaster value.
   */
  public void change(final Context context, Bundle bundle, final RequestListener<String> listener)
  {
    try
    {
      JSONObject params = new JSONObject();
      params.put("platform", bundle.getString("platform"));
      params.put("open_oid", bundle.getString("open_oid"));
      params.put("open_token", bundle.getString("open_token"));
      HttpUtil.post(context, AppInfoUtil.getUrlAccount() + URLConstants.SWITCH_USER, AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler()
      {
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
        {
          LogUtil.d("BaseHelper getDeviceID post:onFailure");
          if (responseBody != null)
          {
            String content = new String(responseBody);
            AccountHelper.this.onFailed(context, statusCode, content, listener);
            return;
          }
          LogUtil.d("ResponseBody is null.");
          listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
        }

        public void onStart()
        {
          LogUtil.d("BaseHelper bindWidthFacebook post:onStart");
        }

        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
        {
          LogUtil.d("GooglePayHelper bindWidthFacebook post:onSuccess");
          try
          {
            if (responseBody != null)
            {
              String content = new String(responseBody);
              // The response carries the session token, so its body is not logged.
              LogUtil.d("onSuccess:content received");
              TypeToken<ISDKAccountEntity> typeToken = new TypeToken<ISDKAccountEntity>()
              {
              };
              Gson gson = new Gson();
              ISDKAccountEntity entity = gson.fromJson(content, typeToken.getType());
              JSONObject result = new JSONObject();
              if (entity.getStatus() == 0)
              {
                result.put("token", entity.getToken());
                result.put("uid", entity.getCnmaster());
                listener.onSuccess(0, result.toString());
                return;
              }
              listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
              return;
            }
            LogUtil.d("ResponseBody is null.");
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
            return;
          }
          catch (Exception e)
          {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
          }
        }
      });
      return;
    }
    catch (Exception e)
    {
      LogUtil.e(e);
      listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
    }
  }

  /**
   * Looks up the open id that the account behind the token has bound for the given platform. Only
   * the token is sent; uid and platform are used to check the reply. Failures go to
   * callback.onError with ERR_CD_GETOPENIDERROR, except a valid reply with no binding for the
   * platform, which uses ERR_CD_BINDINFONULL.
   */
  public void getOpenId(Context context, final String uid, String token, final String platform, final ISDKCallback<String> callback)
  {
    String url = AppInfoUtil.getUrlAccount() + URLConstants.GET_OPENID;
    JSONObject params = new JSONObject();
    try
    {
      params.put("token", token);
      HttpUtil.post(context, url, AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler()
      {
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
        {
          // The failure body or error is only logged; the callback always gets the same generic
          // open-id error.
          if (responseBody != null)
          {
            String content = new String(responseBody);
            LogUtil.e(content);
          }
          else
          {
            LogUtil.e(error);
          }
          callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "get OpenId error"));
        }

        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
        {
          if (responseBody == null)
          {
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "get AccountInfo error"));
            return;
          }
          String content = new String(responseBody);
          LogUtil.d("onSuccess:content:" + content);
          try
          {
            JSONObject response = new JSONObject(content);
            // getInt throws JSONException when status is missing or not numeric, and the catch
            // below turns that into the bindinfo error.
            if (response.getInt("status") != 0)
            {
              callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "get OpenId error"));
              return;
            }
            JSONObject data = response.getJSONObject("data");
            // The token must belong to the caller's uid: data.oid has to equal uid exactly, or the
            // lookup is rejected before bind_info is read.
            if (!uid.equals(data.getString("oid")))
            {
              callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "The token and uid is not match"));
              return;
            }
            // Pick the open id bound for the requested platform
            JSONArray bindInfo = data.getJSONArray("bind_info");
            String facebookOid = null;
            String googlePlusOid = null;
            // Only entries whose platform equals the requested one are kept, and a later match
            // overwrites an earlier one. For platform "facebook" and bind_info
            // [{"platform":"googleplus","open_oid":"g1"},{"platform":"facebook","open_oid":"f1"}],
            // facebookOid becomes "f1" and the callback gets "f1".
            for (int i = 0; i < bindInfo.length(); i++)
            {
              if (("facebook".equals(((JSONObject)bindInfo.get(i)).getString("platform"))) && ("facebook".equals(platform)))
                facebookOid = ((JSONObject)bindInfo.get(i)).getString("open_oid");
              else if (("googleplus".equals(((JSONObject)bindInfo.get(i)).getString("platform"))) && ("googleplus".equals(platform)))
                googlePlusOid = ((JSONObject)bindInfo.get(i)).getString("open_oid");
            }
            if (("facebook".equals(platform)) && (facebookOid != null))
            {
              callback.onSuccess(facebookOid);
              return;
            }
            if (("googleplus".equals(platform)) && (googlePlusOid != null))
            {
              callback.onSuccess(googlePlusOid);
              return;
            }
            // Reached when no entry matched, or when the platform is neither "facebook" nor
            // "googleplus", since the loop records nothing for other values.
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_BINDINFONULL, " bindinfo is null"));
          }
          catch (JSONException e)
          {
            // Also covers a missing data, oid, bind_info, platform or open_oid key, and an entry
            // that is not a JSON object.
            LogUtil.d("getOpenID : get bindinfo exception: " + e.toString());
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "get bindinfo exception"));
          }
        }
      });
    }
    catch (JSONException e)
    {
      // Covers a JSONException from putting the token; the request is then never posted.
      LogUtil.d("get AccountInfo exception:" + e.toString());
      callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "get AccountInfo error"));
    }
  }

  /**
   * Turns a server error body into a listener failure; statusCode is not used. For example, the
   * body {"status":3,"message":"x"} is parsed into the entity and sent back as
   * {"status":3,"message":"x"} under ERR_CD_SERVER.
   */
  public void onFailed(Context context, int statusCode, String content, RequestListener<?> listener)
  {
    LogUtil.d("onFailure:content:" + content);
    try
    {
      TypeToken<ISDKAccountEntity> typeToken = new TypeToken<ISDKAccountEntity>()
      {
      };
      Gson gson = new Gson();
      ISDKAccountEntity entity = gson.fromJson(content, typeToken.getType());
      JSONObject result = new JSONObject();
      result.put("status", entity.getStatus());
      result.put("message", entity.getMessage());
      listener.onFailed(ReturnCodeConstants.ERR_CD_SERVER, result.toString());
      return;
    }
    catch (Exception e)
    {
      // A body that does not parse as the entity, or that parses to null, ends here and is
      // reported as ERR_CD_UNKNOWN with the exception message.
      LogUtil.e(e);
      listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
    }
  }

  /**
   * Registers this device as a new user. It posts the device id to REGIST_USER, and on status 0 it
   * gives the listener {"token": ..., "uid": ...}, built the same way as in change.
   */
  public void regist(final Context context, final RequestListener<String> listener)
  {
    // Fails fast with ERR_CD_NET_WORK and the network hint text, so no request is attempted while
    // offline.
    if (!NetWorkUtil.isNetworkConnected(context))
    {
      listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
      return;
    }
    try
    {
      JSONObject params = new JSONObject();
      String deviceId = SystemUtils.getDeviceId(context);
      // A null or empty device id is never sent; the listener gets ERR_CD_UNKNOWN instead and
      // nothing is posted.
      if ((deviceId != null) && (!deviceId.isEmpty()))
      {
        params.put("device_id", deviceId);
        HttpUtil.post(context, AppInfoUtil.getUrlAccount() + URLConstants.REGIST_USER, AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler()
        {
          public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
          {
            LogUtil.d("AccountHelper regist post:onFailure");
            if (responseBody != null)
            {
              String content = new String(responseBody);
              AccountHelper.this.onFailed(context, statusCode, content, listener);
              return;
            }
            LogUtil.d("ResponseBody is null.");
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
          }

          public void onStart()
          {
            LogUtil.d("AccountHelper regist post:onStart");
          }

          public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
          {
            LogUtil.d("AccountHelper regist post:onSuccess");
            try
            {
              if (responseBody != null)
              {
                String content = new String(responseBody);
                // The response carries the session token, so its body is not logged.
                LogUtil.d("onSuccess:content received");
                TypeToken<ISDKAccountEntity> typeToken = new TypeToken<ISDKAccountEntity>()
                {
                };
                Gson gson = new Gson();
                ISDKAccountEntity entity = gson.fromJson(content, typeToken.getType());
                JSONObject result = new JSONObject();
                if (entity.getStatus() == 0)
                {
                  result.put("token", entity.getToken());
                  result.put("uid", entity.getCnmaster());
                  listener.onSuccess(0, result.toString());
                  return;
                }
                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                return;
              }
              LogUtil.d("ResponseBody is null.");
              listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
              return;
            }
            catch (Exception e)
            {
              LogUtil.e(e);
              listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
            }
          }
        });
        return;
      }
      LogUtil.d("AccountHelper regiset user get deviceid error!");
      listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
      return;
    }
    catch (Exception e)
    {
      LogUtil.e(e);
      listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
    }
  }

  /**
   * Removes a third-party binding by posting the device id, platform, open_oid and user_id. Unlike
   * the other calls, success passes the entity's message string to the listener rather than a JSON
   * result.
   */
  public void unbind(final Context context, Bundle bundle, final RequestListener<String> listener)
  {
    try
    {
      JSONObject params = new JSONObject();
      params.put("device_id", SystemUtils.getDeviceId(context));
      params.put("platform", bundle.getString("platform"));
      params.put("open_oid", bundle.getString("open_oid"));
      params.put("user_id", bundle.getString("user_id"));
      HttpUtil.post(context, AppInfoUtil.getUrlAccount() + URLConstants.UNBIND_USER, AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler()
      {
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
        {
          LogUtil.d("BaseHelper getDeviceID post:onFailure");
          if (responseBody != null)
          {
            String content = new String(responseBody);
            AccountHelper.this.onFailed(context, statusCode, content, listener);
            return;
          }
          LogUtil.d("ResponseBody is null.");
          listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
        }

        public void onStart()
        {
          LogUtil.d("BaseHelper unbindWidthFacebook post:onStart");
        }

        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
        {
          LogUtil.d("GooglePayHelper bindWidthFacebook post:onSuccess");
          try
          {
            if (responseBody != null)
            {
              String content = new String(responseBody);
              LogUtil.d("onSuccess:content:" + content);
              // Parsing with org.json first means a body that is not a JSON object throws here and
              // is reported through the catch before Gson runs.
              new JSONObject(content);
              TypeToken<ISDKAccountEntity> typeToken = new TypeToken<ISDKAccountEntity>()
              {
              };
              Gson gson = new Gson();
              ISDKAccountEntity entity = gson.fromJson(content, typeToken.getType());
              if (entity.getStatus() == 0)
              {
                listener.onSuccess(0, entity.getMessage());
                return;
              }
              listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
              return;
            }
            LogUtil.d("ResponseBody is null.");
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
            return;
          }
          catch (Exception e)
          {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
          }
        }
      });
      return;
    }
    catch (Exception e)
    {
      LogUtil.e(e);
      listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
    }
  }
}
