/*
 * Sends images and web links to the enterprise WeChat app through its SDK. The constructor
 * registers a static API handle, and each share method re-creates it if it is null and stops with
 * a toast when the app is absent. Otherwise the method builds a WWMediaImage or WWMediaLink
 * stamped with the package name, app name and fixed corp and agent ids, and passes it to
 * sendMessage. Images go either as a local file path or as compressed bytes from a bitmap; when
 * the argument is a remote URL, the image is first downloaded on a pool thread.
 */
package com.veltezo.app.sso;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.veltezo.app.Utils.BitmapUtil;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.FileUtil;
import com.veltezo.app.Utils.ImageSaveUtils;
import com.veltezo.app.Utils.StringUtil;
import com.veltezo.app.manager.TNThreadPoolManager;
import com.veltezo.tweeker.library.R;

import java.io.File;

public class EnterprisesWeChatSocialImpl extends AbsSocial
        implements SocialShareInterface {
    private static final int IMAGE_MAX_SIZE = 32;
    /**
     * Static, so every instance shares one handle, and each new instance replaces it by calling
     * init.
     */
    private static IWWAPI mApi;

    private static final int THUMB_MAX_SIZE = 32768;

    public EnterprisesWeChatSocialImpl(Activity activity) {
        mActivity = activity;
        init();
    }

    public void init() {
        /**
         * 注册授权信息
         */
        mApi = WWAPIFactory.createWWAPI(mActivity.getApplicationContext());
        mApi.registerApp("YOUR_WEWORK_SCHEMA");
    }

    /**
     * Sends by file path; a missing file shows a toast that includes the path, and nothing is
     * sent.
     */
    private void doSendLocalImage(String path) {
        if (!new File(path).exists()) {
            String tip = mActivity.getApplicationContext().getString(R.string.lib_send_img_file_not_exist);
            DialogUtil.showLongPromptToast(mActivity.getApplicationContext(), tip + " path = " + path);
            return;
        }

        WWMediaImage mediaImage = new WWMediaImage();
        mediaImage.filePath = path;
        mediaImage.appPkg = ExtendUtil.getPackageName();
        mediaImage.appName = mActivity.getString(R.string.lib_app_name);
        mediaImage.appId = "YOUR_WEWORK_CORP_ID";
        mediaImage.agentId = "YOUR_WEWORK_AGENT_ID";
        // 调用api接口发送图片
        mApi.sendMessage(mediaImage);
    }

    /**
     * Downloads on a pool thread and sends from that same thread; a failed download yields a null
     * bitmap, which doSendImageBitmap replaces with the app logo.
     */
    private void doSendNetWorkImageUrl(final String imageUrl)
    {
        TNThreadPoolManager.submit(new TNThreadPoolManager.PriorityTask(2)
        {
            @Override
            public void run() {
                super.run();
                Bitmap bitmap = FileUtil.returnBitmap(imageUrl);
                doSendImageBitmap(bitmap);
            }
        });
    }

    /**
     * Compresses with IMAGE_MAX_SIZE, then encodes to bytes with THUMB_MAX_SIZE passed to the
     * encoder, and sends the bytes themselves rather than a file path.
     */
    final void doSendImageBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            bitmap = getDefaultBitmap();
        }
        Bitmap thumbBmp = BitmapUtil.compressBitmap(bitmap, IMAGE_MAX_SIZE);
        byte[] imageBytes = BitmapUtil.bitmapBytes(thumbBmp, THUMB_MAX_SIZE, true);
        WWMediaImage mediaImage = new WWMediaImage();
        mediaImage.fileData = imageBytes;
        mediaImage.appPkg = ExtendUtil.getPackageName();
        mediaImage.appName = mActivity.getString(R.string.lib_app_name);
        mediaImage.appId = "YOUR_WEWORK_CORP_ID";
        mediaImage.agentId = "YOUR_WEWORK_AGENT_ID";
        mApi.sendMessage(mediaImage);
    }

    /**
     * Scales the logo so its shorter side becomes 60 px while keeping the aspect ratio: a 120x240
     * logo gives scale max(0.5, 0.25) = 0.5 and a 60x120 result. It returns null if the resource
     * fails to decode.
     */
    private Bitmap getDefaultBitmap() {
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getApplicationContext().getResources(), R.drawable.lib_icon_app_logo);
        if (null != bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scale = (float) Math.max(60.0d / width, 60.0d / height);
            int scaledWidth = (int) (width * scale);
            int scaledHeight = (int) (height * scale);
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        }
        return bitmap;
    }

    @Override
    public void shareImage(String content, String imageURI,
            SocialShareListener listener) {
        if (null == mApi) {
            init();
        }
        if (!mApi.isWWAppInstalled()) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplicationContext().getString(R.string.lib_enterprises_we_chat_is_not_installed));
            return;
        }

        if (!TextUtils.isEmpty(imageURI)) {
            File file = new File(imageURI);
            if (imageURI.startsWith("file://")) {
                Bitmap bitmap = ImageSaveUtils.getBitmapFromUri(mActivity, Uri.parse(imageURI));
                String path = BitmapUtil.saveImageToFile(bitmap);
                doSendLocalImage(path);
            } else if (!file.exists()) {
                doSendNetWorkImageUrl(imageURI);
            } else {
                doSendLocalImage(imageURI);
            }
        } else {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(), mActivity.getApplication().getString(R.string.lib_sso_share_error));
        }
    }

    /**
     * A null bitmap shows the share-error toast instead of falling back to the logo.
     */
    @Override
    public void shareImage(String content, Bitmap mapData, SocialShareListener listener) {
        if (null == mApi) {
            init();
        }
        if (!mApi.isWWAppInstalled()) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplicationContext().getString(R.string.lib_enterprises_we_chat_is_not_installed));
            return;
        }

        if (null != mapData) {
            doSendImageBitmap(mapData);
        } else {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(), mActivity.getApplication().getString(R.string.lib_sso_share_error));
        }
    }

    /**
     * args must hold at least three entries: the title, the thumbnail URL and the page URL, with
     * the title and page URL URI-decoded. The title is cut to 512 characters and the content to
     * 1024, so a 600-character title keeps its first 512; when the content is empty, the title
     * becomes the description.
     */
    @Override
    public void sharePage(String content, SocialShareListener listener,
                          String... args) {
        if (null == mApi) {
            init();
        }
        if (!mApi.isWWAppInstalled()) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplicationContext().getString(R.string.lib_enterprises_we_chat_is_not_installed));
            return;
        }

        if (args.length < 3) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(), mActivity.getApplication().getString(R.string.lib_sso_share_error));
            return;
        }

        WWMediaLink mediaLink = new WWMediaLink();
        String title = Uri.decode(args[0]);
        //标题限制在512个字符以内
        if (null != title && title.length() > 512) {
        	title = title.substring(0, 512);
        }
        mediaLink.title = title;

        if (null != content && content.length() > 1024) {
            content = content.substring(0, 1024);
        }

        if (TextUtils.isEmpty(content)) {
            mediaLink.description = title;
        } else {
            mediaLink.description = content;
        }

        // A thumbnail string is used only if it starts with http; anything else, including an
        // empty string, gets the fixed default image.
        if (!StringUtil.isNullOrEmpty(args[1]) && args[1].startsWith("http")) {
            mediaLink.thumbUrl = args[1];
        } else {
            mediaLink.thumbUrl = "https://static.example/qn/images/69eca3b2315ea8967c03dd9afec80bdd.png";
        }

        mediaLink.webpageUrl = Uri.decode(args[2]);
        mediaLink.appPkg = ExtendUtil.getPackageName();
        mediaLink.appName = mActivity.getString(R.string.lib_app_name);
        mediaLink.appId = "YOUR_WEWORK_CORP_ID";
        mediaLink.agentId = "YOUR_WEWORK_AGENT_ID";
        mApi.sendMessage(mediaLink);
    }

    /**
     * Reports false before init has created the API handle.
     */
    @Override
    public boolean isApkInstalled() {
        if (null != mApi) {
            return mApi.isWWAppInstalled();
        }

        return false;
    }

    @Override
    public void socialLogin(SocialLoginListener listener) {

    }

    @Override
    public void getUserInfo(SocialGetUserInfoListener listener) {

    }

    @Override
    public void shareMiniProgram(String miniProgramPath, Bitmap imageBitmap, SocialShareListener listener, String... args) {

    }

    @Override
    public void shareMiniProgram(String content, SocialShareListener listener, String... args) {

    }

    @Override
    public String getRegisterAppKey() {
        return mAppKey;
    }
}
