/*
 * Sets up the application process: it initializes libraries and caches server-side settings in
 * local preferences. onCreate assigns the static instance, the shared Gson and both preference
 * wrappers first, because the later SDK setup and every network callback read them. The payment,
 * download, push, live and IM SDKs start only when spImp reports a first login. Three asynchronous
 * requests (app version, page settings, decoration) then write their results into the preferences
 * when they return, so a screen that reads them early may see older values.
 */
package com.rennolix.tjp;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.danikula.videocache.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.rennolix.tjp.sp.SpImp;
import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.model.app.AppPageModel;
import com.rennolix.tjp.yunzhong.model.app.AppVersionModel;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.decoration.YzDecorationUtils;
import com.rennolix.tjp.yunzhong.utils.setting.YzSettingUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.rtmp.TXLiveBase;

import java.io.File;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class MyApp extends Application {

	/**
	 * Null until onCreate runs, so getInstance must not be relied on before the Application is
	 * created.
	 */
	private static MyApp instance = null;
	private SpImp spImp;
	private Gson gson;
	private YzSpImp yzSpImp;

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Fresco.initialize(this);
		// Must precede initSdk, because initLive passes this static field to the live SDK.
		instance = this;
		gson = new Gson();
		spImp = SpImp.getInstance(this);
		yzSpImp = YzSpImp.getInstance(this);
		if (spImp.isFirstLogin()) {
			initSdk();
		}
		initAppVersion();
		initAppPage();
		ARouter.init(this);
		initDecorate();
		initVideoManager();

	}

	/**
	 * On API 28 and later, the process name plus "_cps" gives each process its own WebView data
	 * directory; this has to happen before any WebView is created in that process.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		/**
		 * 9.0上的WebView 适配方案-->时显示多进程失败，防止崩溃解决方案
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WebView.setDataDirectorySuffix(getProcessName() + "_cps");
		}
	}

	/**
	 * Also public, so callers can run the SDK setup again outside the first-login path in
	 * onCreate.
	 */
	public void initSdk() {
		// The returned path is discarded; the call only ensures the image directory exists.
		imgFilePath();

		AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
			@Override
			public void onSuccess() {
				Log.i("jfc", "初始化成功");
			}

			@Override
			public void onFailure(int i, String s) {
				Log.i("jfc", i + "=初始化失败=" + s);
				Toast.makeText(MyApp.this, i + "=初始化失败=" + s, Toast.LENGTH_SHORT).show();
			}
		});

		// Both connect and read timeouts are 15_000 milliseconds, that is, 15 seconds.
		FileDownloader.setupOnApplicationOnCreate(this)
				.connectionCreator(new FileDownloadUrlConnection
						.Creator(new FileDownloadUrlConnection.Configuration()
						.connectTimeout(15_000)
						.readTimeout(15_000))
				)
				.commit();

		XGPushConfig.enableDebug(this, false);

		//初始化直播SDK
		initLive();
		//腾讯IM初始化
		initIM();
	}


	/**
	 * Flags an update only when the server's version code is newer; for example, local 129 against
	 * server 130 sets the flag and stores the raw JSON, while an equal value writes nothing, and
	 * this method never clears an earlier flag.
	 */
	private void initAppVersion() {
		try {
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			YzSettingUtils.getInstance(MyApp.this).getCpsAppVersion(
					getPackageName(),
					versionCode,
					new YzHttpCallback() {
						@Override
						public void onSuccessCallback(String yzcsResponse, YzBaseModel base) {
							AppVersionModel appVersionModel = gson.fromJson(base.data, AppVersionModel.class);
							if (appVersionModel.getVersion_code() > versionCode) {
								spImp.setUpdateApp(true);
								spImp.setUpdateAppJson(base.data);
							}
						}
						@Override
						public void onSuccessCallback(String response) {

                        }

						@Override
						public void onAuthorizationFailureCallback() {

                        }

						@Override
						public void onFailureCallback(int code, String message) {
						}

						@Override
						public void onComplete() {
						}
					}
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies each page-setting field into yzSpImp, turning integer flags such as is_search_coupon
	 * into booleans by comparing them with 1.
	 */
	private void initAppPage() {
		YzSettingUtils.getInstance(MyApp.this, true).getCpsPageSetting(new YzHttpCallback() {
			@Override
			public void onSuccessCallback(String response, YzBaseModel base) {
				System.out.println("initAppPage=" + response);
				AppPageModel appPageModel = gson.fromJson(base.data, AppPageModel.class);
				yzSpImp.setMessageOpenState(appPageModel.getMessage_open_state());
				yzSpImp.setMemberCancelStatus(appPageModel.getMember_cancel_status());
				yzSpImp.setCpsMenu(base.data);
				yzSpImp.setDecorateState(appPageModel.getIs_decorate());
				yzSpImp.setSearchCoupon(appPageModel.getIs_search_coupon() == 1);
				yzSpImp.setWithdraw(appPageModel.getIs_withdraw() == 1);
				yzSpImp.setSearchDivType(appPageModel.getSearch_div_type());
				yzSpImp.setIsAdvertise(appPageModel.getIs_advertise());
				yzSpImp.setDecorateBottomMenu(appPageModel.getDecorate_bottom_menu());
				yzSpImp.setDecorateBottomDefaultColor(appPageModel.getDecorate_bottom_default_color());
				yzSpImp.setDecorateBottomSelectColor(appPageModel.getDecorate_bottom_select_color());
				yzSpImp.setDecorateIconShow(appPageModel.getDecorate_icon_show());
				yzSpImp.setDecorateIconLocation(appPageModel.getDecorate_icon_location());
				// The three login flags and the register type are stored only when login_type is
				// present, so otherwise the stored values stay as they were.
				if (appPageModel.getLogin_type() != null) {
					yzSpImp.setLoginTypeWechat(appPageModel.getLogin_type().getWechat());
					yzSpImp.setLoginTypeMobile(appPageModel.getLogin_type().getMobile());
					yzSpImp.setLoginTypeSms(appPageModel.getLogin_type().getSms());
					yzSpImp.setRegisterType(appPageModel.getRegister_type());
				}
				// A status of "1" enables captcha login and any other non-empty status disables
				// it, while a null or empty status leaves the stored value unchanged.
				if (appPageModel.getSms() != null && !TextUtils.isEmpty(appPageModel.getSms().getStatus())) {
					yzSpImp.setCaptchaLogin(appPageModel.getSms().getStatus().equals("1"));
				}
			}

			@Override
			public void onSuccessCallback(String response) {

			}

			@Override
			public void onAuthorizationFailureCallback() {

			}

			@Override
			public void onFailureCallback(int code, String message) {
				System.out.println(message);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Stores the raw decoration payload without parsing it; readers of setDecorateInfo do the
	 * parsing.
	 */
	private void initDecorate() {
		YzDecorationUtils.getInstance(this).getDecorate(new YzHttpCallback() {
			@Override
			public void onSuccessCallback(String response, YzBaseModel base) {
				System.out.println("initDecorate=" + response);
				yzSpImp.setDecorateInfo(base.data);
			}

			@Override
			public void onSuccessCallback(String response) {

			}

			@Override
			public void onAuthorizationFailureCallback() {

			}

			@Override
			public void onFailureCallback(int code, String message) {

			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Creates the tjp/img directory under external storage when it is missing or is not a
	 * directory, but returns the storage root rather than that directory.
	 */
	private String imgFilePath() {
		String filepath = Environment.getExternalStorageDirectory().getPath();
		File f = new File(filepath + "/tjp/img");
		if (!f.exists() || !f.isDirectory()) {
			f.mkdirs();
		}
		return filepath;
	}

	/**
	 * Sets the global player configuration: it uses the platform MediaPlayer and allows playback
	 * on mobile data.
	 */
	private void initVideoManager() {
		VideoViewManager.setConfig(VideoViewConfig.newBuilder()
				.setLogEnabled(false)  //调试的时候请打开日志，方便排错
				.setPlayerFactory(AndroidMediaPlayerFactory.create())
				.setPlayOnMobileNetwork(true) //使用移动网络播放
				.build());
		Logger.setDebug(false);
	}

	private void initLive() {
		// The licence URL and key come from string resources.
		TXLiveBase.getInstance().setLicence(instance, getResources().getString(R.string.licenceUrl),
				getResources().getString(R.string.licenseKey));
	}

	private void initIM() {
		// An empty app ID skips IM setup; a non-empty value that is not numeric makes parseInt
		// throw.
		if (TextUtils.isEmpty(getResources().getString(R.string.imSDKAppID))) {
			return;
		}
		V2TIMSDKConfig config = new V2TIMSDKConfig();
		config.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_INFO);
		V2TIMManager.getInstance().initSDK(getApplicationContext(), Integer.parseInt(getResources().getString(R.string.imSDKAppID)), config, new V2TIMSDKListener() {

			@Override
			public void onConnectSuccess() {
				super.onConnectSuccess();
			}
		});
	}
}
