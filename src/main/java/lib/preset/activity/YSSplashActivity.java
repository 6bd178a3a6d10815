/*
 * Base splash screen that inflates its own layout, scales it to the measured size, stores that
 * size on the application, and shows the registered image whose aspect ratio is closest to the
 * screen's. Each resume starts a timer that calls the abstract onCompleted after getInterval;
 * pausing stops the timer, so leaving and coming back restarts the full wait. Relaunch requests
 * are ignored so the splash always continues.
 */
package lib.preset.activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jp.ne.telriro.greenplannning.rekishikaidostamp.R;

import lib.preset.application.YSApplication;
import lib.preset.resize.YSResizeManager;
import lib.preset.waitTimer.OnWaitTimerListener;
import lib.preset.waitTimer.WaitTimer;

public abstract class YSSplashActivity extends YSActivity {
	private View mContentView;
	private WaitTimer mWaitTimer;
	private ImageView imageViewSplash = null;

	private List<Integer> mSplashImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the view that super.onCreate set with the splash layout from getContentViewId.
		this.mContentView = View.inflate(this.getApplicationContext(), this.getContentViewId(), null);
		if (this.mContentView != null) {
			this.setContentView(this.mContentView);
		}
		this.imageViewSplash = this.mContentView.findViewById(R.id.imageViewSplash);
	}

	@Override
	protected void onDecidedContentViewSize(int width, int height) {
		super.onDecidedContentViewSize(width, height);

		// FitXY scales the whole layout to the measured pixel size.
		this.getResizeManager().resize(YSResizeManager.ScaleType.FitXY, this.mContentView, width, height);

		YSApplication ysApplication = this.getYSApplication();
		if (ysApplication != null) {
			// Also stores the measured size on the application.
			ysApplication.setDeviceSize(width, height);
		}

		if (this.imageViewSplash != null) {
			if (this.mSplashImages != null) {
				if (this.mSplashImages.size() > 0) {
					// 画面の幅広と、スプラッシュ画像の幅広を比較して、差が少ない方を設定する
					double deviceWL = (double)width / (double)height;
					int targetImageId = 0;
					// -1 means no image has been measured yet.
					double min = -1;

					for (int imageId : this.mSplashImages) {
						// Each candidate is decoded only to read its width and height.
						Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), imageId);
						double bitmapWL = (double)bitmap.getWidth() / (double)bitmap.getHeight();
						double check = Math.abs(bitmapWL - deviceWL);
						if (min == -1) {
							targetImageId = imageId;
							min = check;
						} else {
							// 差が少ない画像を選択する
							if (check < min) {
								targetImageId = imageId;
								min = check;
							}
						}
					}

					this.imageViewSplash.setImageResource(targetImageId);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new timer on each resume; onPause stops it, so the wait starts over on return.
		this.mWaitTimer = new WaitTimer();
		this.mWaitTimer.start(this.getInterval(), new OnWaitTimerListener() {
			@Override
			public void onCompletedTimer() {
				// The timer is cleared before onCompleted so a later onPause has nothing to stop.
				if (YSSplashActivity.this.mWaitTimer != null) {
					YSSplashActivity.this.mWaitTimer.stop();
					YSSplashActivity.this.mWaitTimer = null;
				}

				YSSplashActivity.this.onCompleted();
			}
		});
	}

	@Override
	protected void onPause() {
		if (this.mWaitTimer != null) {
			this.mWaitTimer.stop();
			this.mWaitTimer = null;
		}

		super.onPause();
	}

	@Override
	protected boolean onRelaunch() {
		// 再起動時何もしない
		return false;
	}

	private YSApplication getYSApplication() {
		YSApplication application = null;
		Application a = this.getApplication();
		if (a instanceof YSApplication) {
			application = (YSApplication)a;
		}
		return application;
	}

	protected void addImage(int imageId) {
		// Images must be added before the first layout, for example in onCreate, to be considered
		// in the choice.
		if (this.mSplashImages == null) {
			this.mSplashImages = new ArrayList<>();
		}
		this.mSplashImages.add(imageId);
	}

	protected int getContentViewId() {
		return R.layout.lib_activity_splash;
	}

	protected long getInterval() {
		return 2000;
	}

	protected abstract void onCompleted();
}
