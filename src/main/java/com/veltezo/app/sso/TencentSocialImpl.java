package com.veltezo.app.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.veltezo.app.Utils.BitmapUtil;
import com.veltezo.app.Utils.CommonUtils;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.FileUtil;
import com.veltezo.app.Utils.ImageSaveUtils;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.common.TNHandler;
import com.veltezo.app.manager.TNThreadPoolManager;
import com.veltezo.tweeker.library.R;
import com.veltezo.tweeker.qqShare.QQLoginInnerActivity;
import com.veltezo.tweeker.qqShare.TencentEntryActivity;

import java.io.File;

import org.json.JSONObject;

/**
 * Every method begins with the same guard: when PatchProxy reports the call as supported, the
 * method returns at once, with the proxy's result if it returns a value, and its own body is
 * skipped.
 */
public class TencentSocialImpl extends AbsSocial implements SocialShareInterface {

    private static final String PACKAGE_NAME = "com.tencent.mobileqq";
    public static final String LOG_TAG = "TencentSocialImpl";
    /**
     * The what code for download results; TencentShareHandler treats any other value as a failure.
     */
    private static final int MSG_BITMAP = 1234;
    private static final int IMAGE_MAX_SIZE = 32;  //QQ分享图标大小
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null when createInstance throws; getUserInfo checks for null, while doShareToQQ relies
     * on mIsInitSuccess instead.
     */
    Tencent mTencent = null;
    boolean mIsInitSuccess = false;
    IUiListener mUiListener;
    /**
     * Static and public, so one login listener is shared by every instance and can be read outside
     * this class; socialLogin replaces it only for a non-null listener.
     */
    public static QQUnionLoginListener mQQUnionLoginListener;
    /**
     * Built once in init; it receives MSG_BITMAP messages from download tasks.
     */
    TencentShareHandler mTencenSocialHandler;
    /**
     * Written by the pool task in doShareToQQ and read by releaseImage; it holds the compressed
     * copy's path, or an empty string when no local image was shared.
     */
    String mFinalTempImagePath;

    /**
     * mActivity must be set before init, because init reads its application context; after
     * construction the handler always exists.
     */
    public TencentSocialImpl(Activity activity) {
        this.mActivity = activity;
        init();
    }

