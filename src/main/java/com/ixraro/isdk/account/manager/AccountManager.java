/*
 * Acts as the single public entry point for account features: guest device id, Facebook and Google
 * Plus sign-in and sign-out, server register, bind, unbind and account switch, invites, sharing,
 * friend lists and Google game actions. Most request methods start a new Thread that first calls
 * CheckUtil.checkInit and then forwards to a helper singleton, turning each RequestListener
 * failure (error code plus message) into an ISDKException for the caller's ISDKCallback. The bind
 * and switch flows chain a platform login into an AccountHelper server call, parsing the login
 * result JSON with Gson into an entity whose id, token and sometimes name are copied into a
 * Bundle. Lifecycle, activity-result and connection-check methods run synchronously on the
 * caller's thread. No result is posted to a particular thread here, so callers receive it on
 * whatever thread the helper invokes its listener.
 */
package com.ixraro.isdk.account.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixraro.isdk.account.constant.AccountConstants;
import com.ixraro.isdk.account.constant.PlatformConstants;
import com.ixraro.isdk.account.entity.FacebookAccountEntity;
import com.ixraro.isdk.account.entity.FacebookInviteEntity;
import com.ixraro.isdk.account.entity.GooglePlusAccountEntity;
import com.ixraro.isdk.account.helper.AccountHelper;
import com.ixraro.isdk.account.helper.FacebookHelper;
import com.ixraro.isdk.account.helper.GooglePlusHelper;
import com.ixraro.isdk.account.helper.GuestHelper;
import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.constant.ReturnCodeConstants;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.listener.RequestListener;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.CheckUtil;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.core.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides its own singleton; all login and session state lives in the helper
 * singletons it calls.
 */
public class AccountManager {
	
    /**
     * Assigned during class initialization, so the object already exists before the first
     * getInstance call.
     */
    private static AccountManager instance = new AccountManager();

    /**
     * Private so the only instance is the one shared through getInstance.
     */
    private AccountManager() {

    }

    public static AccountManager getInstance() {
        // The synchronized re-check builds a new object only if the field is null; because the
        // field is set at class load, calls normally skip the lock and return the existing object.
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 
     * Function:设备唯一标识
     * 
     */
    public void getDeviceId(final Context context, final ISDKCallback<String> callback){
    	// Each call spawns its own thread, so checkInit and the helper request both run off the
    	// caller's thread, and concurrent calls are not serialized here.
    	new Thread(new Runnable() {
			@Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager getDeviceId:Start");
                // The request carries the channel id from AppInfoUtil; the helper's resultCode is
                // dropped and only the data string reaches the caller.
                GuestHelper.getInstance().getDeviceID(context, AppInfoUtil.getChannelID(), new RequestListener<String>() {

                	@Override
    				public void onSuccess(int resultCode, String data) {
    					LogUtil.d("DeviceID:"+data);
    					callback.onSuccess(data);
    				}

    				@Override
    				public void onFailed(int errorCode, String message) {
    					// The helper's error code and message are copied unchanged into the
    					// exception, the same mapping every wrapper below repeats.
    					ISDKException exp = new ISDKException(errorCode, message);
    					callback.onError(exp);
    				}
                });
                // Written once getDeviceID returns, which by itself does not show that the
                // listener has already fired.
                LogUtil.d("AccountManager getDeviceId:End");
            }
        }).start();
    }
    
