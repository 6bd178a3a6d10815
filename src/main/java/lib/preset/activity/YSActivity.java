/*
 * Base activity that sets up the window from overridable hooks in onCreate, handles requests from
 * YSFragment through the OnFragmentListener callbacks using its own fragment, activity, dialog and
 * alert helpers, and records the content view's measured size for a resize manager built on first
 * use. onCreate handles relaunch first, then window flags, reads any back animation from the
 * intent, posts onCompletedCreate to a later main-loop pass, starts the permission check, and sets
 * the content view last. The first global layout of that view fixes orientation and device size.
 * Forward transitions store their animation in the started intent so the next activity can play it
 * on back. Permission and settings-app results are sent back to the lazily built permission
 * manager by request code.
 */
package lib.preset.activity;

import android.app.ActionBar;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import jp.ne.telriro.greenplannning.rekishikaidostamp.R;

import lib.preset.alert.AlertResult;
import lib.preset.alert.OnAlertListener;
import lib.preset.alert.YSAlert;
import lib.preset.application.YSApplication;
import lib.preset.calc.CalcUtils;
import lib.preset.dialog.OnDialogListener;
import lib.preset.dialog.YSDialog;
import lib.preset.dialog.YSLoadingDialog;
import lib.preset.fragment.OnFragmentListener;
import lib.preset.fragment.YSFragment;
import lib.preset.fragment.YSFragmentDefine;
import lib.preset.log.DebugLog;
import lib.preset.permission.OnPermissionManagerListener;
import lib.preset.permission.YSPermissionManager;
import lib.preset.resize.YSResizeManager;
import lib.preset.translateAnimation.FadeTranslateAnimation;
import lib.preset.translateAnimation.YSTranslateAnimation;

/**
 * 各Activityの親クラス
 *
 */
public class YSActivity extends FragmentActivity implements OnFragmentListener {
	/**
	 * Request code given to the permission manager; onRequestPermissionsResult forwards only
	 * results that carry this code.
	 */
	protected static final int PERMISSION_REQUEST_CODE = 51011;
	/**
	 * Request code for returning from the settings app after a permission error. It has the same
	 * value as PERMISSION_REQUEST_CODE, so onActivityResult sends any result with this code to the
	 * permission manager instead of super.
	 */
	protected static final int PERMISSION_ACTIVITY_REQUEST_CODE = 51011;

	/**
	 * Extra key under which changeActivity stores the Serializable animation; onCreate of the
	 * started activity reads it back as its back animation.
	 */
	public static final String INTENT_TRANSLATE_ANIMATION = "IntentKey#TranslateAnimationType";


	/**
	 * Built by getPermissionManager on first use and destroyed in onDestroy.
	 */
	private YSPermissionManager mPermissionManager = null;

	/**
	 * Built by getResizeManager through onMakeResizeManager and cleared in onDestroy.
	 */
	private YSResizeManager mResizeManager;

	/**
	 * Pixel size of the content view, set by setDeviceSize after the first layout or a rotation;
	 * zero before that.
	 */
	private float mDeviceWidth;
	private float mDeviceHeight;
	/**
	 * Orientation taken from the measured view; onConfigurationChanged compares it to detect a
	 * portrait/landscape switch.
	 */
	private int mOrientation;

	/**
	 * Used once to defer onCompletedCreate and set to null after that runs.
	 */
	private Handler mOnCreateHandler;
	/**
	 * Exists only between onResume and onPause; getMainHandler returns null outside that period.
	 */
	private Handler mMainHandler;

	/**
	 * Fallback used whenever no animation is passed or none came in the launching intent.
	 */
	protected final YSTranslateAnimation dDefaultTranslateAnimation = new FadeTranslateAnimation();
	/**
	 * Animation received in the launching intent, used for the back transition.
	 */
	private YSTranslateAnimation mBackAnimation;

	/**
	 * Non-null from showLoading until closeLoading, which stops a second loading dialog from being
	 * stacked.
	 */
	private YSLoadingDialog mLoadingDialog;

