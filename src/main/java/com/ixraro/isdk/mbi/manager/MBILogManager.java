/*
 * Queues event-log writes onto one background thread, so callers return without waiting for file
 * I/O. Each public print method first runs check, which needs a non-null context and a non-empty
 * log directory name from MBIServiceManager. It then submits a task that builds the event's text
 * with a LogUtils get...Content call and writes it with LogUtils.printLogContent under the
 * matching LOGNAME file. When the write reports failure, the text is rebuilt and written once
 * more, and exceptions are only logged. init must run before any print call, and onDestroy stops
 * the executor.
 */
package com.ixraro.isdk.mbi.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.isdk.mbi.constant.MBIConstant.LOGNAME;
import com.ixraro.isdk.mbi.log.MBILog;
import com.ixraro.isdk.mbi.util.LogUtils;
import com.ixraro.isdk.mbi.util.SPUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description MBI日志管理类
 */
public class MBILogManager {

	/**
	 * Shared MBILog instance used both for diagnostic messages and for caught exceptions.
	 */
	private static MBILog log = MBILog.getInstance();

	/**
	 * Null until init and again after onDestroy. Each print method dereferences it without a null
	 * check, so a print call outside that window throws NullPointerException on the calling thread
	 * once check has passed.
	 */
	private static ExecutorService pool = null;

	/**
	 * 日志线程初始化
	 */
	public static void init() {
		// Guarded so repeated init calls reuse the running executor instead of creating a second
		// one. A single thread runs queued writes one at a time in submit order, so two events
		// never write concurrently.
		if (pool == null) {
			pool = Executors.newSingleThreadExecutor();
		}
		log.d("MBILogManager init finish");
	}

	/**
	 * 获取ExecutorService
	 * 
	 * @return
	 */
	public static ExecutorService getExecutorService() {
		// Returns null before init or after onDestroy.
		return pool;
	}