    /**
     * 
     * Function:facebook初始化
     * 
     */
    public void initFacebook(Context context){
    	// Runs synchronously on the caller's thread, unlike the request methods that start a
    	// worker thread.
    	CheckUtil.checkInit(context);
    	LogUtil.d("AccountManager initFacebookLogin:Start");
		FacebookHelper.getInstance().init(context);
		LogUtil.d("AccountManager initFacebookLogin:End");
    }
    /**
     * 
     * Function:googleplus初始化
     * 
     */
    public void initGooglePlus(Context context){
    	CheckUtil.checkInit(context);
    	LogUtil.d("AccountManager initFacebookLogin:Start");
    	// Same synchronous check-then-init sequence as initFacebook, routed to GooglePlusHelper
    	// instead.
    	GooglePlusHelper.getInstance().init(context);
    	LogUtil.d("AccountManager initFacebookLogin:End");
    }
    /**
     * 
     * Function:facebook登录
     * 
     */
    public void loginWithFacebook(final Context context, boolean bindFlag, final ISDKCallback<String> callback){
    	new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager loginWithFacebook:Start");
                // bindFlag is passed through unchanged; bindWithFacebook and getInvitedFriends
                // call this with true, while switchAccountWithFacebook reads the flag from its
                // bundle.
                FacebookHelper.getInstance().login(context, bindFlag, new RequestListener<String>() {
    				@Override
    				public void onSuccess(int resultCode, String data) {
    					// This success string is the login result that the bind and switch flows
    					// parse with Gson into FacebookAccountEntity.
    					callback.onSuccess(data);
    				}
    				
    				@Override
    				public void onFailed(int errorCode, String message) {
    					ISDKException ex = new ISDKException(errorCode, message);
    					callback.onError(ex);
    				}
    			});
                LogUtil.d("AccountManager loginWithFacebook:End");
            }
        }).start();
    }
    
    /**
     * 
     * Function:获取facebook Token
     * 
     */
    public void getFacebookToken(final Context context, final ISDKCallback<String> callback){
    	new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager getFacebookToken:Start");
                // The token string from the helper is handed to the caller as is; resultCode is
                // not forwarded.
                FacebookHelper.getInstance().getFacebookToken(context, new RequestListener<String>() {
    				@Override
    				public void onSuccess(int resultCode, String data) {
    					LogUtil.d("AccountManager getFacebookToken:success" );
    					callback.onSuccess(data);
    				}
    				
    				@Override
    				public void onFailed(int errorCode, String message) {
    					LogUtil.d("AccountManager getFacebookToken:failed" );
    					ISDKException exception = new ISDKException(errorCode, message);
    					callback.onError(exception);
    				}
    			});
                LogUtil.d("AccountManager getFacebookToken:End");
            }
        }).start();
    }

    /**
     * 
     * Function:facebook退出登录
     * 
     */
    public void logoutWithFacebook(Context context, boolean bindFlag){
    	CheckUtil.checkInit(context);
		LogUtil.d("AccountManager logoutWithFacebook:Start");
        // Runs synchronously with the given bindFlag; getFriendsWithFacebookLogin bypasses this
        // wrapper and calls the helper's logout with false.
        FacebookHelper.getInstance().logout(context, bindFlag);
        LogUtil.d("AccountManager logoutWithFacebook:End");
        
    }

    /**
     * 
     * Function:恢复facebook相关配置
     * 
     */
    public void handleFacebookOnResume(Context context){
    	CheckUtil.checkInit(context);
    	LogUtil.d("AccountManager handleFacebookOnResume:Start");
        // Lifecycle forwarding runs on the caller's thread, so it completes before this method
        // returns.
        FacebookHelper.getInstance().onResume(context);
        LogUtil.d("AccountManager handleFacebookOnResume:End");
    }
    /**
     * 
     * Function:暂停facebook相关配置
     * 
     */
    public void handleFacebookOnPause(Context context){
    	CheckUtil.checkInit(context);
    	LogUtil.d("AccountManager handleFacebookOnPause:Start");
    	FacebookHelper.getInstance().onPause(context);
    	LogUtil.d("AccountManager handleFacebookOnPause:End");
    }
    /**
     * 
     * Function:销毁facebook相关配置
     * 
     */
    public void handleFacebookOnDestroy(Context context){
    	CheckUtil.checkInit(context);
    	LogUtil.d("AccountManager handleFacebookOnDestory:Start");
        // The helper's onDestroy takes no context; the argument here only feeds checkInit.
        FacebookHelper.getInstance().onDestroy();
        LogUtil.d("AccountManager handleFacebookOnDestory:End");
    }
    /**
     * 
     * Function:处理facebook回调
     * 
     */
    public void handleFacebookOnActivityResult(Context context,int requestCode, int resultCode, Intent data){
    	CheckUtil.checkInit(context);
    	LogUtil.d("AccountManager handleFacebookOnActivityResult:Start");
         // requestCode, resultCode and data go to the helper unchanged; context is used only for
         // checkInit.
         FacebookHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
         LogUtil.d("AccountManager handleFacebookOnActivityResult:End");
    }
    
    /**
     * 
     * Function:google plus登录
     * 
     */
    
    public void loginWithGooglePlus(final Context context,boolean bindFlag, final ISDKCallback<String> callback){
    	new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager loginWithGooglePlus:Start");
                // Same flow as loginWithFacebook: the bind flag is passed on, success yields the
                // login JSON string and failures become an ISDKException.
                GooglePlusHelper.getInstance().login(context,bindFlag, new RequestListener<String>() {
    				@Override
    				public void onSuccess(int resultCode, String data) {
    					callback.onSuccess(data);
    				}
    				
    				@Override
    				public void onFailed(int errorCode, String message) {
    					ISDKException ex = new ISDKException(errorCode, message);
    					callback.onError(ex);
    				}
    			});
                LogUtil.d("AccountManager loginWithGooglePlus:End");
            }
        }).start();
    }
    /**
     * 
     * Function:google plus退出登录
     * 
     */
    public void logoutWithGooglePlus(Context context,boolean bindFlag){
    	CheckUtil.checkInit(context);
    	LogUtil.d("AccountManager logoutWithGooglePlus:Start");
    	// Synchronous; bindFlag is passed straight to GooglePlusHelper.logout.
    	GooglePlusHelper.getInstance().logout(context,bindFlag);
    	LogUtil.d("AccountManager logoutWithGooglePlus:End");
    }
    
    /**
     * 
     * Function:调用facebook邀请接口
     * @param bundle 邀请参数
     * @param callback
     */
    public void inviteWithFacebook(final Context context,final Bundle bundle,final ISDKCallback<FacebookInviteEntity> callback){
    	new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
				LogUtil.d("AccountManager inviteWithFacebook:Start");
				// Success delivers a FacebookInviteEntity rather than a string; the bundle is
				// forwarded without being read here.
				FacebookHelper.getInstance().invite(context, bundle, new RequestListener<FacebookInviteEntity>() {

					@Override
					public void onSuccess(int resultCode, FacebookInviteEntity data) {
						callback.onSuccess(data);
					}

					@Override
					public void onFailed(int errorCode, String message) {
						ISDKException ex = new ISDKException(errorCode, message);
						callback.onError(ex);
					}
				});
				LogUtil.d("AccountManager inviteWithFacebook:End");
			}
    	}).start();
    }
    /**
     * 
     * Function:调用app request请求
     * 
     */
    public void inviteGameWithFacebook(final Context context,final Bundle bundle, final ISDKCallback<FacebookInviteEntity> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager inviteGameWithFacebook:Start");
				// Same wrapping as inviteWithFacebook, routed to the helper's inviteGame with the
				// bundle untouched.
				FacebookHelper.getInstance().inviteGame(context, bundle, new RequestListener<FacebookInviteEntity>() {

					@Override
					public void onSuccess(int resultCode, FacebookInviteEntity data) {
						callback.onSuccess(data);
					}

					@Override
					public void onFailed(int errorCode, String message) {
						ISDKException ex = new ISDKException(errorCode, message);
						callback.onError(ex);
					}
				});
				LogUtil.d("AccountManager inviteGameWithFacebook:End");
			}
		}).start();
	}
    /**
     * 
     * Function:调用facebook分享接口,传入图片流
     * @param bundle 分享所需参数
     * @param inputStream 分享图片流
     * @param callback
     */
    public void shareWithFacebook(final Context context,final Bundle bundle, final InputStream inputStream, final ISDKCallback<String> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager shareWithFacebook:Start");
				// The stream is handed to the helper on the worker thread; this method neither
				// reads nor closes it.
				FacebookHelper.getInstance().share(context, bundle, inputStream, new RequestListener<String>() {

					@Override
					public void onSuccess(int resultCode, String data) {
						callback.onSuccess(data);
					}

					@Override
					public void onFailed(int errorCode, String message) {
						ISDKException ex = new ISDKException(errorCode, message);
						callback.onError(ex);
					}
				});
				LogUtil.d("AccountManager shareWithFacebook:End");
			}
		}).start();
	}

    public void messageShareWithApp(final Context context,final String title,final Uri imagePath) {
		// No callback is taken, so the caller gets no success or failure signal from this share.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager shareWithFacebook:Start");
				FacebookHelper.getInstance().messageShareWithApp(context, title, imagePath);
				LogUtil.d("AccountManager shareWithFacebook:End");
			}
		}).start();
	}
    public void messageShareWithUrl(final Context context , final Uri  imagePath,final ISDKCallback<String> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager messageShareWithUrl:Start");
				// Only the Uri is sent; success and failure reach the caller through the usual
				// string and ISDKException mapping.
				FacebookHelper.getInstance().messageShareUrl(context,imagePath,new RequestListener<String>() {

					@Override
					public void onSuccess(int resultCode, String data) {
						callback.onSuccess(data);
					}

					@Override
					public void onFailed(int errorCode, String message) {
						ISDKException ex = new ISDKException(errorCode, message);
						callback.onError(ex);
					}
				});
				LogUtil.d("AccountManager messageShareWithUrl:End");
			}
		}).start();
	}
    /**
     * 
     * Function:google plus onstop
     * 
     */
    public void handleGooglePlusOnStop(Context context){
    	CheckUtil.checkInit(context);
    	LogUtil.d("AccountManager handleGooglePlusOnStop:Start");
    	// GooglePlusHelper.onStop takes no context; the argument only feeds checkInit.
    	GooglePlusHelper.getInstance().onStop();
    	LogUtil.d("AccountManager handleGooglePlusOnStop:End");
    }
    
    /**
     * 
     * Function:处理google plus回调
     * 
     */
    public void handleGooglePlusOnActivityResult(Context context,int requestCode,int resultCode,Intent data){
    	CheckUtil.checkInit(context);
    	LogUtil.d("AccountManager handleGooglePlusOnActivityResult:Start");
    	// Activity results are forwarded unchanged to the Google Plus helper on the caller's
    	// thread.
    	GooglePlusHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
    	LogUtil.d("AccountManager handleGooglePlusOnActivityResult:End");
    }

    /**
	 * 
	 * Function:注册
	 * 
	 */
    public void regist(final Context context,final ISDKCallback<String> callback){
    	new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager regist:Start");
                // No parameters beyond context are sent; the server's result string goes to the
                // caller unchanged.
                AccountHelper.getInstance().regist(context, new RequestListener<String>() {

					@Override
					public void onSuccess(int resultCode, String data) {
						callback.onSuccess(data);
					}

					@Override
					public void onFailed(int errorCode, String message) {
						ISDKException ex = new ISDKException(errorCode, message);
						callback.onError(ex);
					}
                });
                LogUtil.d("AccountManager regist:End");
            }
        }).start();
    }
    /**
     * 
     * Function:绑定，bundle包含uid参数
     * @param callback
     */
    public void bindWithFacebook(final Context context,final Bundle bundle,final ISDKCallback<String> callback){
    	new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager bind:Start");
                // loginWithFacebook starts a second thread, and the bind request runs inside its
                // success listener, so the End log below can be written before binding finishes.
                loginWithFacebook(context,true, new ISDKCallback<String>() {
					@Override
					public void onSuccess(String data) {
						Gson gson = new Gson();
						LogUtil.d("facebook login result received");
						// Gson maps the login JSON onto FacebookAccountEntity; its id becomes
						// open_oid, its token open_token and its name user_name.
						FacebookAccountEntity entity = gson.fromJson(data, new TypeToken<FacebookAccountEntity>() {}.getType());
						Bundle infoBundle = new Bundle();
						// user_id is the only value taken from the caller's bundle, read under
						// AccountConstants.ACCOUNT_UID; Bundle.getString yields null when that key
						// is absent.
						infoBundle.putString("user_id", bundle.getString(AccountConstants.ACCOUNT_UID));
						infoBundle.putString("open_oid", entity.getId());
						infoBundle.putString("platform", PlatformConstants.PLATFORM_FACEBOOK);
						infoBundle.putString("open_token", entity.getToken());
						infoBundle.putString("user_name", entity.getName());
						// The bind result string reaches the caller unchanged; if the login fails,
						// no bind is attempted and the login's ISDKException is passed through as
						// is.
						AccountHelper.getInstance().bind(context, infoBundle, new RequestListener<String>() {
			
							@Override
							public void onSuccess(int resultCode, String data) {
								callback.onSuccess(data);
							}
			
							@Override
							public void onFailed(int errorCode, String message) {
								ISDKException ex = new ISDKException(errorCode, message);
								callback.onError(ex);
							}
						});
					}
					
					@Override
					public void onError(ISDKException e) {
						callback.onError(e);
					}
				});
                LogUtil.d("AccountManager bind:End");
            }
        }).start();
    	
    }
    public void bindWithGooglePlus(final Context context,final Bundle bundle,final ISDKCallback<String> callback){
    	new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager bind:Start");
                // Same sequence as bindWithFacebook but through loginWithGooglePlus with bindFlag
                // true, GooglePlusAccountEntity and PLATFORM_GOOGLE_PLUS.
                loginWithGooglePlus(context,true, new ISDKCallback<String>() {
    				
    				@Override
    				public void onSuccess(String data) {
    					Gson gson = new Gson();
    					GooglePlusAccountEntity entity = gson.fromJson(data, new TypeToken<GooglePlusAccountEntity>() {}.getType());
    					Bundle infoBundle = new Bundle();
    					infoBundle.putString("user_id", bundle.getString(AccountConstants.ACCOUNT_UID));
    					infoBundle.putString("open_oid", entity.getId());
    					infoBundle.putString("platform", PlatformConstants.PLATFORM_GOOGLE_PLUS);
    					infoBundle.putString("open_token", entity.getToken());
    					infoBundle.putString("user_name", entity.getName());
    					AccountHelper.getInstance().bind(context, infoBundle, new RequestListener<String>() {
    		
    						@Override
    						public void onSuccess(int resultCode, String data) {
    							callback.onSuccess(data);
    						}
    		
    						@Override
    						public void onFailed(int errorCode, String message) {
    							ISDKException ex = new ISDKException(errorCode, message);
    							callback.onError(ex);
    						}
    					});
    				}

    				@Override
    				public void onError(ISDKException e) {
    					callback.onError(e);
    				}
                });
                LogUtil.d("AccountManager bind:End");
            }
        }).start();
    }
    
    /**
     * 
     * Function:解绑
     * 
     */
    public void unbindAccount(final Context context,final Bundle bundle,final ISDKCallback<String> callback){
    	new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager unbind:Start");
                // The request is built from three caller bundle keys, ACCOUNT_UID, ACCOUNT_OID and
                // PlatformConstants.PLATFORM, renamed to user_id, open_oid and platform; no
                // platform login is involved.
                Bundle infoBundle = new Bundle();
                infoBundle.putString("user_id", bundle.getString(AccountConstants.ACCOUNT_UID));
                infoBundle.putString("open_oid", bundle.getString(AccountConstants.ACCOUNT_OID));
                infoBundle.putString("platform", bundle.getString(PlatformConstants.PLATFORM));
                AccountHelper.getInstance().unbind(context, infoBundle, new RequestListener<String>() {

					@Override
					public void onSuccess(int resultCode, String data) {
						callback.onSuccess(data);
					}

					@Override
					public void onFailed(int errorCode, String message) {
						ISDKException ex = new ISDKException(errorCode, message);
						callback.onError(ex);
					}
                });
                LogUtil.d("AccountManager unbind:End");
            }
        }).start();
    }
    
    /**
     * 
     * Function:切换facebook账号,param中包含了platform参数
     * 
     */
    public void switchAccountWithFacebook(final Context context, final Bundle bundle, final ISDKCallback<String> callback){
    	new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager switchAccount:Start");
                // Bundle.getBoolean returns false when facebook_bind_flag is absent, so the login
                // then runs with bindFlag false.
                loginWithFacebook(context,bundle.getBoolean("facebook_bind_flag"), new ISDKCallback<String>() {
    				
    				@Override
    				public void onSuccess(String data) {
    					Gson gson = new Gson();
    					FacebookAccountEntity entity = gson.fromJson(data,new TypeToken<FacebookAccountEntity>() {}.getType());
    					// Only platform, open_oid and open_token are sent to change; platform
    					// comes from the caller's bundle rather than a constant, and no user id or
    					// name is sent.
    					Bundle infoBundle = new Bundle();
    					infoBundle.putString("platform", bundle.getString(PlatformConstants.PLATFORM));
    					infoBundle.putString("open_oid", entity.getId());
    					infoBundle.putString("open_token", entity.getToken());
    					AccountHelper.getInstance().change(context, infoBundle, new RequestListener<String>() {

    						@Override
    						public void onSuccess(int resultCode, String data) {
    							callback.onSuccess(data);
    						}

    						@Override
    						public void onFailed(int errorCode, String message) {
    							ISDKException ex = new ISDKException(errorCode, message);
    							callback.onError(ex);
    						}
    					});
    				}

    				@Override
    				public void onError(ISDKException e) {
    					callback.onError(e);
    				}
				});
                LogUtil.d("AccountManager switchAccount:End");
            }
        }).start();
    }
    /**
     * 
     * Function:切换google plus账号，param中包含了platform参数
     * 
     */
    public void switchAccountWithGooglePlus(final Context context, final Bundle bundle, final ISDKCallback<String> callback){
    	new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager switchAccount:Start");
                // Always logs in with bindFlag false, whereas the Facebook switch takes the flag
                // from its bundle.
                loginWithGooglePlus(context,false, new ISDKCallback<String>() {
    				
    				@Override
    				public void onSuccess(String data) {
    					Gson gson = new Gson();
    					GooglePlusAccountEntity entity = gson.fromJson(data,new TypeToken<GooglePlusAccountEntity>() {}.getType());
    					Bundle infoBundle = new Bundle();
    					infoBundle.putString("platform", bundle.getString(PlatformConstants.PLATFORM));	
    					infoBundle.putString("open_oid", entity.getId());
    					infoBundle.putString("open_token", entity.getToken());
    					AccountHelper.getInstance().change(context, infoBundle, new RequestListener<String>() {

    						@Override
    						public void onSuccess(int resultCode, String data) {
    							callback.onSuccess(data);
    						}

    						@Override
    						public void onFailed(int errorCode, String message) {
    							ISDKException ex = new ISDKException(errorCode, message);
    							callback.onError(ex);
    						}
                        });
    				}

    				@Override
    				public void onError(ISDKException e) {
    					callback.onError(e);
    				}
                });
                LogUtil.d("AccountManager switchAccount:End");
            }
        }).start();
    }
 
    /**
     * 
     * Function:判断google plus是否已经登录
     * 
     */
    public boolean isGooglePlusConnected() {
       // Synchronous and without checkInit; returns the helper's current sign-in state.
       return GooglePlusHelper.getInstance().isSignIn();
    }

    /**
     * 
     * Function:判断facebook是否已经登录
     * 
     */
    public boolean isFacebookConnected() {
       // Synchronous and without checkInit; the same check decides the branch in
       // getInvitedFriends.
       return FacebookHelper.getInstance().isConnected();
    }

    /**
     * 
     * Function:获取好友列表
     * 
     */
    public void getFacebookFriends(final Context context, final ISDKCallback<String> callback) {
    	new Thread(new Runnable() {
            @Override
            public void run() {
                // No checkInit or logging here, unlike most thread-starting methods; the helper
                // request is issued as soon as the thread starts.
                FacebookHelper.getInstance().getFriends(context, new RequestListener<String>() {
					
					@Override
					public void onSuccess(int resultCode, String data) {
						callback.onSuccess(data);
					}
					
					@Override
					public void onFailed(int errorCode, String message) {
						ISDKException ex = new ISDKException(errorCode, message);
						callback.onError(ex);
					}
				});
            }
        }).start();
    }
    
    public void getGooglePlusFriends(final Context context, final ISDKCallback<String> callback) {
    	new Thread(new Runnable() {
            @Override
            public void run() {
            	// Same pattern as getFacebookFriends: no checkInit, and the friends string or an
            	// ISDKException goes straight to the caller.
            	GooglePlusHelper.getInstance().getFriends(context, new RequestListener<String>() {
					
					@Override
					public void onSuccess(int resultCode, String data) {
						callback.onSuccess(data);
					}
					
					@Override
					public void onFailed(int errorCode, String message) {
						ISDKException ex = new ISDKException(errorCode, message);
						callback.onError(ex);
					}
				});
            }
        }).start();
    }

    /**
     * 获取从facebook获取好友列表
     * @param context
     * @param callback
     */
    public void getFriendsWithFacebookLogin(final Context context,final ISDKCallback<String> callback){
    	new Thread(new Runnable() {
            @Override
            public void run() {
                // Logout with bindFlag false runs first, then login with true, so the friend
                // request is only sent after a new login succeeds.
                FacebookHelper.getInstance().logout(context, false);
                FacebookHelper.getInstance().login(context,true, new RequestListener<String>() {

					@Override
					public void onSuccess(int resultCode, String data) {
						// The inner data parameter shadows the login result; only the friends
						// string reaches the caller, and the login JSON is discarded.
						FacebookHelper.getInstance().getFriends(context, new RequestListener<String>() {
							
							@Override
							public void onSuccess(int resultCode, String data) {
								callback.onSuccess(data);
							}
							
							@Override
							public void onFailed(int errorCode, String message) {
								ISDKException ex = new ISDKException(errorCode, message);
								callback.onError(ex);
							}
						});
					}

					@Override
					public void onFailed(int errorCode, String message) {
						ISDKException ex = new ISDKException(errorCode, message);
						callback.onError(ex);
					}
                });
            }
        }).start();
    }
	/**
	 * 获取从google plus获取好友列表
	 * @param context
	 * @param callback
	 */
    public void getFriendsWithGoogleLogin(final Context context,final ISDKCallback<String> callback){
    	new Thread(new Runnable() {
            @Override
            public void run() {
                 // Same logout, login, fetch chain as getFriendsWithFacebookLogin, through
                 // GooglePlusHelper.
                 GooglePlusHelper.getInstance().logout(context,false);
                 GooglePlusHelper.getInstance().login(context,true, new RequestListener<String>() {

					@Override
					public void onSuccess(int resultCode, String data) {
						GooglePlusHelper.getInstance().getFriends(context,new RequestListener<String>() {
							
							@Override
							public void onSuccess(int resultCode, String data) {
								callback.onSuccess(data);
							}
							
							@Override
							public void onFailed(int errorCode, String message) {
								ISDKException ex = new ISDKException(errorCode, message);
								callback.onError(ex);
							}
                     	});
					}

					@Override
					public void onFailed(int errorCode, String message) {
						ISDKException ex = new ISDKException(errorCode, message);
						callback.onError(ex);
					}
				});
             }
           }).start();
       
    }
    
    /**
     * 获取平台openid
     * @param context
     * @param userId
     * @param token
     * @param platform
     * @param callback
     */
    public void getOpenId(final Context context,final String userId,final String token,final String platform,final ISDKCallback<String> callback){
    	new Thread(new Runnable() {
			
		@Override
			public void run() {
				// The caller's ISDKCallback goes to AccountHelper directly, so results arrive
				// without the listener-to-exception wrapping used elsewhere; no checkInit is done.
				AccountHelper.getInstance().getOpenId(context, userId, token, platform,callback);
			}
        }).start();
    }
    /**
     * 获取被邀请好友列表
     * @param context
     * @param bundle
     * @param callback
     */
    public void getInvitedFriends(final Context context, final Bundle bundle,final ISDKCallback callback){
    	// Runs on the caller's thread and branches on open_oid: for "123" with a live Facebook
    	// session friends are fetched at once; for "123" without one, a bind-flagged login comes
    	// first; for null or "" bindWithFacebook runs with this same bundle before fetching.
    	String oid = bundle.getString("open_oid");
    	if(!StringUtils.isEmpty(oid)){
    		// The session check happens now, on the caller's thread, before any worker thread
    		// starts.
    		if(FacebookHelper.getInstance().isConnected()){
    			getFacebookFriends(context, new ISDKCallback<String>() {
					
					@Override
					public void onSuccess(String data) {
						callback.onSuccess(data);
					}
					
					@Override
					public void onError(ISDKException e) {
						callback.onError(e);
					}
				});
    		}else{
    			// Login uses bindFlag true; only its success leads to the friend fetch, and a
    			// login error is passed on unchanged.
    			loginWithFacebook(context, true,new ISDKCallback<String>() {
				
				@Override
				public void onSuccess(String data) {
					getFacebookFriends(context, new ISDKCallback<String>() {
						
						@Override
						public void onSuccess(String data) {
							callback.onSuccess(data);
						}
						
						@Override
						public void onError(ISDKException e) {
							callback.onError(e);
						}
					});
				}
				
				@Override
				public void onError(ISDKException e) {
					callback.onError(e);
				}
			});
    		}
    	}else{
    		// The bundle must carry ACCOUNT_UID, since bindWithFacebook reads the user id from it.
    		bindWithFacebook(context, bundle, new ISDKCallback<String>() {
				
				@Override
				public void onSuccess(String data) {
					// After a successful bind, the friends list, not the bind result, is what the
					// caller receives.
					getFacebookFriends(context, new ISDKCallback<String>() {
						
						@Override
						public void onSuccess(String data) {
							callback.onSuccess(data);
						}
						
						@Override
						public void onError(ISDKException e) {
							callback.onError(e);
						}
					});
				}
				
				@Override
				public void onError(ISDKException e) {
					// A bind failure does not always stop the friend fetch. Only error code 90003
					// whose message parses as JSON with status -1003, or does not parse, is reported to
					// the caller.
					// Any other 90003 status, and any other error code, still goes on to fetch
					// friends.
					if(e!=null&&e.getErrCode()==ReturnCodeConstants.ERR_CD_SERVER){
						try {
							JSONObject obj = new JSONObject(e.getMessage());
							if(obj!=null&&obj.getInt("status")==-1003){
								callback.onError(e);
							}else{
								getFacebookFriends(context, new ISDKCallback<String>() {
									@Override
									public void onSuccess(String data) {
										callback.onSuccess(data);
									}
									
									@Override
									public void onError(ISDKException e) {
										callback.onError(e);
									}
								});
							}
						} catch (JSONException e1) {
							// A message that is not JSON or lacks a numeric status: the bind
							// error is reported as it came.
							e1.printStackTrace();
							callback.onError(e);
						}
					}else{
						getFacebookFriends(context, new ISDKCallback<String>() {
							@Override
							public void onSuccess(String data) {
								callback.onSuccess(data);
							}
							
							@Override
							public void onError(ISDKException e) {
								callback.onError(e);
							}
						});
					}
				}
			});
    	}
    	
    }
    
    public void getInvitedData(Context context,ISDKCallback<String> callback){
    	// Synchronous with no checkInit; the caller's callback is handed to
    	// FacebookHelper.getInvitedData directly.
    	FacebookHelper.getInstance().getInvitedData(context,callback);
	}
    
    /**
	 * 解锁成就
	 * @param context
	 */
    public void unlockAchievement(final Context context,final String achievementId){
    	// Fire and forget on a new thread; no result is reported back to the caller.
    	new Thread(new Runnable() {
    		
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager unlockAchievement:Start");
                GooglePlusHelper.getInstance().unlockAchievement(context,achievementId);
                LogUtil.d("AccountManager unlockAchievement:End");
            }
        }).start();
	}
    
    /**
	 * 累加成就
	 * @param context
	 */
    public void incrementAchievement(final Context context,final String achievementId, final int step){
    	// step is forwarded as given; this method does not check its sign or range.
    	new Thread(new Runnable() {
    		
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager incrementAchievement:Start");
                GooglePlusHelper.getInstance().incrementAchievement(context,achievementId,step);
                LogUtil.d("AccountManager incrementAchievement:End");
            }
        }).start();
	}
    
    /**
	 * 提交积分
	 * @param context
	 */
    public void submitScore(final Context context,final String leaderboardId,final Long score){
    	// score is a boxed Long passed on as is; this method does not check it for null.
    	new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager submitScore:Start");
                GooglePlusHelper.getInstance().submitScore(context,leaderboardId,score);
                LogUtil.d("AccountManager submitScore:End");
            }
        }).start();
	}
    
    /**
	 * 查看成就
	 * @param context
	 */
    public void showAchievements(final Context context){
    	// Runs the helper call on a new worker thread after checkInit; nothing is returned to the
    	// caller.
    	new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager showAchievements:Start");
                GooglePlusHelper.getInstance().showAchievements(context);
                LogUtil.d("AccountManager showAchievements:End");
            }
        }).start();
	}
    
    /**
	 * 查看排行榜
	 * @param context
	 */
    public void showLeaderboard(final Context context){
    	// Same worker-thread pattern as showAchievements, with no callback.
    	new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager showLeaderboard:Start");
                GooglePlusHelper.getInstance().showLeaderboard(context);
                LogUtil.d("AccountManager showLeaderboard:End");
            }
        }).start();
    }
 }
