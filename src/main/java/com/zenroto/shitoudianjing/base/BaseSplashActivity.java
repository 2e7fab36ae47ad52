/*
 * Shows a full-screen splash image and, after a delay, calls onSplashImageFinish once on a Timer
 * thread. initValues creates the cache directories, chooses the image, and schedules the callback.
 * onStop cancels the timer only when the activity is finishing or being recreated. Subclasses
 * supply the default image, the server image loading and the finish action, and may change the
 * delay and the local-file mode.
 */
package com.zenroto.shitoudianjing.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.constant.ConstantParam;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseSplashActivity extends HHSoftUIBaseActivity {
	private ImageView mSplashImageView;
	private RelativeLayout mSplashLayout;
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and fullscreen flag are set before super.onCreate and setContentView,
		// because features must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// The inherited title bar is emptied so the splash covers the whole screen.
		topViewManager().topView().removeAllViews();

		setContentView(initView());
		initValues();
	}

	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.hh_activity_splash, null);
		mSplashImageView = getViewByID(view, R.id.hh_img_splash);
		mSplashLayout = getViewByID(view, R.id.hh_rl_splash);
		return view;
	}

	public void initValues() {
		HHSoftFileUtils.createDirectory(ConstantParam.BASE_CACHR_DIR);
		HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
		HHSoftFileUtils.createDirectory(ConstantParam.LOG_SAVE_CACHE);
		setSplashImage();
		timer=new Timer();
		// The period is 1000ms, but the task cancels the timer on its first run, so the callback
		// runs once after getSplashLastTime() (3000ms by default). It runs on the Timer thread,
		// not the UI thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				onSplashImageFinish();
				timer.cancel();
				timer=null;
			}
		}, getSplashLastTime(), 1000);
	}

	private void setSplashImage() {
		// In local-file mode, a saved path loads through Glide, and an empty one uses the bundled
		// image. loadImageFromServer is then called whether or not a path was found.
		if (isUseLocalFile()) {
			String flPath = SharedPreferencesUtils.getInfo(getPageContext(),
					"preference_splash_drawable_local_path");
			if (TextUtils.isEmpty(flPath)) {
				mSplashImageView.setImageResource(getSplashImageID());
			} else {
				try {
					Glide.with(this).load(flPath).into(mSplashImageView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loadImageFromServer();
		} else {
			mSplashImageView.setImageResource(getSplashImageID());
		}
	}

	@Override
	protected void onStop() {
		// The timer is cancelled when finishing or when recreated for a configuration change. Any
		// other stop still lets the callback fire.
		Timer currentTimer = timer;
		if ((isFinishing() || isChangingConfigurations()) && currentTimer!=null){
			currentTimer.cancel();
		}
		super.onStop();
	}

	protected final RelativeLayout getSplashLayout() {
		return mSplashLayout;
	}

	protected abstract int getSplashImageID();

	protected abstract void loadImageFromServer();

	protected int getSplashLastTime() {
		return 3000;
	}

	protected boolean isUseLocalFile() {
		return false;
	}

	protected abstract void onSplashImageFinish();
}
