/*
 * Sets up the application process. It installs MultiDex, tracks the resumed activity, starts Getui
 * push, and, in the main process only, starts RongIM with custom gift messages, a custom extension
 * module and a user-info provider. It also starts the Agora RTC/RTM managers, the Baidu map SDK
 * and the SVGA parser, and installs a 128 MiB HTTP response cache. initAppTopViewInfo sets the
 * default title bar and loading view styling, registers the push services and starts the X5 web
 * core. getResources pins the font scale to 1, so text ignores the system font size.
 */
package com.zenroto.shitoudianjing.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.baidu.mapapi.SDKInitializer;
import com.zenvirix.hhsoftlibrarykit.manager.HHSoftDefaultTopViewManager;
import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftApplication;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.igexin.sdk.PushManager;
import com.opensource.svgaplayer.SVGAParser;
import com.tencent.smtt.sdk.QbSdk;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserSimpleInfo;
import com.zenroto.shitoudianjing.model.rongcustommsg.GiftMessage;
import com.zenroto.shitoudianjing.model.rongcustommsg.NoticeGiftMessage;
import com.zenroto.shitoudianjing.utils.ActivityManager;
import com.zenroto.shitoudianjing.utils.getui.GetuiIntentService;
import com.zenroto.shitoudianjing.utils.getui.GetuiPushService;

import io.agora.chatroom.manager.RtcManager;
import io.agora.chatroom.manager.RtmManager;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rong.SampleExtensionModule;
import rong.provider.GiftMessageProvider;

/**
 * 自定义application
 */
