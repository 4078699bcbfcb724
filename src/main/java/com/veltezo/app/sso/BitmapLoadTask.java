package com.veltezo.app.sso;

import android.graphics.Bitmap;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.Utils.FileUtil;
import com.veltezo.app.manager.TNThreadPoolManager;

/**
 * Loads the share image from a url, scales it and posts it to the share handler
 */
public class BitmapLoadTask extends TNThreadPoolManager.PriorityTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    final String imageUrl;
    final SinaSocialImpl socialImpl;

    /**
     * Instantiates a new Priority task.
     *
     * @param priority the priority
     */
    BitmapLoadTask(SinaSocialImpl socialImpl, int priority, String imageUrl) {
        super(priority);
        this.socialImpl = socialImpl;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1493, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.run();
        // A failed download falls back to the default logo, so a share is still sent.
        Bitmap bitmap = FileUtil.returnBitmap(imageUrl);
        if (bitmap == null) {
            bitmap = socialImpl.getDefaultBitmap();
        }
        int bitmapWidth = bitmap.getWidth();
        // This is the same scaling as getLocalImage with THUMB_SIZE 450: 900x600 becomes 450x300.
        int bitmapHeight = (bitmapWidth > 0) ? (450 * bitmap.getHeight() / bitmapWidth) : 450;
        socialImpl.mShareImageBitmap = Bitmap.createScaledBitmap(bitmap, 450, bitmapHeight, true);
        // createScaledBitmap may hand back the source itself when no scaling is needed
        if (socialImpl.mShareImageBitmap != bitmap) {
            bitmap.recycle();
        }
        // The field is written on this pool thread before posting. The handler sends only when
        // msg.obj is non-null.
        Message message = socialImpl.mSinaSocialHandler.obtainMessage();
        message.obj = socialImpl.mShareImageBitmap;
        // This must equal SinaSocialImpl.MSG_BITMAP, which is private there.
        message.what = 1234;
        socialImpl.mSinaSocialHandler.sendMessage(message);
    }
}