    /**
     * On a RuntimeException from createInstance, mIsInitSuccess and mAppKey are cleared and
     * mTencent stays null, so later shares stop inside doShareToQQ; the handler is created in
     * either case.
     */
    public void init() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1509, new Class[]{},
                Void.TYPE).isSupported) {
            return;
        }
        try {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    mActivity.getApplicationContext());
            mIsInitSuccess = true;
            mAppKey = "YOUR_QQ_APP_ID";
        } catch (RuntimeException e) {
            mIsInitSuccess = false;
            mAppKey = null;
        }
        mTencenSocialHandler = new TencentShareHandler(this);
    }

    /**
     * Stores the listener that doShareToQQ passes to shareToQQ; a later call replaces it, and
     * without any call the SDK receives null.
     */
    public void addShareUiListener(IUiListener listener) {
        this.mUiListener = listener;
    }

    /**
     * Deletes the copy recorded by the most recent doShareToQQ run; an empty path means no copy
     * was made and nothing is removed.
     */
    public void releaseImage() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1510, new Class[]{},
                Void.TYPE).isSupported) {
            return;
        }
        deleteTempFile(mFinalTempImagePath);
    }

    /**
     * Returns quietly for an empty path or a missing file. Only once the file exists is the whole
     * tweeker/shareImage folder under the root path also removed, which clears bitmaps saved by
     * the Bitmap share overload and by TencentShareHandler. A failed delete is only logged.
     */
    private void deleteTempFile(final String filePath) {
        if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 1511,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File f = new File(filePath);
        if (!f.exists()) {
            return;
        }
        boolean deleteResult = f.delete();
        FileUtil.deleteDir(new File(FileUtil.getRootPath(), "tweeker/shareImage"));
        if (!deleteResult) {
            LogUtil.i(LOG_TAG, "delete tempFile fail");
        }
    }

    /**
     * Probes the package manager for the QQ package; GET_UNINSTALLED_PACKAGES lets the lookup also
     * match an app removed with its data kept, and only NameNotFoundException counts as absent.
     */
    private boolean isQQApkExist() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1512,
                new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            mActivity.getApplicationContext().getPackageManager()
                    .getApplicationInfo(PACKAGE_NAME, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Builds an image-only request with req_type 5 from a local path. An empty path shows the
     * share-error toast and closes the activity when it is a TencentEntryActivity, the failure
     * exit used throughout this class.
     */
    private void shareLocalImage(String filePath) {
        if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 1513, new Class[]{String.class},
                Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplication().getString(R.string.lib_sso_share_error));
            if (mActivity instanceof TencentEntryActivity) {
                mActivity.finish();
            }
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", filePath);
        params.putString("appName",
                mActivity.getApplicationContext().getString(R.string.lib_app_name));
        doShareToQQ(params);
    }

    /**
     * Downloads off the main thread, then sends the result to TencentShareHandler as a MSG_BITMAP
     * message, so saving and sharing continue on the handler's thread.
     */
    private void getNetWorkImageUrl(final String imageUrl) {
        if (PatchProxy.proxy(new Object[]{imageUrl}, this, changeQuickRedirect, false, 1514, new Class[]{String.class},
                Void.TYPE).isSupported) {
            return;
        }
        TNThreadPoolManager.submit(new TNThreadPoolManager.PriorityTask(2) {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1523, new Class[]{},
                        Void.TYPE).isSupported) {
                    return;
                }
                super.run();
                Bitmap original = FileUtil.returnBitmap(imageUrl);
                if (original == null) {
                    // A failed download falls back to the scaled app logo instead of ending the
                    // share.
                    original = getDefaultBitmap();
                }
                Bitmap share = BitmapUtil.compressBitmap(original, IMAGE_MAX_SIZE);
                // Compression returns the original itself when it is small enough; only a separate
                // original is recycled, so the posted bitmap stays usable.
                if (share != original) {
                    original.recycle();
                }
                Message message = mTencenSocialHandler.obtainMessage();
                message.obj = share;
                message.what = MSG_BITMAP;
                mTencenSocialHandler.sendMessage(message);
            }
        });
    }

    /**
     * Decodes the app logo and scales it with its aspect ratio kept, so that its smaller side
     * becomes 60 px; returns null when decoding fails.
     */
    final Bitmap getDefaultBitmap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1515,
                new Class[0], Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        Bitmap resource = BitmapFactory.decodeResource(mActivity.getApplicationContext().getResources(), R.drawable.lib_icon_app_logo);
        if (resource != null) {
            int width = resource.getWidth();
            int height = resource.getHeight();
            final int TUN_IMAGE_FIXED_WIDTH = 60;
            final int TUN_IMAGE_FIXED_HEIGHT = 60;
            // The larger of the two ratios wins. For a 120x80 logo, 60/120 = 0.5 and 60/80 = 0.75,
            // so the scale is 0.75 and the result is 90x60.
            float scale = (float) Math.max((double) TUN_IMAGE_FIXED_WIDTH / width, (double) TUN_IMAGE_FIXED_HEIGHT / height);
            return Bitmap.createScaledBitmap(resource, (int) (scale * width),
                    (int) (scale * height), true);
        }
        return resource;
    }

    /**
     * Queued on the pool so that file compression and the SDK call happen off the caller's thread.
     */
    private void doShareToQQ(final Bundle params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 1516,
                new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        TNThreadPoolManager.submit(new TNThreadPoolManager.PriorityTask(2) {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1524,
                        new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                super.run();
                // Without a successful init the request is dropped silently, with no toast and no
                // listener call.
                if (!mIsInitSuccess) {
                    return;
                }
                String tempImage = params.getString("imageLocalUrl");
                String finalTempImage = "";
                if (!TextUtils.isEmpty(tempImage)) {
                    File f = new File(tempImage);
                    if (f.exists()) {
                        // The copy sits beside the source, named with the current time in
                        // milliseconds before the original name; for example, /x/a.jpg becomes
                        // /x/<millis>a.jpg.
                        String filePath = f.getParent() + "/" + System.currentTimeMillis()
                                + f.getName();
                        // The limit passed is 1,536,000. The bundle is repointed to the copy only
                        // when compression reports success.
                        boolean result = BitmapUtil.compressBitmap(tempImage, filePath, 1536 * 1000);
                        if (result) {
                            params.putString("imageLocalUrl", filePath);
                        }
                        // The copy's path is recorded even when compression fails, so releaseImage
                        // may later find no file and return early.
                        finalTempImage = filePath;
                    }
                }
                mFinalTempImagePath = finalTempImage;
                mTencent.shareToQQ(mActivity, params, mUiListener);
                if (!CommonUtils.isPackageInstalled(
                        mActivity.getApplicationContext(), PACKAGE_NAME)) {
                    // When the QQ package is not reported as installed after the SDK call, message
                    // 5 goes to the inherited mHandler after 1000 ms.
                    mHandler.sendEmptyMessageDelayed(5, 1 * 1000);
                }
            }
        });
    }

    @Override
    public void socialLogin(final SocialLoginListener loginListener) {
        if (PatchProxy.proxy(new Object[]{loginListener}, this, changeQuickRedirect, false, 1517,
                new Class[]{SocialLoginListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Builds the shared static mQQUnionLoginListener, then QQLoginInnerActivity starts the
        // login and hands the result to it. A null listener leaves the previous static one in place.
        mLoginListener = loginListener;
        if (loginListener != null) {
            mQQUnionLoginListener = new QQUnionLoginListener(loginListener, 0, mActivity);
        }
        mActivity.startActivity(new Intent(mActivity, QQLoginInnerActivity.class));
    }

    /**
     * Stores the listener before the null checks, so it is kept even when the call returns early.
     * Without an open id, it logs in first and, on success, calls itself again with
     * mGetInfoListener as it stands then, so a newer request's listener wins; a failed login ends
     * the request with no callback. With an open id, it queries the profile using the current
     * token and reports through a QQUnionLoginListener built with 1, where login uses 0.
     */
    @Override
    public void getUserInfo(final SocialGetUserInfoListener getInfoListener) {
        if (PatchProxy.proxy(new Object[]{getInfoListener}, this, changeQuickRedirect, false, 1518,
                new Class[]{SocialGetUserInfoListener.class}, Void.TYPE).isSupported) {
            return;
        }
        mGetInfoListener = getInfoListener;
        if (mTencent == null || mActivity == null) {
            return;
        }

        if (TextUtils.isEmpty(mTencent.getOpenId())) {
            socialLogin(new SocialLoginListener() {
                @Override
                public void onLoginSuccess(Object result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 1525, new Class[]{Object.class},
                            Void.TYPE).isSupported) {
                        return;
                    }
                    getUserInfo(mGetInfoListener);
                }

                @Override
                public void onLoginFailed(Object result) {
                }
            });
            return;
        }
        UserInfo userInfo = new UserInfo(mActivity, mTencent.getQQToken());
        QQUnionLoginListener listener = new QQUnionLoginListener(getInfoListener, 1,
                mActivity);
        userInfo.getUserInfo(listener);
    }

    @Override
    public void shareImage(String desc, String url, SocialShareListener listener) {
        if (PatchProxy.proxy(new Object[]{desc, url, listener}, this, changeQuickRedirect, false, 1519,
                new Class[]{String.class, String.class, SocialShareListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!isQQApkExist()) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplicationContext().getString(R.string.lib_tencent_is_not_installed));
            return;
        }

        mShareListener = listener;
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            if (url.startsWith("file://")) {
                Bitmap bitmap = ImageSaveUtils.getBitmapFromUri(mActivity, Uri.parse(url));
                shareImage(desc, bitmap, listener);
            } else if (!file.exists()) {
                getNetWorkImageUrl(url);
            } else {
                shareLocalImage(url);
            }
        } else {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplication().getString(R.string.lib_sso_share_error));
        }
    }

    /**
     * Saves the bitmap as <millis>share.jpg under tweeker/shareImage, then re-enters the path
     * overload. That overload checks the install state again and reaches shareLocalImage, since
     * the file now exists.
     */
    @Override
    public void shareImage(String desc, Bitmap bitmap, final SocialShareListener listener) {
        if (PatchProxy.proxy(new Object[]{desc, bitmap, listener}, this, changeQuickRedirect, false, 1520,
                new Class[]{String.class, Bitmap.class, SocialShareListener.class}, Void.TYPE).isSupported) {
            return;
        }
        String imageFileName = System.currentTimeMillis() + "share.jpg";
        File file = BitmapUtil.saveBitmap(bitmap, FileUtil.getRootPath() + "tweeker/shareImage", imageFileName);
        if (file != null) {
            shareImage(desc, file.getAbsolutePath(), listener);
        } else {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplication().getString(R.string.lib_sso_share_error));
            if (mActivity instanceof TencentEntryActivity) {
                mActivity.finish();
            }
        }
    }

    /**
     * params must hold at least three entries: 0 is the title and 2 the target URL, both
     * URL-decoded, and 1 is an image address. If entry 1 names a file, only that image is shared,
     * and the title, target and desc are dropped.
     */
    @Override
    public void sharePage(String desc, SocialShareListener listener, String... params) {
        if (PatchProxy.proxy(new Object[]{desc, listener, params}, this, changeQuickRedirect, false, 1521,
                new Class[]{String.class, SocialShareListener.class, String[].class}, Void.TYPE).isSupported) {
            return;
        }
        if (!isQQApkExist()) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplicationContext().getString(R.string.lib_tencent_is_not_installed));
            if (mActivity instanceof TencentEntryActivity) {
                mActivity.finish();
            }
            return;
        }

        if (params.length < 3) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplication().getString(R.string.lib_sso_share_error));
            if (mActivity instanceof TencentEntryActivity) {
                mActivity.finish();
            }
            return;
        }

        mShareListener = listener;
        String url = params[1];
        if (FileUtil.isFile(url)) {
            shareLocalImage(url);
        } else {
            Bundle shareParams = new Bundle();
            shareParams.putString("title", Uri.decode(params[0]));
            shareParams.putString("targetUrl", Uri.decode(params[2]));
            shareParams.putString("summary", desc);
            // imageUrl is set only for an http or https address, so any other scheme shares the
            // page without a picture.
            if (!TextUtils.isEmpty(url) && ExtendUtil.isHttpOrHttpsScheme(Uri.parse(url).getScheme())) {
                shareParams.putString("imageUrl", url);
            }

            doShareToQQ(shareParams);
        }
    }

    @Override
    public void shareMiniProgram(String desc, SocialShareListener shareListener, String... params) {

    }

    @Override
    public void shareMiniProgram(String desc, Bitmap bitmap, SocialShareListener shareListener, String... params) {

    }

    /**
     * Gives the same answer as isQQApkExist, but passes its own proxy guard first.
     */
    @Override
    public boolean isApkInstalled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1522,
                new Class[]{}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return isQQApkExist();
    }

    /**
     * Null when init failed.
     */
    @Override
    public String getRegisterAppKey() {
        return mAppKey;
    }

    /**
     * Receives the shrunk bitmap from getNetWorkImageUrl on the handler's thread; TNHandler passes
     * the owning instance in as engine.
     */
    static class TencentShareHandler extends TNHandler<TencentSocialImpl> {
        public static ChangeQuickRedirect changeQuickRedirect;

        public TencentShareHandler(TencentSocialImpl engine) {
            super(engine);
        }

        @Override
        public void handle(TencentSocialImpl engine, Message msg) {
            if (PatchProxy.proxy(new Object[]{engine, msg}, this, changeQuickRedirect, false, 1529,
                    new Class[]{TencentSocialImpl.class, Message.class}, Void.TYPE).isSupported) {
                return;
            }
            // Any message that is not MSG_BITMAP carrying a Bitmap counts as failure: the error
            // toast is shown and a TencentEntryActivity is closed.
            if (null == msg || msg.what != MSG_BITMAP || msg.obj == null || !(msg.obj instanceof Bitmap)) {
                DialogUtil.showShortPromptToast(engine.mActivity.getApplicationContext(),
                        engine.mActivity.getApplicationContext().getString(R.string.lib_sso_share_error));
                if (engine.mActivity instanceof TencentEntryActivity) {
                    engine.mActivity.finish();
                }
                return;
            }

            // Uses the same name scheme and folder as the Bitmap share overload, so the folder
            // delete in deleteTempFile also removes this file.
            String imageFileName = System.currentTimeMillis() + "share.jpg";
            File file = BitmapUtil.saveBitmap((Bitmap) msg.obj, FileUtil.getRootPath() + "tweeker/shareImage",
                    imageFileName);
            if (file == null) {
                DialogUtil.showShortPromptToast(engine.mActivity.getApplicationContext(),
                        engine.mActivity.getApplicationContext().getString(R.string.lib_sso_share_error));
                if (engine.mActivity instanceof TencentEntryActivity) {
                    engine.mActivity.finish();
                }
                return;
            }

            // Builds the same request as shareLocalImage, with no empty-path check needed because
            // saveBitmap returned a file.
            Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", file.getAbsolutePath());
            params.putString("appName",
                    engine.mActivity.getApplicationContext().getString(R.string.lib_app_name));
            engine.doShareToQQ(params);
        }
    }

    /**
     * Turns SDK results into toasts for error and cancel; onComplete expects a JSONObject response
     * and hands it to doComplete, an empty hook.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 1526, new Class[]{Object.class},
                    Void.TYPE).isSupported) {
                return;
            }
            doComplete((JSONObject) response);
        }

        public void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 1527, new Class[]{UiError.class},
                    Void.TYPE).isSupported) {
                return;
            }
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(), R.string.lib_sso_auth_failed);
        }

        @Override
        public void onCancel() {
            if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1528, new Class[]{},
                    Void.TYPE).isSupported) {
                return;
            }
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(), R.string.lib_sso_auth_cancel);
        }
    }
}