	/**
	 * Set by lockEvent, cleared by unlockEvent, and reset on every onResume.
	 */
	protected boolean mIsLocked;

	@Override
	public void setContentView(int layoutResID) {
		// Inflates without a parent so the overload below can attach its layout listener to the
		// root view.
		this.setContentView(View.inflate(this.getApplicationContext(), layoutResID, null));
	}

	@Override
    public void setContentView(final View view) {
        super.setContentView(view);
        if (view != null) {
	        // The listener removes itself on its first call, so size and orientation are taken
	        // once per setContentView, from the first finished layout. For example, 1080 by 1920
	        // gives portrait; equal width and height count as landscape.
	        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
		            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					if (view.getWidth() < view.getHeight()) {
						YSActivity.this.mOrientation = Configuration.ORIENTATION_PORTRAIT;
					} else {
						YSActivity.this.mOrientation = Configuration.ORIENTATION_LANDSCAPE;
					}
					YSActivity.this.onDecidedContentViewSize(view.getWidth(), view.getHeight());
				}
	        });
        }
    }

	/**
	 * Hook that receives the measured pixel size; overrides should call super so the device size
	 * and resize manager stay up to date.
	 */
	protected void onDecidedContentViewSize(int width, int height) {
		this.setDeviceSize(width, height);
	}

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the application asks for a relaunch, onRelaunch decides what happens; the default
        // finishes the activity and returns true, which skips all remaining setup.
        YSApplication application = this.getYSApplication();
        if (application != null) {
			if (application.isNeedRelunchar()) {
				if (this.onRelaunch()) {
					return;
				}
			}
		}

		if (this.isHiddenActionBar()) {
			// すべての子のOSでのActionBarを非表示に
			ActionBar actionBar = this.getActionBar();
			// アクションバー（タイトルバー）が存在しないアプリの場合、nullの場合がある為。
			if (actionBar != null){
				actionBar.hide();
			}
		}

		if (this.isFullscreen()) {
			//ステータスバー消去
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Makes the hardware volume keys control the stream from getStreamType while this activity
		// is in front.
		this.setVolumeControlStream(this.getStreamType());

		// 画面を常にオンにする
		if (this.isKeepScreenOn()) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// ステータスバー色制御
		if (this.getStatusBarColor() != Color.TRANSPARENT) {
			// TRANSPARENT means leave the color unchanged, so this hook cannot request a fully
			// transparent status bar.
			this.getWindow().setStatusBarColor(this.getStatusBarColor());
		}

		Intent intent = this.getIntent();
		if (intent != null) {
			// 戻り時アニメーションがあるか
			Serializable serializable = intent.getSerializableExtra(INTENT_TRANSLATE_ANIMATION);
			// Only a YSTranslateAnimation is accepted; any other Serializable under the key is
			// ignored and the default is used on back.
			if (serializable != null) {
				if(serializable instanceof YSTranslateAnimation) {
					this.mBackAnimation = (YSTranslateAnimation)serializable;
				}
			}
		}

		// 生成完了後の処理はメインスレッドの次のループで呼ぶ
		this.mOnCreateHandler = new Handler(this.getApplicationContext().getMainLooper());
		// Posting delays onCompletedCreate until the current message ends, so any code a subclass
		// runs after super.onCreate has already run.
		this.mOnCreateHandler.post(new Runnable() {
			@Override
			public void run() {
				YSActivity.this.mOnCreateHandler.removeCallbacks(this);
				YSActivity.this.mOnCreateHandler = null;
				YSActivity.this.onCompletedCreate(savedInstanceState);
			}
		});

		// The check starts before the content view exists; its outcome arrives through
		// onRequestPermissionsResult and the manager's listener.
		this.getPermissionManager().check();
		// Done last, so the layout listener, and with it setDeviceSize, is registered only after
		// all other setup.
		this.setContentView(this.getContentView());
    }

	@Override
	protected void onResume() {
		super.onResume();

        YSApplication application = this.getYSApplication();
        if (application != null) {
			if (application.isNeedRelunchar()) {
				if (this.onRelaunch()) {
					return;
				}
			}
		}

		// Recreated on each resume because onPause drops it.
		if (this.mMainHandler == null) {
			this.mMainHandler = new Handler(this.getApplicationContext().getMainLooper());
		}
		// Any lock left from before the pause is cleared when the activity returns.
		this.unlockEvent();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_CODE) {
			// The manager receives the activity's own permission list, not the permissions array
			// passed in by the system.
			this.getPermissionManager().onRequestPermissionsResult(this.getPermissions(), grantResults);
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PERMISSION_ACTIVITY_REQUEST_CODE) {
			this.getPermissionManager().onActivityResult();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);

    	// Only an orientation change triggers a resize; other configuration changes go to super
    	// only.
    	if (this.mOrientation != newConfig.orientation) {
    		// 縦 ⇔ 横 の変更
    		this.mOrientation = newConfig.orientation;

    		// dpをpxに変換
			float resizedWidthPixel = CalcUtils.dpToPx(this.getApplicationContext(), newConfig.screenWidthDp);
			float resizedHeightPixel = CalcUtils.dpToPx(this.getApplicationContext(), newConfig.screenHeightDp);

			// Sizes here come from screenWidthDp and screenHeightDp, not from the content view, so
			// they can differ from the first measured size. For example, 360dp at density 3 gives
			// 1080.0, cast to 1080.
			this.setDeviceSize((int)resizedWidthPixel, (int)resizedHeightPixel);
			// onRotated calls onResized by default; the active fragment is then notified
			// separately.
			this.onRotated();

			YSFragment fragment = this.getCurrentActiveFragment();
			if (fragment != null) {
				fragment.onRotateScreen();
			}
    	}
	}

	@Override
	public void onBackPressed() {
		// The topmost YSFragment can cancel back by returning false from its onBackPressed.
		YSFragment currentActiveFragment = this.getCurrentActiveFragment();
		if (currentActiveFragment !=  null) {
			if (!currentActiveFragment.onBackPressed()) {
				// 戻るをキャンセル
				return;
			}
		}

		FragmentManager manager = this.getSupportFragmentManager();
		List<Fragment> list = manager.getFragments();
		if (list != null) {
			// With more than one fragment attached, the current one is reported to
			// onFinishedFragment before super pops the back stack or finishes the activity.
			if (list.size() > 1) {
				this.onFinishedFragment(currentActiveFragment);
			}
		}

		super.onBackPressed();

		// Applied after super so it replaces the system transition, using the right-hand pair as
		// the reverse of the left-hand pair used going forward.
		YSTranslateAnimation animation = this.getBackAnimation();
		if (animation != null) {
			this.overridePendingTransition(animation.getRightEnter(), animation.getRightExit());
		}
	}

	@Override
	protected void onPause() {
		if (this.mMainHandler != null) {
			this.mMainHandler = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (this.mMainHandler != null) {
			this.mMainHandler = null;
		}

		this.mResizeManager = null;
		if (this.mPermissionManager != null) {
			// Destroyed only if it was created; calling getPermissionManager after this would
			// build a new one.
			this.mPermissionManager.destroy();
		}
		this.mPermissionManager = null;
		super.onDestroy();

		System.runFinalization();
		System.gc();
	}

	//========================================================================
	@Override
	public boolean isLockedEvent(YSFragment fragment) {
		return this.isLockedEvent();
	}

	@Override
	public void lockedEvent(YSFragment fragment) {
		this.lockEvent();
	}

	@Override
	public void unlockedEvent(YSFragment fragment) {
		this.unlockEvent();
	}

	@Override
	public void back(YSFragment fragment) {
		this.onBackPressed();
	}

	@Override
	public void changeActivity(YSFragment fragment, Intent intent, HashMap<String, Object> infoMap) {
		// With a null map, the intent starts with the default animation and this activity stays
		// open.
		YSTranslateAnimation animation = this.dDefaultTranslateAnimation;
		boolean isFinish = false;
		int requestCode = 0;

		if (infoMap != null) {
			if (infoMap.containsKey(YSFragmentDefine.TRANSLATE_ANIMATION)) {
				animation = (YSTranslateAnimation) infoMap.get(YSFragmentDefine.TRANSLATE_ANIMATION);
			}

			if (infoMap.containsKey(YSFragmentDefine.SELF_FINISH)) {
				isFinish = (Boolean) infoMap.get(YSFragmentDefine.SELF_FINISH);
			}

			if (infoMap.containsKey(YSFragmentDefine.ACTIVITY_CODE)) {
				requestCode = (Integer) infoMap.get(YSFragmentDefine.ACTIVITY_CODE);
			}
		}

		// A non-zero ACTIVITY_CODE wins, and SELF_FINISH is then ignored.
		// A map value of the wrong type throws ClassCastException at the casts above.
		if (requestCode != 0) {
			this.changeActivityForResult(intent, requestCode, animation);
		} else {
			this.changeActivity(intent, animation, isFinish);
		}
	}

	@Override
	public void changeFragment(YSFragment walkFragment, YSFragment fragment, HashMap<String, Object> infoMap) {
		YSTranslateAnimation animation = this.dDefaultTranslateAnimation;
		// Fragments are added to the back stack unless the map sets IS_STACK to false.
		boolean isStack = true;

		if (infoMap != null) {
			if (infoMap.containsKey(YSFragmentDefine.TRANSLATE_ANIMATION)) {
				animation = (YSTranslateAnimation) infoMap.get(YSFragmentDefine.TRANSLATE_ANIMATION);
			}
			if (infoMap.containsKey(YSFragmentDefine.IS_STACK)) {
				isStack = (Boolean) infoMap.get(YSFragmentDefine.IS_STACK);
			}
		}
		// walkFragment is not passed on; the target container is always getFragmentContainerId.
		this.changeFragment(fragment, isStack, animation);
	}

	@Override
	public void event(YSFragment fragment, HashMap<String, Object> infoMap) {
		// 何もしない。
	}

	@Override
	public void showDialog(YSFragment fragment, YSDialog dialog, OnDialogListener listener) {
		this.showDialog(dialog, listener);
	}

	@Override
	public void closeDialog(YSFragment fragment, YSDialog dialog) {
		this.closeDialog(dialog);
	}

	@Override
	public void showAlert(YSFragment fragment, YSAlert alert, OnAlertListener listener) {
		this.showAlert(alert, listener);
	}

	@Override
	public void closeAlert(YSFragment fragment, YSAlert alert) {
		this.closeAlert(alert);
	}

	//========================================================================

	public final YSResizeManager getResizeManager() {
		// Created on first use; if that happens before the first layout, the stored device size is
		// still zero.
		if (this.mResizeManager == null) {
			this.mResizeManager = this.onMakeResizeManager();
		}
		return this.mResizeManager;
	}

	public final void resize(YSResizeManager.ScaleType scaleType, View resizeView) {
		// Uses the size from the last layout or rotation; both values are zero before the first
		// layout.
		this.getResizeManager().resize(scaleType, resizeView, this.mDeviceWidth, this.mDeviceHeight);
	}

	public final void resize(YSResizeManager.ScaleType scaleType, View srcView, View resizeCompletedView) {
		this.getResizeManager().resize(scaleType, srcView, resizeCompletedView, this.mDeviceWidth, this.mDeviceHeight);
	}

	public final float getDeviceWidth() {
		return this.mDeviceWidth;
	}

	public final float getDeviceHeight() {
		return this.mDeviceHeight;
	}

	//========================================================================

	private YSApplication getYSApplication() {
		// Returns null when the application class is not YSApplication, so callers must check for
		// null.
		YSApplication application = null;
		Application a = this.getApplication();
		if (a instanceof YSApplication) {
			application = (YSApplication)a;
		}
		return application;
	}

	protected final Handler getMainHandler() {
		// Null while paused.
		return this.mMainHandler;
	}

	protected final int getColorWithResId(int colorResId) {
		// Resolves the color against the application context's theme, not this activity's.
		return this.getResources().getColor(colorResId, this.getApplicationContext().getTheme());
	}

	//========================================================================
	// 継承向けメソッド

	protected void onCompletedCreate(Bundle savedInstanceState) {
		// The default only calls onResized; an override that skips super skips that call as well.
		this.onResized();
	}

	protected void onResized() {

	}

	protected void onRotated() {
		this.onResized();
	}

	//========================================================================

	protected YSResizeManager onMakeResizeManager() {
		// Passes the fixed pair 320 and 568 to the manager; override to use different values.
		return new YSResizeManager(this.getApplicationContext(), 320, 568);
	}

	/**
	 * Fragmentを配置するコンテナのViewID
	 */
	protected int getFragmentContainerId() {
		// Used by setFirstFragment and changeFragment; returning 0 makes both do nothing.
		return R.id.layoutFragment;
	}

	protected String[] getPermissions() {
		// Null by default; it is passed to the permission manager when created and again with each
		// permission result.
		return null;
	}

	protected void onPermittedPermission() {
		// 特に処理は無し
	}

	/**
	 * Returning true tells onCreate and onResume to stop; the default finishes the activity.
	 */
	protected boolean onRelaunch() {
		this.finish();
		return true;
	}

	protected void relaunch() {
		// Restarts from the application's entry intent and finishes this activity; does nothing
		// without a YSApplication or an entry intent.
		YSApplication application = this.getYSApplication();
		if (application == null) {
			return;
		}

		Intent intent = application.getEntryPointIntent();
		if (intent != null) {
			this.changeActivity(intent, true);
		}
	}

	protected int getStreamType() {
		return AudioManager.STREAM_MUSIC;
	}


	protected int getContentView() {
		return R.layout.lib_simple_activity;
	}

	/**
	 * Like the other window hooks below, this is read only in onCreate, so changing its result
	 * later has no effect.
	 */
	protected boolean isKeepScreenOn() { return true; }

	protected boolean isHiddenActionBar() {
		return true;
	}

	protected boolean isFullscreen() {
		return false;
	}

	protected int getStatusBarColor() { return Color.TRANSPARENT; }

	public final void setDeviceSize(int width, int height) {
		this.mDeviceWidth = width;
		this.mDeviceHeight = height;
		// Creates the resize manager here if it does not exist yet, keeping it in step with the
		// fields.
		this.getResizeManager().setDeviceSize(width, height);
	}

	private void replaceFragment(final FragmentManager fragmentManager, int containerId, Fragment fragment, String tag, boolean isStack, YSTranslateAnimation animation) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		if (animation != null) {
			fragmentTransaction.setCustomAnimations(
					animation.getLeftEnter(),
					animation.getLeftExit(),
					animation.getRightEnter(),
					animation.getRightExit()
			);
		}

		// Replaces whatever is in the container and tags the new fragment with its name, so only
		// one fragment sits in the container at a time.
		fragmentTransaction.replace(containerId, fragment, tag);

		// Only stacked replacements get a back stack entry that back can pop.
		if (isStack) {
			fragmentTransaction.addToBackStack(null);
		}

		try {
			fragmentTransaction.commit();
		} catch (IllegalStateException e) {
			// onSaveInstanceState()呼び出し後のコミットで発生するエラーはログ出力のみで無視する。
			DebugLog.e(e.getMessage());
		}
	}

	protected boolean isLockedEvent() {
		return this.mIsLocked;
	}

	protected void lockEvent() {
		this.mIsLocked = true;
	}

	protected void unlockEvent() {
		this.mIsLocked = false;
	}

    protected final void changeActivity(final Intent intent, final YSTranslateAnimation animation) {
		this.changeActivity(intent, animation, false);
	}


    protected final void changeActivity(final Intent intent, final boolean isFinish) {
		this.changeActivity(intent, null, isFinish);
	}


	/**
	 * アクティビティ切り替え
	 */
    protected final void changeActivity(final Intent intent, final YSTranslateAnimation animation, final boolean isFinish) {
		YSTranslateAnimation targetPattern = animation;
		// A null animation falls back to the default.
		if (targetPattern == null) {
			targetPattern = this.dDefaultTranslateAnimation;
		}

		String action = intent.getAction();
		// Only intents without an action get the animation extra, so intents with an action are
		// started without it.
		if (action == null) {
			// これを設定しないと、Activity側で戻り時の処理で参考に出来ない。
			intent.putExtra(INTENT_TRANSLATE_ANIMATION, targetPattern);
		}

    	this.startActivity(intent);
    	// Must follow startActivity to override its transition; the left-hand pair marks forward
    	// navigation.
    	this.overridePendingTransition(targetPattern.getLeftEnter(), targetPattern.getLeftExit());
    	if (isFinish) {
    		this.finish();
    	}
    }

	protected final void changeActivityForResult(final Intent intent, int requestCode) {
		this.changeActivityForResult(intent, requestCode, null);
	}

    protected final void changeActivityForResult(final Intent intent, int requestCode, final YSTranslateAnimation animation) {
		YSTranslateAnimation targetPattern = animation;
		if (targetPattern == null) {
			targetPattern = this.dDefaultTranslateAnimation;
		}

		String action = intent.getAction();
		if (action == null) {
			// これを設定しないと、Activity側で戻り時の処理で参考に出来ない。
			intent.putExtra(INTENT_TRANSLATE_ANIMATION, targetPattern);
		}

    	// The result comes back through onActivityResult, where PERMISSION_ACTIVITY_REQUEST_CODE
    	// is handled by the permission manager.
    	this.startActivityForResult(intent, requestCode);
    	this.overridePendingTransition(targetPattern.getLeftEnter(), targetPattern.getLeftExit());
    }

	/**
	 * 戻り時の時のアニメーションの取得
	 * @return 戻り時のアニメーション
	 */
	protected YSTranslateAnimation getBackAnimation() {
		// Prefers the animation from the launching intent when one arrived.
		if (this.mBackAnimation != null) {
			return this.mBackAnimation;
		}
		return this.dDefaultTranslateAnimation;
	}

	/*
	* 現在のフラグメントを取得する。
	* フラグメントがない時はnullを返すので注意
	*/
	protected final YSFragment getCurrentActiveFragment() {
		YSFragment fragment = null;
		FragmentManager manager = this.getSupportFragmentManager();
		List<Fragment> fragmentList = manager.getFragments();
		if (fragmentList == null) {
			return null;
		}

		// Searches backwards from the last fragment in the list and returns the first YSFragment;
		// a null entry ends the search. For example, [YSFragment A, plain Fragment B] returns A.
		for (int i = fragmentList.size() - 1; i >= 0; i--) {
			Fragment f = fragmentList.get(i);
			if (f == null) {
				break;
			}

			if (f instanceof YSFragment) {
				fragment = (YSFragment)f;
				break;
			}
		}
		return fragment;
	}

	protected final void setFirstFragment(YSFragment fragment) {
		this.setFirstFragment(this.getFragmentContainerId(), fragment);
	}

	protected final void setFirstFragment(int containerId, YSFragment fragment) {
		// もしすでに何か乗っているときは何もしない
		if (this.getCurrentActiveFragment() != null) {
			return;
		}

		// ViewIDの指定がない時は何もしない。
		if (containerId == 0) {
			return;
		}

		// The first fragment is placed with no back stack entry and no animation.
		this.replaceFragment(this.getSupportFragmentManager(), containerId, fragment, fragment.getFragmentName(), false, null);
	}

	protected final void changeFragment(YSFragment fragment, boolean isStack, YSTranslateAnimation animation) {
		this.changeFragment(fragment, this.getFragmentContainerId(), isStack, animation);
	}


	/**
	 * Fragmentを切り替え
	 * @param fragment 切り替え先フラグメント
	 */
	protected final void changeFragment(YSFragment fragment, int containerId, boolean isStack, YSTranslateAnimation animation) {
		// ViewIDの指定がない時は何もしない。
		if (containerId != 0) {
			this.replaceFragment(this.getSupportFragmentManager(), containerId, fragment, fragment.getFragmentName(), isStack, animation);
		}
	}

	protected void onFinishedFragment(YSFragment fragment) {
		// 何もしない
	}

	protected final void showDialog(YSDialog dialog, OnDialogListener listener) {
		// 表示されている場合は表示しない
		if (!dialog.isShowing(this.getSupportFragmentManager())) {
			dialog.show(this.getSupportFragmentManager(), listener);
		}
	}

	protected final void closeDialog(YSDialog dialog) {
		// 非表示の場合は閉じない
		if (dialog.isShowing(this.getSupportFragmentManager())) {
			dialog.close(this.getSupportFragmentManager());
		}
	}

	protected final void showAlert(YSAlert dialog, OnAlertListener listener) {
		// 表示されている場合は表示しない
		if (!dialog.isShowing(this.getSupportFragmentManager())) {
			dialog.show(this.getSupportFragmentManager(), listener);
		}
	}

	protected final void closeAlert(YSAlert dialog) {
		// 非表示の場合は閉じない
		if (dialog.isShowing(this.getSupportFragmentManager())) {
			dialog.close(this.getSupportFragmentManager());
		}
	}

	public final void showLoading() {
		// Only one loading dialog exists at a time; repeated calls are ignored until closeLoading.
		if (this.mLoadingDialog != null) {
			return;
		}

		this.mLoadingDialog = YSLoadingDialog.newInstance();
		this.showDialog(this.mLoadingDialog, null);
	}

	public final void closeLoading() {
		if (this.mLoadingDialog == null) {
			return;
		}
		this.closeDialog(this.mLoadingDialog);
		// Cleared even when the dialog was no longer showing, so the next showLoading creates a
		// new instance.
		this.mLoadingDialog = null;
	}


	protected final YSPermissionManager getPermissionManager() {
		if (this.mPermissionManager == null) {
			// Gets a weak reference to this activity together with the permission list and request
			// code.
			this.mPermissionManager = new YSPermissionManager(
					new WeakReference<>(this),
					this.getPermissions(),
					PERMISSION_REQUEST_CODE,
					new OnPermissionManagerListener() {
						@Override
						public void onResult(YSPermissionManager manager, boolean isSucceeded, boolean isPermitted) {
							// Success with permission granted calls onPermittedPermission; success
							// without permission does nothing more.
							if (isSucceeded) {
								if (isPermitted) {
									YSActivity.this.onPermittedPermission();
								}
								return;
							}

							// On failure, an alert is shown; any result from it opens the settings
							// app for result, and that return reaches the manager through
							// onActivityResult.
							YSAlert dialog = YSAlert.newInstance(
									"PermissionErrorAlert",
									YSActivity.this.getPermissionAlertTitle(),
									YSActivity.this.getPermissionAlertMessage(),
									YSActivity.this.getString(R.string.PERMISSION_ERROR_BUTTON),
									true
							);
							YSActivity.this.showAlert(dialog, new OnAlertListener() {
								@Override
								public void event(YSAlert dialog, AlertResult result, HashMap<String, Object> infoMap) {
									YSActivity.this.changeActivityForResult(
											YSActivity.this.getPermissionManager().getSettingsAppIntent(),
											YSActivity.PERMISSION_ACTIVITY_REQUEST_CODE
									);
								}
							});
						}
					}
			);
		}
		return this.mPermissionManager;
	}

	protected String getPermissionAlertTitle() {
		return this.getString(R.string.PERMISSION_ERROR_TITLE);
	}

	protected String getPermissionAlertMessage() {
		return this.getString(R.string.PERMISSION_ERROR_MESSAGE);
	}

	protected final boolean hasPermissionError() {
		// Builds the permission manager if needed before asking it.
		return this.getPermissionManager().hasError();
	}
}