	/**
	 * 数据合法性检查
	 * 
	 * @param context
	 * @return
	 */
	private static boolean check(final Context context) {
		// Example: a non-null context with log directory name "" fails the second test, so the
		// caller returns without queueing anything. onDestroy clears the name to null, which also
		// stops every later print call here.
		boolean b = false;
		if (context == null) {
			log.e("printLog context is null");
		} else if (TextUtils.isEmpty(MBIServiceManager.getLogDirName())) {
			log.e("MBIServiceManager.setLogDirName() is null");
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * 记录激活数据
	 * 
	 * @param context
	 */
	public static void printActiveLog(final Context context) {
		// Validation happens on the caller's thread before anything is queued, so a failed check
		// produces only the error log line.
		if (!check(context)) {
			return;
		}
		// The executor runs this task on its single worker thread; the Thread wrapper is only used
		// as a Runnable.
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String content = LogUtils.getActiveContent(context);
					// printLogContent returns false on a failed write. The content is rebuilt
					// rather than reused, so anything LogUtils reads at build time is read again
					// for the second attempt.
					boolean b = LogUtils.printLogContent(context, content,
							LOGNAME.ACTIVE);
					// 失败重新获取一次
					if (!b) {
						content = LogUtils.getActiveContent(context);
						// The second write's result is ignored: after two failures the event is
						// dropped.
						LogUtils.printLogContent(context, content,
								LOGNAME.ACTIVE);
					}
				} catch (Exception e) {
					// Any exception, whether from building or writing, ends only this task; the
					// executor keeps serving later tasks.
					log.e(e);
				}
			}
		}));
	}

	/**
	 * 记录SDK启动日志
	 * 
	 * @param context
	 */
	public static void printSDKStartLog(final Context context) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Same build, write and single-retry pattern as printActiveLog, writing to
					// sdkstart.log.
					String content = LogUtils.getSDKStartContent(context);
					boolean b = LogUtils.printLogContent(context, content,
							LOGNAME.SDK_START);
					// 失败重新获取一次
					if (!b) {
						content = LogUtils.getSDKStartContent(context);
						LogUtils.printLogContent(context, content,
								LOGNAME.SDK_START);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * 记录充值数据
	 * 
	 * @param context
	 * @param result
	 * @param amount
	 * @param uid
	 */
	public static void printRechargeButLog(final Context context,
			final int result, final float amount, final String uid) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// result, amount and uid are captured final values, passed unchanged to both
					// build attempts.
					String content = LogUtils.getRechargeButContent(context,
							result, amount, uid);
					boolean b = LogUtils.printLogContent(context, content,
							LOGNAME.RECHANGEBUT);
					// 失败重新获取一次
					if (!b) {
						content = LogUtils.getRechargeButContent(context,
								result, amount, uid);
						LogUtils.printLogContent(context, content,
								LOGNAME.RECHANGEBUT);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * 邀请按钮点击日志
	 * 
	 * @param context
	 * @param uid
	 */
	public static void printInvitationButLog(final Context context,
			final String uid) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String content = LogUtils.getInvitationButContent(context,
							uid);
					// Written under invitationbut.log, separate from the invitation.log that
					// printInvitationLog writes.
					boolean b = LogUtils.printLogContent(context, content,
							LOGNAME.INVITATIONBUT);
					// 失败重新获取一次
					if (!b) {
						content = LogUtils.getInvitationButContent(context,
								uid);
						LogUtils.printLogContent(context, content,
								LOGNAME.INVITATIONBUT);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * 邀请日志
	 * 
	 * @param context
	 * @param requestId
	 * @param num
	 * @param uid
	 */
	public static void printInvitationLog(final Context context,
			final String requestId, final int num, final String uid) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// requestId, num and uid go to LogUtils unchanged; no range or null checks are
					// applied here.
					String content = LogUtils.getInvitationContent(context, requestId,
							num, uid);
					boolean b = LogUtils.printLogContent(context, content,
							LOGNAME.INVITATION);
					// 失败重新获取一次
					if (!b) {
						content = LogUtils.getInvitationContent(context, requestId,
								num, uid);
						LogUtils.printLogContent(context, content,
								LOGNAME.INVITATION);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * ADWORDS激活日志（仅在保存的referrer不为空时记录）
	 * 
	 * @param context
	 */
	public static void printAdwordsLog(final Context context) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits two seconds on the worker thread before reading the saved referrer.
					// Because the executor has one thread, every task queued after this one is
					// held back by the same delay.
					Thread.sleep(2000);
					String referrer = SPUtils.getReferrerSP(context);
					// A null or empty referrer means nothing is pending, so no log is written and
					// the stored value stays as it is.
					if (!TextUtils.isEmpty(referrer)) {
						log.d("referrer:" + referrer);
						String content = LogUtils.getAdwordsContent(context,
								referrer);
						boolean b = LogUtils.printLogContent(context, content,
								LOGNAME.ADWORDS);
						// 失败重新获取一次
						if (!b) {
							// 记录失败了，获取一次再试一次
							content = LogUtils.getAdwordsContent(context,
									referrer);
							b = LogUtils.printLogContent(context, content,
									LOGNAME.ADWORDS);
							if (b) {
								// The referrer is cleared only after a successful write. Example:
								// a referrer is saved, the first write fails and the retry
								// succeeds, so the stored value becomes "" and later calls write
								// nothing. If both writes fail, it stays saved and the next
								// printAdwordsLog call tries again.
								SPUtils.setReferrerSP(context, "");
							}
						} else {
							SPUtils.setReferrerSP(context, "");
						}
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * 记录获取token日志
	 * 
	 * @param context
	 * @param uid
	 */
	public static void printGetTokenLog(final Context context, final String uid) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// getTokenContent takes uid before context, the reverse of the other builders'
					// argument order.
					String content = LogUtils.getTokenContent(uid, context);
					boolean b = LogUtils.printLogContent(context, content,
							LOGNAME.TOKEN);
					// 失败重新获取一次
					if (!b) {
						content = LogUtils.getTokenContent(uid, context);
						LogUtils.printLogContent(context, content,
								LOGNAME.TOKEN);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * 绑定日志
	 * 
	 * @param context
	 * @param platform
	 * @param uid
	 * @param isSuccess
	 * @param oid
	 * @param name
	 * @param email
	 * @param gender
	 * @param agerange
	 */
	public static void printBindLog(final Context context, final String platform,
			final String uid, final String isSuccess, final String oid,
			final String name, final String email, final String gender, final String agerange) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// All eight event fields, isSuccess included, are passed through as strings
					// with no checks.
					String content = LogUtils.getBindContent(context, platform,
							uid, isSuccess, oid, name, email, gender, agerange);
					boolean b = LogUtils.printLogContent(context, content,
							LOGNAME.BIND);
					// 失败重新获取一次
					if (!b) {
						content = LogUtils.getBindContent(context, platform, uid,
								isSuccess, oid, name, email, gender, agerange);
						LogUtils.printLogContent(context, content, LOGNAME.BIND);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * 解除绑定
	 * 
	 * @param context
	 * @param platform
	 * @param uid
	 * @param isSuccess
	 * @param oid
	 */
	public static void printUnBindLog(final Context context, final String platform,
			final String uid, final String isSuccess, final String oid) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Unbind carries the same platform, uid, isSuccess and oid fields as bind,
					// without the profile fields.
					String content = LogUtils.getUnBindContent(context, platform,
							uid, isSuccess, oid);
					boolean b = LogUtils.printLogContent(context, content,
							LOGNAME.UNBIND);
					// 失败重新获取一次
					if (!b) {
						content = LogUtils.getUnBindContent(context, platform, uid,
								isSuccess, oid);
						LogUtils.printLogContent(context, content,
								LOGNAME.UNBIND);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * 记录游戏切换账户数据
	 * 
	 * @param context
	 * @param platform
	 * @param uid
	 * @param isSuccess
	 */
	public static void printSwitchLog(final Context context,
			final String platform, final String uid, final String isSuccess) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// platform, uid and isSuccess describe the account switch. A failed write is
					// retried once with rebuilt content, as for the other events.
					String content = LogUtils.getSwitchContent(context, platform,
							uid, isSuccess);
					boolean b = LogUtils.printLogContent(context, content,
							LOGNAME.SWITCH);
					// 失败重新获取一次
					if (!b) {
						content = LogUtils.getSwitchContent(context, platform, uid,
								isSuccess);
						LogUtils.printLogContent(context, content,
								LOGNAME.SWITCH);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * 记录游戏事件
	 * 
	 * @param context
	 * @param event
	 */
	public static void printGameEventLog(final Context context,
			final String event) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// event is passed as given; a null event reaches LogUtils unchanged.
					String content = LogUtils
							.getGameEventContent(context, event);
					boolean b = LogUtils.printLogContent(context, content,
							LOGNAME.GAME);
					// 失败重新获取一次
					if (!b) {
						content = LogUtils.getGameEventContent(context,
								event);
						LogUtils.printLogContent(context, content,
								LOGNAME.GAME);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * 打开BANNER日志
	 * 
	 * @param context
	 * @param platform
	 * @param uid
	 * @param bannerId
	 * @param isForced
	 * @param canClick
	 */
	public static void printBannerOpenLog(final Context context,
			final String platform, final String uid, final String bannerId,
			final String isForced, final String canClick) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// isForced and canClick are strings, not booleans, and are forwarded
					// untouched.
					String content = LogUtils.getOpenBannerContent(context,
							platform, uid, bannerId, isForced, canClick);
					boolean b = LogUtils.printLogContent(context, content,
							LOGNAME.OPENBANNER);
					// 失败重新获取一次
					if (!b) {
						content = LogUtils.getOpenBannerContent(context,
								platform, uid, bannerId, isForced, canClick);
						LogUtils.printLogContent(context, content,
								LOGNAME.OPENBANNER);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * 点击BANNER日志
	 * 
	 * @param context
	 * @param platform
	 * @param uid
	 * @param bannerId
	 */
	public static void printBannerClickLog(final Context context,
			final String platform, final String uid, final String bannerId) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String content = LogUtils.getClickBannerContent(context,
							platform, uid, bannerId);
					boolean b = LogUtils.printLogContent(context, content,
							LOGNAME.CLICKBANNER);
					// 失败重新获取一次
					if (!b) {
						content = LogUtils.getClickBannerContent(context,
								platform, uid, bannerId);
						LogUtils.printLogContent(context, content,
								LOGNAME.CLICKBANNER);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * 记录点击分享
	 * 
	 * @param context
	 * @param shareMsg
	 * @param platform
	 * @param uid
	 */
	public static void printShareLog(final Context context,
			final String shareMsg, final String platform, final String uid) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String content = LogUtils.getShareContent(context,
							shareMsg, platform, uid);
					boolean b = LogUtils.printLogContent(context, content,
							LOGNAME.SHARE);
					// 失败重新获取一次
					if (!b) {
						content = LogUtils.getShareContent(context, shareMsg,
								platform, uid);
						LogUtils.printLogContent(context, content,
								LOGNAME.SHARE);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * 记录完成分享
	 * 
	 * @param context
	 * @param shareMsg
	 * @param platform
	 * @param uid
	 */
	public static void printFinishShareLog(final Context context,
			final String shareMsg, final String platform, final String uid) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// printShareLog and printFinishShareLog take the same arguments and differ
					// only in builder and target file (share.log versus finishshare.log).
					String content = LogUtils.getFinishShareContent(context,
							shareMsg, platform, uid);
					boolean b = LogUtils.printLogContent(context, content,
							LOGNAME.FINISHSHARE);
					// 失败重新获取一次
					if (!b) {
						content = LogUtils.getFinishShareContent(context,
								shareMsg, platform, uid);
						LogUtils.printLogContent(context, content,
								LOGNAME.FINISHSHARE);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * 记录点击求助
	 * 
	 * @param context
	 * @param helpMsg
	 * @param platform
	 * @param uid
	 */
	public static void printAskHelpLog(final Context context,
			final String helpMsg, final String platform, final String uid) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String content = LogUtils.getAskHelpContent(context, helpMsg,
							platform, uid);
					boolean b = LogUtils.printLogContent(context, content,
							LOGNAME.ASKHELP);
					// 失败重新获取一次
					if (!b) {
						content = LogUtils.getAskHelpContent(context, helpMsg,
								platform, uid);
						LogUtils.printLogContent(context, content,
								LOGNAME.ASKHELP);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * 回应求助
	 * 
	 * @param context
	 * @param helpMsg
	 * @param platform
	 * @param uid
	 * @param targetUid
	 */
	public static void printAnswerHelpLog(final Context context,
			final String helpMsg, final String platform, final String uid,
			final String targetUid) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// targetUid is the one extra field compared with printAskHelpLog.
					String content = LogUtils.getAnswerHelpContent(context,
							helpMsg, platform, uid, targetUid);
					boolean b = LogUtils.printLogContent(context, content,
							LOGNAME.ANSWERHELP);
					// 失败重新获取一次
					if (!b) {
						content = LogUtils.getAnswerHelpContent(context, helpMsg,
								platform, uid, targetUid);
						LogUtils.printLogContent(context, content,
								LOGNAME.ANSWERHELP);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * 关闭日志线程池
	 */
	public static void onDestroy() {
		// shutdown lets already-queued writes finish but rejects new ones. Nulling the field lets
		// a later init create a fresh executor.
		if (pool != null) {
			pool.shutdown();
			pool = null;
		}
	}

}
