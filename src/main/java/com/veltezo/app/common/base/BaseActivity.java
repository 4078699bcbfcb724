/*
 * Abstract base screen that subclasses extend by supplying a layout id and a screen name and by
 * overriding empty hooks. onCreate inflates the layout, builds a gesture detector and a screenshot
 * listener and starts tracking, then runs the header, content, footer and data hooks in that
 * order. The lifecycle methods share a static flag in AppConfigLib to report app-level background
 * and foreground changes, start and stop screenshot listening, and manage one lazily created
 * loading dialog. Most methods first ask PatchProxy whether to replace them, and on a supported
 * result they return at once without running their own body.
 */
package com.veltezo.app.common.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.VeltezoCrashHandler;
import com.veltezo.app.Utils.DisplayUtil;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.PermissionMediator;
import com.veltezo.app.common.dialog.LoadingDialog;
import com.veltezo.app.common.webview.H5Identifier;
import com.veltezo.app.manager.ScreenShotListenManager;
import com.veltezo.app.ui.common.tautils.TATracker;
import com.veltezo.app.ui.common.tautils.TaMappingInterface;
import com.veltezo.appcatch.AppInfoOperateProvider;
import com.veltezo.tatracker.utils.BaseTaMappingUtils;
import com.veltezo.tweeker.library.R;

import de.greenrobot.event.EventBus;

import org.jetbrains.annotations.NotNull;

