/*
 * Launch screen that shows the app version, gathers device and stored user data into the Session
 * singleton, and calls the launch service on a background thread before opening UIMain. onCreate
 * reads the package info and calls initDeviceInfo, which checks for a version change, loads
 * settings and user preferences, and ends by starting requestConfig. The worker thread copies the
 * server's token, site key, update info and tracking settings into Session, tries to fetch a
 * start-screen ad image, then sends a Message to handler. handleMessage runs on the main thread
 * and calls goMain, which records the current version, starts UIMain and finishes the splash.
 */
package com.norterix.udistributestore.app.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIMain;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.update.AppInitializer;
import com.norterix.udistributestore.update.AppVersionInfo;
import com.norterix.udistributestore.entity.ConfigStore;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EHomeItem;
import com.norterix.udistributestore.entity.model.EPlus;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.tracking.EPlusReporter;
import com.norterix.udistributestore.tracking.UserLogCollector;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.ChannelHelper;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.GoodsXmlUtil;
import com.norterix.udistributestore.utils.PrefsHelper;
import com.norterix.udistributestore.utils.ResponseParser;
import com.norterix.udistributestore.utils.TimeLogger;

import java.io.IOException;

import org.json.JSONObject;

/***
 * 启动页面
 * 
 *         获取广告
 */
public class UISplash extends BaseUI {
	private PackageInfo packageInfo;// APP参数
	private String username, password, openId, channel, deviceCode;// 用户名，密码，openId，渠道，设备令牌
	private TextView versionText;// 版本号
	/**
	 * Static, so it keeps its value across splash instances in one process; the worker sets it
	 * true once the ad drawable is stored.
	 */
	static boolean adLoaded = false;
	private Uri intentData;
	// 日志标签
	private String logTag = "Blin UISplash";
	/**
	 * Values for msg.what: statusOk after a successful launch call, statusError when launchApp
	 * returns null, statusAd once an ad is loaded.
	 */
	private final int statusOk = 0;
	private final int statusError = 1;
	private final int statusAd = 2;

