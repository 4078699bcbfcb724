/*
 * Base activity that hosts a React Native screen whose component name, module and launch
 * parameters come from intent extras. When RNConfig.USE_RELEASE_BUNDLE is false, onCreate starts
 * the delegate at once. For release bundles, it loads the subclass's script if the instance
 * manager has already begun creating its context; otherwise it starts bundle setup or shows an
 * error view, and onEventMainThread finishes the job when an RNLoadEvent arrives. Lifecycle, key,
 * back, intent and permission callbacks are forwarded to one ReactActivityDelegate.
 */
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.common.base.BaseActivity;
import com.veltezo.app.ui.common.tautils.TATracker;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.rn.RNConfig;
import com.veltezo.tweeker.rn.load.RNBundleManager;
import com.veltezo.tweeker.rn.load.RNLoadEvent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

public abstract class BaseReactActivity extends BaseActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    private static final String TAG = BaseReactActivity.class.getSimpleName();
    /**
     * Created in onCreate; every forwarding callback below dereferences it, so none may run before
     * onCreate.
     */
    private ReactActivityDelegate mDelegate;
    /**
     * Handed to the delegate by createRootView; loadViewScript empties it, and onDestroy unmounts
     * and nulls it.
     */
    protected ReactRootView mReactRootView;

    /**
     * Filled from the rctModuleName extra in getIntentData; becomes null if the intent lacks that
     * extra.
     */
    protected String mComponentName = "";
    /**
     * Stays null unless the intent carries rctModuleParams; the delegate receives it as launch
     * options.
     */
    protected Bundle mComponentParams = null;

    /**
     * Set to COMMON_MODULE when the rctModule extra is missing or empty.
     */
    protected String mComponentModule = "";

    private static final String COMMON_MODULE = "common";

    /**
     * Set to true once the app is started in the root view; a later RNLoadEvent leaves it running.
     */
    AtomicBoolean mAtomicBoolean = new AtomicBoolean(false);

    @Nullable
    protected String getMainComponentName() {
        return mComponentName;
    }

    /**
     * Script path that loadViewScript passes to RNBundleManager.loadScript.
     */
    protected abstract String getScriptPath();

    /**
     * The anonymous delegate reuses mReactRootView instead of building a new root view. The
     * component name is read once, when the delegate is constructed.
     */
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Nullable
            @Override
            protected Bundle getLaunchOptions() {
                return mComponentParams;
            }

            @Override
            protected ReactRootView createRootView() {
                return mReactRootView;
            }

            @Override
            protected void loadApp(String mainModuleName) {
                // createRootView returns this same field, so the assignment leaves it unchanged;
                // it must be non-null before startReactApplication is called.
                mReactRootView = createRootView();
                mReactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), mainModuleName, getLaunchOptions());
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate = createReactActivityDelegate();
        EventBus.getDefault().register(this);
        // Development path: check overlay permission, start the app immediately and mark it
        // started, so later load events change nothing.
        if (!RNConfig.USE_RELEASE_BUNDLE) {
            RNBundleManager.getInstance().checkOverlayPermission(this);
            mDelegate.onCreate(savedInstanceState);
            mAtomicBoolean.set(true);
        } else {
            // Release path: until the shared instance manager has begun creating its initial
            // context, the bundle must be prepared first; otherwise the script can load now.
            if(!((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager().hasStartedCreatingInitialContext()) {
                // No script is loaded in this branch; the screen only continues through
                // onEventMainThread.
                if(ScriptLoadUtil.jsFileExits(getApplication())) {
                    RNBundleManager.getInstance().initRnCommon();
                } else if (!RNBundleManager.getInstance().hasRNInited()) {
                    // wait for the bundle to be initialized; onEventMainThread continues once it is
                    showProgressDialog(getResources().getString(R.string.loading));
                    LogUtil.i(TAG, "jsBundleFile is not ready to, waiting");
                    RNBundleManager.getInstance().initRnSync(getApplicationContext());
                } else {
                    // Initialisation is reported done, yet no bundle file exists, so the error
                    // view is shown.
                    addErrorView();
                }
            } else {
                loadViewScript();
            }
        }
    }

    /**
     * Does nothing when mReactRootView is null; otherwise the error view is laid over the content
     * 200 ms later, on a Handler tied to the calling thread's looper.
     */
    private void addErrorView() {
        if (mReactRootView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReactErrorView reactErrorView = new ReactErrorView(BaseReactActivity.this);
                    BaseReactActivity.this.addContentView(reactErrorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }, 200);
        }
    }

    /**
     * EventBus delivers each RNLoadEvent here on the main thread. The progress dialog is dismissed
     * in every case. After that, it loads the script if the bundle manager reports success;
     * otherwise it shows a failure toast, plus the error view when no bundle file exists.
     */
    public void onEventMainThread(RNLoadEvent event) {
        dismissProgressDialog();
        if (mAtomicBoolean.get()) {
            return;
        }
        if (RNBundleManager.getInstance().hasRNInited()) {
            LogUtil.i(TAG, "jsBundleFile is ready, startReactApplication");
            loadViewScript();
        } else {
            if(!ScriptLoadUtil.jsFileExits(getApplication())) {
                addErrorView();
            }
            LogUtil.i(TAG, "jsBundleFile is not ready, load fail");
            DialogUtil.showShortPromptToast(this, R.string.load_failed);
        }
    }

    /**
     * On success the started flag is set, the root view is emptied and initView starts the
     * delegate; on failure the error view is shown.
     */
    private void loadViewScript() {
        if (RNBundleManager.getInstance().loadScript(getApplicationContext(), getScriptPath(), getReactNativeHost())) {
            mAtomicBoolean.set(true);
            mReactRootView.removeAllViews();
            initView();
        } else {
            addErrorView();
        }
    }

    /**
     * Reads the screen's configuration from the launching intent and reports the component name to
     * TATracker.
     */
    @Override
    public void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mComponentName = intent.getStringExtra("rctModuleName");
            mComponentModule = intent.getStringExtra("rctModule");
            if(TextUtils.isEmpty(mComponentModule)) {
                mComponentModule = COMMON_MODULE;
            }
            TATracker.getInstance().sendRnModuleName(this, "", mComponentName);
            // JSON converted to a Bundle; when the extra is absent, mComponentParams keeps its
            // previous value.
            String moduleParams = intent.getStringExtra("rctModuleParams");
            if (moduleParams != null) {
                mComponentParams = ExtendUtil.convertJsonToBundle(moduleParams);
            }
        }
    }

    /**
     * Subclasses can override this; the base version starts the delegate with no saved state.
     */
    protected void initView() {
        mDelegate.onCreate(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    /**
     * Unregisters from the bus first, so no RNLoadEvent reaches a destroyed activity; then
     * detaches and unmounts the root view, and finally tells the instance manager the host is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
        if(reactInstanceManager != null) {
            reactInstanceManager.detachRootView(mReactRootView);
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if(reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delegate gets the first chance to consume the key; default handling runs only when
        // it returns false. The two handlers below follow the same rule.
        return mDelegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return mDelegate.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The platform default runs only if the delegate does not handle the press.
        if (!mDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Called through DefaultHardwareBackBtnHandler; goes straight to the platform behaviour
     * without asking the delegate again.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!mDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        mDelegate.requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The delegate sees the result before the superclass.
        mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Valid only after onCreate has created mDelegate.
     */
    protected final ReactNativeHost getReactNativeHost() {
        return mDelegate.getReactNativeHost();
    }

}
