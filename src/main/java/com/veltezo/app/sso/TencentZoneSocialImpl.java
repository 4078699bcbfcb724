/*
 * Shares images and web pages to Qzone through the Tencent SDK, building on the AbsSocial base
 * that holds mActivity, mAppKey, mShareListener and mHandler. Every share path ends in
 * doShareToQQ, which makes the SDK call on a TNThreadPoolManager task: a req_type of 1 goes to
 * shareToQzone and any other value goes to publishToQzone. An image can arrive as a bitmap, a
 * local path or a remote URL. Bitmaps and downloads are first written to a timestamped JPEG under
 * the tweeker/shareImage folder, and that path is kept in mFinalTempImagePath until releaseImage
 * deletes it. Downloaded thumbnails travel from the pool thread back through
 * TencentZoneShareHandler.
 */
package com.veltezo.app.sso;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.veltezo.app.Utils.BitmapUtil;
import com.veltezo.app.Utils.CommonUtils;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.FileUtil;
import com.veltezo.app.Utils.ImageSaveUtils;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.common.TNHandler;
import com.veltezo.app.manager.TNThreadPoolManager;
import com.veltezo.tweeker.library.R;
import com.veltezo.tweeker.qqShare.TencentEntryActivity;

import java.io.File;
import java.util.ArrayList;

public class TencentZoneSocialImpl extends AbsSocial implements SocialShareInterface {

    private final static String LOG_TAG = WeChatSocialImpl.class.getSimpleName();

    /**
     * Message code posted by getNetWorkImageUrl, and the only code TencentZoneShareHandler accepts
     * as a valid bitmap delivery.
     */
    private static final int MSG_BITMAP = 1234;
    /**
     * Package checked by isQQApkExist before a share starts, and checked again by doShareToQQ
     * after the SDK call.
     */
    private static final String PACKAGE_NAME = "com.tencent.mobileqq";

    /**
     * Downloaded images are scaled to this width and height in pixels, ignoring their aspect
     * ratio, before the handler saves them.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Stays null if init fails; doShareToQzone and doPublishToQzone are reached only through
     * doShareToQQ, which first checks mIsInitSuccess.
     */
    private Tencent mTencent = null;

    /**
     * Passed to every SDK share call; it stays null until addShareUiListener sets it.
     */
    private IUiListener mUiListener;

    /**
     * Path of the most recent temporary JPEG written by this object; each new save overwrites it.
     */
    String mFinalTempImagePath;

    /**
     * Checked inside each doShareToQQ task; when it is false the share is dropped without any
     * message.
     */
    boolean mIsInitSuccess = false;

    /**
     * mActivity must be assigned before init, because init reads its application context.
     */
    public TencentZoneSocialImpl(Activity activity) {
        mActivity = activity;
        init();
    }

    TencentZoneShareHandler mShareHandler;

    /**
     * Receives the scaled thumbnail from getNetWorkImageUrl's pool task, saves it and hands a
     * req_type 5 bundle to doShareToQQ. On any failure it shows the share-error toast and, when
     * the host is TencentEntryActivity, closes it.
     */
    static class TencentZoneShareHandler extends TNHandler<TencentZoneSocialImpl> {
        public TencentZoneShareHandler(TencentZoneSocialImpl obj) {
            super(obj);
        }

        @Override
        public void handle(TencentZoneSocialImpl obj, Message msg) {
            // A null message, a different code or a non-Bitmap payload all count as failure.
            if (msg == null || msg.what != MSG_BITMAP || !(msg.obj instanceof Bitmap)) {
                DialogUtil.showShortPromptToast(obj.mActivity.getApplicationContext(),
                        obj.mActivity.getApplicationContext().getString(
                                R.string.lib_sso_share_error));
                if (obj.mActivity instanceof TencentEntryActivity) {
                    obj.mActivity.finish();
                }
                return;
            }

            // The file name is the current millisecond count followed by share.jpg; a null result
            // means the save failed.
            final File destFile = BitmapUtil.saveBitmap(
                    (Bitmap) msg.obj,
                    FileUtil.getRootPath() + "tweeker/shareImage",
                    String.valueOf(System.currentTimeMillis()) + "share.jpg");
            if (destFile == null) {
                DialogUtil.showShortPromptToast(obj.mActivity.getApplicationContext(),
                        obj.mActivity.getApplicationContext().getString(
                                R.string.lib_sso_share_error));
                if (obj.mActivity instanceof TencentEntryActivity) {
                    obj.mActivity.finish();
                }
                return;
            }
            // The thumbnail is a temporary copy, so releaseImage deletes it after the share.
            obj.mFinalTempImagePath = destFile.getAbsolutePath();

            // req_type 5 is not 1, so doShareToQQ routes this bundle to publishToQzone.
            Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", destFile.getAbsolutePath());
            params.putString("appName",
                    obj.mActivity.getApplicationContext().getString(R.string.lib_app_name));
            obj.doShareToQQ(params);
        }
    }