	/**
	 * Filled in initDeviceInfo before loadUserSettings starts the thread that reads it.
	 */
	private String pushToken = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TimeLogger.logElapsed("Splash Created");
		try {
			// initDeviceInfo runs only inside this try, after packageInfo and the version label
			// are set, because it reads packageInfo.versionName.
			packageInfo = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			versionText = (TextView) findViewById(R.id.txtVer_splash);
			versionText.setText("Ver " + packageInfo.versionName);
			initDeviceInfo();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		TimeLogger.logElapsed("Splash Resumed");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected int getLayoutResId() {
		// The view is set directly here, so 0 is returned rather than a layout id.
		setContentView(R.layout.splash);
		return 0;
	}

	/**
	 * 版本变化时清理缓存标记并保存新版本号
	 */
	public void checkAppVersion(String version) {
		try {
			String preVersion = PrefsHelper.getVersion(this);
			// A null stored version skips everything; e.g. "2.7" to "3.0" clears the user and
			// token, deletes cached goods and saves "3.0", while "2.9" to "3.0" only deletes goods
			// and saves.
			if (preVersion != null && !preVersion.equals(version)) {
				// An empty stored version, or one below "2.8" compared part by part as numbers,
				// clears the saved user and token.
				if (preVersion.equals("")
						|| AppInitializer.compareVersions(preVersion, "2.8") < 0) { // 旧版本升级时清除用户信息和令牌
					PrefsHelper.clearUserInfo(this); // 注销信息
					PrefsHelper.clearToken(this);
				}
				GoodsXmlUtil.deleteGoods();// 清空标记.刷新数据
				PrefsHelper.saveVersion(version, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载SESSION
	 */
	public void loadSessionSettings() {
		// Defaults apply when a key is missing: site key "1", empty device id and distributor id.
		SharedPreferences setting = getSharedPreferences("Setting",
				Context.MODE_PRIVATE);
		Session.getInstance().setChannelType(setting.getString("SiteKey", "1"));
		Session.getInstance().setDeviceUuid(setting.getString("Cguid", ""));
		Session.getInstance().setDistributorId(setting.getString("distristId", ""));
	}

	/**
	 * 加载用户的SESSION
	 */
	public void loadUserSettings() {
		SharedPreferences prefs = getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		// Only when "auto" is true, as UIRegister.saveUser sets it, are the stored credentials and
		// saved token sent; otherwise every launch field is empty.
		boolean auto = prefs.getBoolean("auto", false);
		if (auto) {
			username = prefs.getString("username", "");
			password = prefs.getString("pwd", "");
			openId = prefs.getString("openId", "");
			channel = prefs.getString("channel", "");
			deviceCode = PrefsHelper.getToken(this);
		} else {
			username = "";
			password = "";
			openId = "";
			channel = "";
			deviceCode = "";
		}
		// Started last, so the user fields above are set before the thread reads them.
		requestConfig();
	}

	/**
	 * 异步线程请求各种配置和广告
	 */
	public void requestConfig() {
		new Thread() {
			public void run() {
				super.run();
				// One Message is filled in step by step and sent once at the end; its what stays
				// at the default 0 when launchApp returns a head code other than "1".
				final Message msg = new Message();
				try {
					ApiMessage am = ProductClient.launchApp(username, password,
							openId, channel, deviceCode, Session.getInstance().getShopId());
					if (am != null) {
						if (am.getHead().getCode().equals("1")) {
							JSONObject body = am.getBody();

							Session.getInstance().setAreaCode(
									am.getHead().getToken());
							// A non-empty token is saved to preferences, and the push device is
							// refreshed only when the head detail is also non-empty.
							if (!(am.getHead().getToken() == null || am
									.getHead().getToken().equals(""))) {
								// 保存
								PrefsHelper.saveToken(am.getHead().getToken(),
										UISplash.this);
								// 详情不为空时刷新推送设备
								if (!(am.getHead().getDetail().equals(""))) {
									ProductClient.setPushDevice(pushToken, 0); // 刷新
								}
							}

							// Overrides the "SiteKey" value loaded in loadSessionSettings only
							// when the server sends one.
							if (!(am.getHead().getSiteKey() == null || am
									.getHead().getSiteKey().equals(""))) {
								Session.getInstance().setChannelType(
										am.getHead().getSiteKey());
							}
							Session.getInstance().setPushToken(openId);

							// Update details are copied into an AppVersionInfo in Session only
							// when the body holds an "AppVer" object.
							if (body.optJSONObject("AppVer") != null) {
								JSONObject appVer = body
										.optJSONObject("AppVer");
								AppVersionInfo ai = new AppVersionInfo();
								ai.setDownloadUrl(appVer.optString("Url"));
								ai.setVersionName(appVer.optString("Version"));
								ai.setContent(appVer.optString("Info"));
								// ForceUpdate is read as text; a missing key counts as "0".
								ai.setForceUpdate(!appVer.optString("ForceUpdate", "0")
										.equals("0")); // 强制更新
								ai.setTitlePrefix(appVer.optString("Title"));
								ai.setTitleSuffix(appVer
										.optString("UpdatedPercentage"));
								Session.getInstance().setDeviceConfig(ai);
							}

							if (!(body.optString("Server").equals(""))) {
								// The server value is stored with "&sign=" appended to its end.
								String networkType = body.optString("Server")
										+ "&sign=";

								Session.getInstance()
										.setChannel(networkType);
							}
							if (!(body.optString("UserActionUrl").equals(""))) {
								String pageTag = body
										.optString("UserActionUrl");
								Session.getInstance().setPageTag(pageTag);
							}

							// optInt yields 0 for a missing or non-numeric field, so only positive
							// values replace the Session settings.
							int retryCount = body
									.optInt("UserActionUploadInterval");
							if (retryCount > 0) {
								Session.getInstance().setRetryCount(retryCount);
							}

							int timeoutSeconds = body
									.optInt("UserActionMaxRecords");
							if (timeoutSeconds > 0) {
								Session.getInstance().setTimeoutSeconds(
										timeoutSeconds);
							}

							// Success also reports a launch event with action type "0" and starts
							// the user log timer.
							msg.what = statusOk;

							EPlus ePlus = EPlusReporter.createLaunchEvent()
									.setYgm_action_type("0");
							EPlusReporter.report(ePlus);
							EPlusReporter.trackUmeng(ePlus);
							UserLogCollector.startTimer();
						}
					} else {
						msg.what = statusError;
						msg.obj = "您的网络已断开";
					}

					final Runnable timeoutTask = new Runnable() {

						public void run() {
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									if (!adLoaded) {
										TimeLogger.logDebug("启动页广告下载超时 ");
										handler.sendMessage(msg);
									}
								}
							}, 3000);
						}
					};

					TimeLogger.logDebug("启动页继续执行");
					// When an ad item comes back, its image is loaded on this thread and stored
					// with the item in Session, and msg.what becomes statusAd; a null item leaves
					// msg as set above.
					EHomeItem item = ProductClient.getStartScreenAd();
					if (item != null) {
						Drawable theImage = ProductClient.loadImageDrawable(
								item.getPictureUrl(), mActivity);
						TimeLogger.logElapsed("after got the drawable");
						item.setDrawable(theImage);
						Session.getInstance().setHomeItem(item);
						msg.what = statusAd;
						UISplash.adLoaded = true;
						handler.removeCallbacks(timeoutTask);
						TimeLogger.logDebug("启动页广告下载成功");
					}

				} catch (Exception e) {
					// Shows the exception's own message, or a generic retry text when it is null
					// or empty, then falls through so msg is still sent and the app moves on.
					String errorDet = "网络异常，请重试";
					if (e.getMessage() != null && !e.getMessage().equals("")) {
						errorDet = e.getMessage();
					}
					DialogManager.getInstance().showMessage(UISplash.this,
							errorDet);
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Created on the main thread with the activity, so this runs there; both branches call
			// goMain.
			if (!(Session.getInstance().getAppVersion()
					.equals(ConfigStore.getString(
							UISplash.this,
							"CONFIG_SKIP_VERSION_FLUSH")))) {

				//新版本第一次启动
               goMain();

			}else{
				goMain();
			}

		}
	};

	/**
	 * 切主页面
	 */
	public void goMain() {
		// Saves the running version under "CONFIG_SKIP_VERSION_FLUSH" so the next launch compares
		// equal in handleMessage, then finishes the splash so Back cannot return to it.
		ConfigStore.putString(UISplash.this,
				"CONFIG_SKIP_VERSION_FLUSH", Session.getInstance()
						.getAppVersion());
		TimeLogger.logElapsed("go main");
        startActivity(new Intent(this, UIMain.class));
        finish();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the whole process rather than only this activity; the catch logs only once
		// Session reports launched, then exits again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				System.exit(0);
				return true;
			} catch (Exception e) {
				if (Session.getInstance().isLaunched()) {
					Log.e("ERROR", "UISplash_onKeyDown(keyCode, event) ", e);
				}
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/***
	 * 获取设备参数并保存到Session中
	 */
	private void initDeviceInfo() {
		// 获取设备型号和系统版本
		String screenParam = Build.MODEL + "," + Build.VERSION.RELEASE + ","
				+ Build.VERSION.SDK_INT;
		// Model, release and SDK level joined by commas, e.g. model "X" on release "10" with SDK
		// 29 gives "X,10,29".
		Session.getInstance().setScreenParam(screenParam);
		// 获取手机唯一设备ID
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String id = tm.getDeviceId();
		Session.getInstance().setPlatformId(id);
		String androidId = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		Session.getInstance().setReferrer(androidId);
		// 获取app版本号
		Session.getInstance().setAppVersion(packageInfo.versionName);
		// 获取网络类型
		Session.getInstance().setNetworkType(
				ResponseParser.getNetworkType(this));
		// The calls that follow must stay in order: checkAppVersion may clear the stored user and
		// token, loadUserSettings then reads them and starts the launch request.
		Session.getInstance().setShopId(
				ChannelHelper.getInstance(this).getChannel());
		// 获取pushtoken
		pushToken = PushAgent.getInstance(this).getRegistrationId();
		// 检查版本变化
		checkAppVersion(packageInfo.versionName);
		// 获取SESSION参数
		loadSessionSettings();
		// 获取用户SESSION
		loadUserSettings();
		// 获取跳转内部链接参数
		intentData = getIntent().getData();
		// The deep-link URI is stored after requestConfig has already started its thread.
		if (intentData != null) {
			Session.getInstance().setDeepLinkUri(intentData);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears messages and callbacks still queued on the handler when the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