/**
 * Base Activity
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements IProgressDialog, ScreenShotListenManager.OnScreenShotListener,
        TaMappingInterface {
    /**
     * Static redirect handle passed to each PatchProxy.proxy call in this class; when a call is
     * reported as supported, the method returns the proxy's result and skips its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    static final String LOG_TAG = BaseActivity.class.getSimpleName();
    /**
     * Set to this in onCreate right after super.onCreate, so it is null before then.
     */
    public FragmentActivity mActivity;
    protected View mRootView;
    /**
     * Created in onCreate with a MyGestureDetector listener; it only sees touches handed to
     * gestureTouchEvent, because dispatchTouchEvent here forwards straight to the superclass.
     */
    protected GestureDetector mGestureDetector;
    private boolean blockFling;

    /**
     * Progress dialog.
     */
    volatile LoadingDialog mProgressDialog;

    /* Set when the activity is finished by a fling gesture */
    private boolean isFling;
    /**
     * When true, the base init hooks return at once; only finishActivityOnCreate sets it, and
     * nothing resets it.
     */
    private boolean mIsNeedReturnOnCreate;
    /**
     * Built in onCreate with this activity as listener; listening starts in onResume and stops in
     * onPause, each time only if needScreenShot returns true.
     */
    private ScreenShotListenManager mShotListenManager;


    /**
     * 设置支持透明状态栏的颜色，适配5.0以上
     *
     * @param activity
     * @param color
     */

    public void setStatusBarColor(Activity activity, int color) {
        if (PatchProxy.proxy(new Object[]{activity, color}, this, changeQuickRedirect, false, 492, new Class[]{Activity.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // The color argument is a color resource id resolved through getResources. On API 21 and
        // later the translucent flag is cleared and system-bar background drawing is enabled,
        // because Window.setStatusBarColor shows no color without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            //Android5.0之后需要设置
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(color)); //输入颜色参数
        }
        // Runs on every API level, passing DisplayUtil.isLightColor's verdict on the resolved
        // color to setAndroidNativeLightStatusBar.
        DisplayUtil.setAndroidNativeLightStatusBar(activity, DisplayUtil.isLightColor(activity.getResources().getColor(color)));
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity
     * @param isLightStatusBar
     */
    public void statusBarColor(final Activity activity, final boolean isLightStatusBar) {
        if (PatchProxy.proxy(new Object[]{activity, new Byte(isLightStatusBar ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 493, new Class[]{Activity.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; the change is applied in a later message, not immediately.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 519, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                DisplayUtil.setAndroidNativeLightStatusBar(activity, isLightStatusBar);
            }
        });
    }

    /**
     * 设置状态栏透明
     */
    public void statusBarInit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 494, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Window window = getWindow();
        int sdkVersion = Build.VERSION.SDK_INT;
        // Below API 19 nothing changes. On API 21 and later the layout extends under a fully
        // transparent status bar, with LAYOUT_STABLE keeping insets steady; on API 19 and 20 only
        // the translucent-status flag is set, giving a semi-transparent bar.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else { // 处理4.4版本半透明状态栏
                WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(localLayoutParams);
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 495, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        LogUtil.d(LOG_TAG, "current activity: {}", this.getClass().getName());
        super.onCreate(savedInstanceState);
        mActivity = this;

        // Get intent data
        getIntentData();
        // Both intent hooks run before inflation and before tracking starts, so values copied onto
        // the intent by getIntentData() are already there when TATracker.onScreenCreate receives
        // getIntent().
        getIntentData(savedInstanceState);
        // Inflated with a null parent, so the root element's layout_ attributes are ignored and
        // setContentView(View) sizes it to fill the content area.
        mRootView = LayoutInflater.from(this).inflate(getContentLayout(), null);
        setContentView(mRootView);

        mGestureDetector = new GestureDetector(getApplicationContext(), new MyGestureDetector());

        // The screenshot manager is created for every screen, but listening only begins in
        // onResume when a subclass makes needScreenShot return true.
        mShotListenManager=ScreenShotListenManager.Factory.newInstance(this);
        mShotListenManager.setOnScreenShotListener(this);

        // TaMapping 初始化
        taTrackerOnScreenCreate(savedInstanceState);


        // Init header view.
        initHeaderView();
        // Init content view.
        initContentView();
        // Init footer view.
        initFooterView();
        // Init data.
        initData();
        if (mIsNeedReturnOnCreate) {
            return;
        }
    }

    /**
     * Get intent parameters.
     */
    public void getIntentData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 496, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // For screens implementing H5Identifier, the "url" extra is copied under "h5_ta_url" on
        // this activity's own intent; a missing "url" stores null under that key.
        if(this instanceof H5Identifier){
            getIntent().putExtra("h5_ta_url", getIntent().getStringExtra("url"));
        }
    }

    /**
     * Get intent parameters.
     */
    public void getIntentData(Bundle savedInstanceState) {

    }

    /**
     * Get layout of content view.
     * 
     * @return layout of content view.
     */
    public abstract int getContentLayout();

    /**
     * Set the header view.
     */
    public void initHeaderView() {
        // The base hooks only test mIsNeedReturnOnCreate; subclass overrides must make the same
        // check themselves to stop work after finishActivityOnCreate.
        if (mIsNeedReturnOnCreate) {
            return;
        }
    }

    /**
     * Set the content view.
     */
    public void initContentView() {
        if (mIsNeedReturnOnCreate) {
            return;
        }
    }

    /**
     * Set the footer view.
     */
    public void initFooterView() {
        if (mIsNeedReturnOnCreate) {
            return;
        }
    }

    /**
     * Set the data.
     */
    public void initData() {
        if (mIsNeedReturnOnCreate) {
            return;
        }
    }

    /**
     * Called from inside an init hook to abandon creation: it makes the remaining base hooks
     * return early and finishes the activity, though onCreate itself still runs to its end.
     */
    public void finishActivityOnCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 497, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mIsNeedReturnOnCreate = true;
        finish();
    }

    @Override
    public void onResume() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 498, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // call when activity resume
        taTrackerOnScreenOnResume();

        // The tip is read again from screenShotTip on each resume, so a subclass can change it
        // between visits; the empty default is passed as is.
        if(needScreenShot() && mShotListenManager!=null){
            mShotListenManager.setShotTip(screenShotTip());
            mShotListenManager.startListen();
        }


    }

    public void taTrackerOnScreenCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 499, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Passes this activity both as the screen and as the TaMappingInterface that supplies
        // getHead and getScreenName.
        TATracker.getInstance().onScreenCreate(this, this, savedInstanceState,getIntent());
    }

    public void taTrackerOnScreenOnResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 500, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        TATracker.getInstance().onScreenOnResume(this, this,getIntent());
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 501, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();

        // 将前台Activity记录
        VeltezoCrashHandler.getInstance().switchCrashActivity(this);

        // The crash handler records this activity as the foreground one first; an exception from a
        // subclass's trackerScreenWithParameters is reported to it and does not abort onStart.
        try {
            trackerScreenWithParameters();
        } catch (Exception e) {
            VeltezoCrashHandler.getInstance().sendExceptionLog(e);
        }
        // The flag is static and shared by all screens: onStop sets it when the app is no longer
        // in the foreground, and the first BaseActivity to start afterwards clears it before
        // calling onBackToForeground. The return is therefore reported once, not once per
        // activity. Example: leaving the app from screen A sets it; reopening A gives one
        // onBackToForeground.
        if (AppConfigLib.sIsAppInBackground) {
            AppConfigLib.sIsAppInBackground = false;
            onBackToForeground();
        }
    }

    public void onBackToForeground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 502, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppInfoOperateProvider.getInstance().start();
        // The broadcast names a receiver permission, so only receivers holding it get the event;
        // onGoToBackground sends the opposite action the same way.
        this.sendBroadcast(new Intent("action_app_back_foreground"), "com.veltezo.app.permissions.VELTEZO_BROADCAST");
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 503, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        // The dialog is dismissed and the field cleared on every pause, so a later
        // showProgressDialog creates a new dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if(needScreenShot()&&mShotListenManager!=null){
            mShotListenManager.stopListen();
        }

    }

    /**
     * Empty hook run from onStart; whatever it throws is caught there and sent to the crash
     * handler.
     */
    public void trackerScreenWithParameters() {
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 504, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStop();
        // Only when ExtendUtil.isAppOnForeground returns false are the shared flag set and
        // onGoToBackground called; otherwise the stop has no further effect here.
        if (!ExtendUtil.isAppOnForeground(this)) {
            AppConfigLib.sIsAppInBackground = true;
            onGoToBackground();
        }
    }

    public void onGoToBackground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 505, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppInfoOperateProvider.getInstance().stop();
        this.sendBroadcast(new Intent("action_app_go_background"), "com.veltezo.app.permissions.VELTEZO_BROADCAST");
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 506, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Undoes any EventBus registration a subclass made, before super.onDestroy; the
        // isRegistered check skips unregister for screens that never registered.
        if (EventBus.getDefault() != null && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 507, new Class[]{int.class, String[].class, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the framework's handling, each result is also handed to
        // PermissionMediator.INSTANCE.
        PermissionMediator.INSTANCE.dispatchPermissionResult(this, requestCode, permissions,
                grantResults);
    }

    /**
     * Display progress dialog with the specified message.
     * 
     * @param message Text to be displayed in the progress dialog.
     */
    @Override
    public synchronized void showProgressDialog(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 508, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Uses canCale true, so this default dialog can also be dismissed by touching outside it.
        showProgressDialog(message, true);
    }

    /**
     * Display progress dialog with the specified message.
     * 
     * @param message Text to be displayed in the progress dialog.
     * @param canCale Weather it can be canceled when touching outside.
     */
    public synchronized void showProgressDialog(final String message, final boolean canCale) {
        if (PatchProxy.proxy(new Object[]{message, new Byte(canCale ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 509, new Class[]{String.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // 将创建对话框工作放到UI线程中进行
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 520, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // The dialog is created once and reused by later calls until onPause clears the
                // field. Back-press cancel is always on, while touch-outside cancel is set from
                // canCale on every call.
                if (mProgressDialog == null) {
                    mProgressDialog = new LoadingDialog(BaseActivity.this,R.style.loading_Lottie_dialog_style);
                    mProgressDialog.setCancelable(true);
                }
                mProgressDialog.setCanceledOnTouchOutside(canCale);
                // A null or empty message falls back to the R.string.loading text.
                mProgressDialog.setMessage(TextUtils.isEmpty(message) ? BaseActivity.this
                        .getString(R.string.loading) : message);
                // A dialog that is already showing only gets its message and cancel setting
                // updated. If the activity is finishing, nothing is shown, and a BadTokenException
                // from a window that is gone is reported to the crash handler.
                if (!mProgressDialog.isShowing() && !BaseActivity.this.isFinishing()) {
                    try {
                        mProgressDialog.show();
                    } catch (WindowManager.BadTokenException e) {
                        VeltezoCrashHandler.getInstance().sendExceptionLog(e);
                    }
                }
                // Here this refers to the Runnable, not the activity.
                LogUtil.d(LOG_TAG, "Show progress dialog #{}", this);
            }
        });
    }

    /**
     * Dismiss progress dialog.
     */
    @Override
    public void dismissProgressDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 510, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 521, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // The field is kept, so the same dialog is reused by the next show; nothing
                // happens if the activity is finishing or no dialog is visible.
                if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    LogUtil.d(LOG_TAG, "Dismiss progress dialog #{}", this);
                }
            }
        });
    }

    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{e1, e2, new Float(velocityX), new Float(velocityY)}, this, changeQuickRedirect, false, 522, new Class[]{MotionEvent.class, MotionEvent.class, float.class, float.class}, Boolean.TYPE);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // A fling finishes the screen only if it moves right, its horizontal travel exceeds
            // its vertical travel, and it exceeds ExtendUtil.dip2px(this, 150). Example: from
            // (100, 500) to (600, 560) gives dx 500 and dy 60; if the threshold is 450,
            // onMyGestureDetectorFling runs. Left or mostly vertical flings fall through to the
            // default handler, and a null event returns false.
            if (e1 != null && e2 != null) {
                if ((e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())
                        && (e2.getX() - e1.getX()) > ExtendUtil.dip2px(BaseActivity.this, 150)) {

                    // 右滑手势直接finish()
                    if (onMyGestureDetectorFling()) {
                        return true;
                    }
                }
            } else {
                return false;
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    public void setBlockFling(boolean block) {
        this.blockFling = block;
    }

    /**
     * Default fling action: sets isFling, finishes the activity and returns true so the gesture
     * counts as consumed; an override returning false lets the default handler run instead.
     */
    public boolean onMyGestureDetectorFling() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 511, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        isFling = true;
        finish();
        return true;
    }

    /**
     * Swipe-to-finish only reacts to events passed in here, since dispatchTouchEvent does not call
     * this.
     */
    public void gestureTouchEvent(MotionEvent ev) {
        if (PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 512, new Class[]{MotionEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 513, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Android 7.0 MultiWindowMode
     *
     * @param isInMultiWindowMode
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (PatchProxy.proxy(new Object[]{new Byte(isInMultiWindowMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 514, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Only logs the new mode after the framework's handling.
        LogUtil.i(LOG_TAG, "onMultiWindowModeChanged() {}", isInMultiWindowMode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 515, new Class[]{Configuration.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        // Hands the new configuration to ExtendUtil.setScreenSize each time it changes without the
        // activity being recreated.
        ExtendUtil.setScreenSize(this, newConfig);
    }

    @Override
    public Resources getResources() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 516, new Class[0], Resources.class);
        if (result.isSupported) {
            return (Resources) result.result;
        }
        Resources resource = super.getResources();

        // 修复系统设置中修改了字体大小，导致的应用内图片、布局大小变形问题
        try {
            Configuration conf = resource.getConfiguration();
            // Any font scale other than 1 is reset to 1 on every call, so sp-based text and
            // layouts keep their default size. Example: at fontScale 1.3 a 20sp label would
            // measure 26dp; after this it stays 20dp. updateConfiguration changes the returned
            // Resources in place, and a failure is only logged.
            if (conf.fontScale != 1) {
                conf.fontScale = 1;
                resource.updateConfiguration(conf, resource.getDisplayMetrics());
            }
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, "update configuration failed. {}", e.toString());
        }

        return resource;
    }

    /**
     * 默认显示App，H5不显示
     *
     * @return
     */
    @Override
    public String getHead(Resources res, String activityName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{res, activityName}, this, changeQuickRedirect, false, 517, new Class[]{Resources.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A screen class that implements H5Identifier gets a null head; a name that cannot be
        // loaded is logged and treated as a native screen.
        try {
            Class<?> activityClass = Class.forName(activityName);
            if (H5Identifier.class.isAssignableFrom(activityClass)) {
                return null;
            }
        } catch (ClassNotFoundException e) {
            LogUtil.e("TaMapping getHead", e.toString());
        }
        // Otherwise the head is the tracking head text for the current city name followed by a
        // fixed app suffix.
        String cityName = AppConfigLib.getCurrentCityName();
        return BaseTaMappingUtils.getHeadText(cityName) + "/示例APP";
    }

    /**
     * @return
     */
    @Override
    public String getScreenName(Resources res, String activityName, Intent intent, String fragmentName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{res, activityName, intent, fragmentName}, this, changeQuickRedirect, false, 518, new Class[]{Resources.class, String.class, Intent.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Ignores all arguments, including the fragment name, and returns the subclass's own
        // getScreenName().
        return getScreenName();
    }

    /**
     * Get Screen Name
     *
     * @return String
     */
    abstract public String getScreenName();

    // Whether screenshot listening is enabled for this screen
    public boolean needScreenShot() {
        // Returning true turns on screenshot detection between onResume and onPause.
        return false;
    }

    @Override
    public void onShot(@NotNull String imagePath) {

    }

    // Tip text passed to the screenshot listener
    public String screenShotTip(){
        // The empty default tip is handed to the screenshot manager on each resume.
        return "";
    }

}