    /**
     * Any RuntimeException from createInstance leaves the SDK unusable and clears mAppKey, so
     * getRegisterAppKey returns null. The handler is created on both branches, so later downloads
     * still have a target.
     */
    public void init() {
        try {
            mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", mActivity.getApplicationContext());
            mIsInitSuccess = true;
            mAppKey = "YOUR_TENCENT_APP_ID";
        } catch (RuntimeException e) {
            mIsInitSuccess = false;
            mAppKey = null;
        }
        mShareHandler = new TencentZoneShareHandler(this);

    }

    @Override
    public void socialLogin(SocialLoginListener listener) {

    }

    public void addShareUiListener(IUiListener listener) {
        mUiListener = listener;
    }

    @Override
    public void getUserInfo(SocialGetUserInfoListener listener) {

    }

    public void releaseImage() {
        deleteTempFile(mFinalTempImagePath);
    }

    /**
     * Returns quietly for an empty path or a file that no longer exists. After deleting the file
     * it also removes the whole tweeker/shareImage folder under FileUtil's root. Only the result
     * of the first delete is logged.
     */
    private void deleteTempFile(String tempFile) {
        if (TextUtils.isEmpty(tempFile)) {
            return;
        }
        File file = new File(tempFile);
        if (!file.exists()) {
            return;
        }
        boolean isSuccess = file.delete();
        FileUtil.deleteDir(new File(FileUtil.getRootPath(), "tweeker/shareImage"));

        if (!isSuccess) {
            LogUtil.i(LOG_TAG, "delete tempFile fail");
        }
    }
	
	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent, and that
	 * exception becomes false.
	 */
	private boolean isQQApkExist() {

        try {
            mActivity.getApplicationContext().getPackageManager()
                    .getApplicationInfo(PACKAGE_NAME, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * Does nothing when the path is empty or no file exists there. Otherwise it sends a
     * one-element imageUrl list with req_type 3, which doShareToQQ routes to publishToQzone.
     */
    private void shareLocalImage(String localImage) {
        if (!TextUtils.isEmpty(localImage) && new File(localImage).exists()) {
            Bundle params = new Bundle();
            params.putInt("req_type", 3);
            ArrayList<String> imageUrlArray = new ArrayList<String>();
            imageUrlArray.add(localImage);
            params.putStringArrayList("imageUrl", imageUrlArray);
            doShareToQQ(params);
        }
    }

    /**
     * Downloads on a pool task with priority 2. If FileUtil.returnBitmap yields null, the logo
     * from getDefaultBitmap is used instead. The image is scaled to a THUMB_SIZE square, and the
     * source is recycled unless createScaledBitmap returned the same object.
     */
    private void getNetWorkImageUrl(final String url) {
        TNThreadPoolManager.submit(new TNThreadPoolManager.PriorityTask(2) {
            @Override
            public void run() {
                super.run();

                Bitmap bmp = FileUtil.returnBitmap(url);
                if (bmp == null) {
                    bmp = getDefaultBitmap();
                }
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                if (thumbBmp != bmp) {
                    bmp.recycle();
                }

                // The bitmap is handed over as msg.obj, which TencentZoneShareHandler checks
                // together with MSG_BITMAP.
                Message msg = mShareHandler.obtainMessage();
                msg.obj = thumbBmp;
                msg.what = MSG_BITMAP;
                mShareHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Scales the logo so that its shorter side becomes 60 pixels. For a 120x240 logo the scale is
     * max(0.5, 0.25) = 0.5, giving 60x120. Returns null when the resource cannot be decoded.
     */
    final Bitmap getDefaultBitmap() {
        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getApplicationContext().getResources(),
                R.drawable.lib_icon_app_logo);
        if (bmp != null) {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            float scale = (float) Math.max(60.0 / width, 60.0 / height);
            Bitmap scalBmp = Bitmap.createScaledBitmap(bmp, (int) (width * scale), (int) (height * scale), true);
            return scalBmp;
        }
        return bmp;
    }

    /**
     * The SDK call runs on a pool task rather than on the caller's thread. Afterwards, if the
     * package is not installed, message 5 is posted to the base class's mHandler after a
     * one-second delay.
     */
    private void doShareToQQ(final Bundle params) {
        TNThreadPoolManager.submit(new TNThreadPoolManager.PriorityTask(2) {
            @Override
            public void run() {
                super.run();
                if (!mIsInitSuccess) {
                    return;
                }
                // Only req_type 1, built by sharePage, uses shareToQzone; types 3 and 5 from the
                // image paths use publishToQzone.
                if (params.getInt("req_type") == 1) {
                    doShareToQzone(params);
                } else {
                    doPublishToQzone(params);
                }
                if (!CommonUtils.isPackageInstalled(mActivity.getApplicationContext(), PACKAGE_NAME)) {
                    mHandler.sendEmptyMessageDelayed(5, 1000);
                }
            }
        });
    }

    final void doShareToQzone(final Bundle params) {
        mTencent.shareToQzone(mActivity, params, mUiListener);
    }

    final void doPublishToQzone(final Bundle params) {
        mTencent.publishToQzone(mActivity, params, mUiListener);
    }

    /**
     * @param title
     *            the image title
     * @param picUrl
     *            the image url
     * @param listener
     *            the image share result listener
     */
    @Override
    public void shareImage(String title, String picUrl, SocialShareListener listener) {
        // Stops with a not-installed toast before the listener is stored, so mShareListener keeps
        // its previous value in that case.
        if (!isQQApkExist()) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplicationContext().getString(R.string.lib_tencent_is_not_installed));
            return;
        }

        mShareListener = listener;
        if (!TextUtils.isEmpty(picUrl)) {
            final File file = new File(picUrl);
            if (picUrl.startsWith("file://")) {
                Bitmap bitmap = ImageSaveUtils.getBitmapFromUri(mActivity, Uri.parse(picUrl));
                shareImage(title, bitmap, listener);
                return;
            }
            // A string that names no existing file is treated as a network URL and downloaded.
            if (!file.exists()) {
                getNetWorkImageUrl(picUrl);
                return;
            }
            shareLocalImage(picUrl);
        } else {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplication().getString(R.string.lib_sso_share_error));
        }

    }

    /**
     * @param title
     *            the image title
     * @param shareImage
     *            the image bitmap
     * @param listener
     *            the image share result listener
     */
    @Override
    public void shareImage(String title, Bitmap shareImage, SocialShareListener listener) {
        // Saves the bitmap as a timestamped JPEG in the shared temporary folder.
        final File file =
                BitmapUtil.saveBitmap(shareImage, FileUtil.getRootPath() + "tweeker/shareImage", String.valueOf(System.currentTimeMillis())
                + "share.jpg");
        if (file != null) {
            // The saved copy is temporary, so releaseImage deletes it after the share.
            mFinalTempImagePath = file.getAbsolutePath();
            shareImage(title, file.getAbsolutePath(), listener);
        } else {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplication().getString(R.string.lib_sso_share_error));
            if (mActivity instanceof TencentEntryActivity) {
                mActivity.finish();
            }
        }
    }

    /**
     * 支持web分享
     */
    @Override
    public void sharePage(String shareContent, SocialShareListener listener, String... shareParams) {

        // Unlike shareImage, this method also closes TencentEntryActivity when the package is
        // missing.
        if (!isQQApkExist()) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplicationContext().getString(R.string.lib_tencent_is_not_installed));
            if (mActivity instanceof TencentEntryActivity) {
                mActivity.finish();
            }
            return;
        }

        // shareParams holds the title at index 0, the image at index 1 and the target URL at index
        // 2; fewer than three entries count as an error.
        if (shareParams.length < 3) {
            DialogUtil
                    .showShortPromptToast(mActivity.getApplicationContext(), mActivity.getApplication().getString(R.string.lib_sso_share_error));
            if (mActivity instanceof TencentEntryActivity) {
                mActivity.finish();
            }
            return;
        }

        mShareListener = listener;
        // When index 1 names a local file, the title, target URL and shareContent are dropped and
        // only the image is published.
        if (FileUtil.isFile(shareParams[1])) {
            shareLocalImage(shareParams[1]);
        } else {
            Bundle params = new Bundle();
            // The title and target URL are URL-decoded before they go into the bundle.
            params.putString("title", Uri.decode(shareParams[0]));
            params.putString("targetUrl", Uri.decode(shareParams[2]));
            params.putString("summary", shareContent);
            params.putInt("req_type", 1);
            // An empty image entry leaves imageUrl out of the bundle.
            if (!TextUtils.isEmpty(shareParams[1])) {
                ArrayList<String> imageUrlArray = new ArrayList<String>();
                imageUrlArray.add(shareParams[1]);
                params.putStringArrayList("imageUrl", imageUrlArray);
            }
            doShareToQQ(params);
        }
    }

    /**
     * The listener is never invoked by either mini-program overload.
     */
    @Override
    public void shareMiniProgram(String webUrl, SocialShareListener listener, String... shareParams) {
        //qq不支持
    }

    @Override
    public void shareMiniProgram(String webUrl, Bitmap shareImage, SocialShareListener listener, String... shareParams) {
        //qq不支持
    }

    @Override
    public boolean isApkInstalled() {
        return isQQApkExist();
    }

    /**
     * Returns null after a failed init.
     */
    @Override
    public String getRegisterAppKey() {
        return mAppKey;
    }

    /**
     * Posts the toast to the UI thread, so it may be called from a pool task.
     */
    private void showToast(final UiError e) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showShortPromptToast(mActivity, e.errorMessage);
            }
        });
    }
}