public class HuahanApplication extends HHSoftApplication {
	/**
	 * Set in onCreate; getMyApplicationContext depends on it.
	 */
	private static HuahanApplication application;
	private static final String TAG = HuahanApplication.class.getSimpleName();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed in attachBaseContext, before onCreate, so classes in secondary dex
		// files can load during startup.
		MultiDex.install(HuahanApplication.this);

	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The static field is set first, so code called later in onCreate can use
		// getMyApplicationContext.
		application = this;
		// 注册声明周期回调，在回调方法里将当前活动的Activity给记录
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				// Only onActivityResumed does work. It records each activity that comes to the
				// front, so ActivityManager always holds the most recently resumed one.
				ActivityManager.getInstance().setCurrentActivity(activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}
		});

		PushManager.getInstance().initialize(this.getApplicationContext());

		/**
		 * rong连接服务器的核心方法
		 * 此应用程序的包名，判断是不是在当前进程
		 */
		if (getApplicationInfo().packageName.equals(SystemUtils.getCurProcessName(getApplicationContext()))) {
			// Application.onCreate runs in every process of the app. The process-name check limits
			// IM and push setup to the process named after the package.
			RongIM.init(this, "YOUR_RONG_APP_KEY");
			PushConfig config = new PushConfig.Builder().build();
			RongPushClient.setPushConfig(config);
			RongPushClient.init(this, "YOUR_RONG_APP_KEY");

			// Custom message types are registered after RongIM.init. GiftMessageProvider renders
			// gift messages in the conversation UI.
			RongIM.registerMessageType(GiftMessage.class);
			RongIM.registerMessageType(NoticeGiftMessage.class);
			RongIM.registerMessageTemplate(new GiftMessageProvider());
			setMyExtensionModule();
			RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
				@Override
				public UserInfo getUserInfo(String s) {
					// The cached entry is taken first and used as the fallback when the server
					// lookup fails or returns a code other than 100.
					final UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(s);
					UserDataManager.userSimpleInfo(s, (call, response) -> {
						if (100 == response.code) {
							UserSimpleInfo simpleInfo = (UserSimpleInfo) response.object;
							// A code of 100 is treated as success. The server's id, nickname and
							// avatar replace the cached entry.
							UserInfo newUserInfo = new UserInfo(simpleInfo.getUserID(), simpleInfo.getNickName(), Uri.parse(simpleInfo.getHeadImg()));
							RongIM.getInstance().refreshUserInfoCache(newUserInfo);
						} else {
							RongIM.getInstance().refreshUserInfoCache(userInfo);
						}
					}, (call, t) -> {
						RongIM.getInstance().refreshUserInfoCache(userInfo);
					});
					// The provider returns null at once and supplies the user later through
					// refreshUserInfoCache. The true flag asks RongIM to cache the result.
					return null;
				}
			}, true);
		}

		RtcManager.instance(this).init();
		RtmManager.instance(this).init();
		SDKInitializer.initialize(getApplicationContext());
		SVGAParser.Companion.shareParser().init(this);
		try {
			File externalCacheDir = getCacheDir();
			File cacheFile = new File(externalCacheDir, "svga");
			// The cache lives in the app's internal cache directory under "svga", capped at 1024 *
			// 1024 * 128 bytes (128 MiB). An IOException is only printed, and the app runs without
			// an HTTP cache.
			HttpResponseCache.install(cacheFile, 1024 * 1024 * 128);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initAppTopViewInfo() {
		// These static defaults change the shared title bar and loading view for every page.
		HHSoftDefaultTopViewManager.mTopViewInfo.titleSize = 18;

		HHSoftDefaultTopViewManager.mTopViewInfo.titleTextColor = "#323232";
		HHSoftDefaultTopViewManager.mTopViewInfo.topLineColor = "#F7F7F7";
		HHSoftDefaultTopViewManager.mTopViewInfo.topLineHeight = 1;

		HHSoftDefaultTopViewManager.mTopViewInfo.backLeftDrawable = R.drawable.top_back_black;

		HHSoftDefaultTopViewManager.mTopViewInfo.topBackgroundColor = "#FFFFFF";
		HHSoftLoadViewManager.mLoadViewConfig.loadViewBgColor = "#FFFFFF";

		// This initialize call also names GetuiPushService. onCreate calls initialize again
		// without a service class, so push is initialized twice.
		PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GetuiIntentService.class);

		//x5内核初始化
		initX5WebView();
	}

	@Override
	protected HHSoftLoadViewManager.LoadMode initAppLoadMode() {
		return HHSoftLoadViewManager.LoadMode.PROGRESS;
	}

	/**
	 * Works only after onCreate has set the static field.
	 */
	public static Context getMyApplicationContext() {
		return application.getApplicationContext();
	}

	/**
	 * 初始化x5内核
	 */
	private void initX5WebView() {
		//x5內核初始化接口
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean arg0) {
				//x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
				HHSoftLogUtils.i("app", " onViewInitFinished is " + arg0);
			}

			@Override
			public void onCoreInitFinished() {
			}
		};
		//x5內核初始化接口
		QbSdk.initX5Environment(getApplicationContext(),  cb);
	}

	/**
	 * 适用于解决部分手机系统界面字体过小的问题而影响到app的正常显示
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A non-default font scale triggers getResources, which resets the scale before the
		// superclass handles the change.
		if (newConfig.fontScale != 1)//非默认值
		{
			getResources();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		// If the system font scale is not 1, it is set back to 1 and pushed into the Resources.
		// With a scale of 1.3, for example, text still renders at its default size.
		if (resources != null && resources.getConfiguration().fontScale != 1) {
			//非默认值
			Configuration configuration = resources.getConfiguration();
			configuration.fontScale = 1;
			//在获取res时让字体大小不受系统字体大小影响
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		}
		return resources;
	}

	public void setMyExtensionModule() {
		// DefaultExtensionModule is swapped for SampleExtensionModule. A null list, or one without
		// a default module, registers nothing.
		List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
		IExtensionModule defaultModule = null;
		if (moduleList != null) {
			for (IExtensionModule module : moduleList) {
				if (module instanceof DefaultExtensionModule) {
					defaultModule = module;
					break;
				}
			}
			if (defaultModule != null) {
				RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
				RongExtensionManager.getInstance().registerExtensionModule(new SampleExtensionModule());
			}
		}
	}

}
