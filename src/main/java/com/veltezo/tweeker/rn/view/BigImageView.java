/*
 * Shows a very tall image as a vertical stack of ImageViews, each holding a piece of the bitmap no
 * more than 4000 pixels high. A URL load goes through BigImageDownloadUtil, which calls back
 * onBitmapLoaded or onBitmapLoadFail on this view. A loaded bitmap is handed to a CutThread, which
 * cuts it off the calling thread and posts the list of pieces to GroupRouteHandler, which rebuilds
 * the container's children. The view and its worker share mCutThread and mRouteImgHandler: each
 * new load interrupts the old worker, and release() also drops the handler so later results are
 * discarded. Most methods first ask PatchProxy whether a patch takes the call, and skip their own
 * body if so.
 */
package com.veltezo.tweeker.rn.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.VeltezoCrashHandler;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.FileUtil;
import com.veltezo.app.common.TNHandler;
import com.veltezo.app.fresco.BigImageDownloadUtil;
import com.veltezo.app.manager.TNThreadPoolManager;
import com.veltezo.tweeker.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/***
 * 定义一个view支持显示长图
 */
public class BigImageView extends LinearLayout implements BigImageDownloadUtil.OnBitmapLoadListener{
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cut pieces are delivered under message code 1001, the same value GroupRouteHandler checks.
     */
    private static final int ROUTE_IMG_MSG = 1001;
    private LinearLayout mContentLayout;
    private CutThread mCutThread;
    /**
     * Receives the list of pieces from CutThread; release() sets it to null, after which no worker
     * posts anything.
     */
    private TNHandler mRouteImgHandler = new GroupRouteHandler(this);
    /**
     * Holds the URL without the webp suffix, so the fallback in onBitmapLoadFail can retry the
     * plain address.
     */
    private String mImageUrl = "";
    /**
     * True only while the current request uses the suffixed URL; the retry passes false, so a
     * second failure does not retry again.
     */
    private boolean mIsWebpImage = false;
    /**
     * Set only by ImageHandler, and replayed by maybeUpdateView.
     */
    private Bitmap mImageBitmap = null;
    /**
     * Set by loadWebpImage and read by maybeUpdateView; nothing shown clears it.
     */
    private boolean mIsDirty;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3012, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Runs from every constructor, so the container exists before any load can post pieces
        // into it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_big_image_view, this);
        mContentLayout = (LinearLayout) findViewById(R.id.iv_big_container);
    }

    public void loadWebpImage(String imageUrl, boolean isWebp) {
        if (!PatchProxy.proxy(new Object[]{imageUrl, new Byte(isWebp ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3013, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            // The webp address is the given URL with a suffix from a string resource appended; the
            // unsuffixed URL is stored for the fallback.
            String webpUrl = new StringBuffer(imageUrl).append(getContext().getString(R.string.webp_image_suffix)).toString();
            this.mImageUrl = imageUrl;
            this.mIsWebpImage = isWebp;
            BigImageDownloadUtil u = new BigImageDownloadUtil();
            // The result arrives later through onBitmapLoaded or onBitmapLoadFail on this view.
            u.loadImageForListener(AppConfigLib.getContext().getApplicationContext(), isWebp ? webpUrl : imageUrl, this);
            mIsDirty = true;
        }
    }

    private void loadLocalRouteImg(String imagePath) {
        if (!PatchProxy.proxy(new Object[]{imagePath}, this, changeQuickRedirect, false, 3014, new Class[]{String.class}, Void.TYPE).isSupported) {
            Bitmap bitmap;
            // The earlier thread is stopped and the field cleared before the try block, so an
            // OutOfMemoryError while decoding leaves no reference to it.
            if (mCutThread != null) {
                mCutThread.interrupt();
            }
            mCutThread = null;
            try {
                // The decoded bitmap goes to a fresh CutThread, which takes it over and recycles
                // it when cutting ends.
                bitmap = BitmapFactory.decodeFile(imagePath);
                mCutThread = new CutThread();
                mCutThread.setBitmap(bitmap);
                mCutThread.start();
            } catch (OutOfMemoryError e) {
                VeltezoCrashHandler.getInstance().sendExceptionLog(e);
            }
        }
    }

    /**
     * 加载为图片
     * @param imageBitmap 图片
     */
    public void loadLongImage(Bitmap imageBitmap) {
        // The worker recycles the bitmap in its finally block whether or not cutting succeeds, so
        // the caller's bitmap is unusable once the worker finishes.
        if (!PatchProxy.proxy(new Object[]{imageBitmap}, this, changeQuickRedirect, false, 3015, new Class[]{Bitmap.class}, Void.TYPE).isSupported) {
            // A previous thread is interrupted, so its pieces are not posted after the new ones.
            if (mCutThread != null) {
                mCutThread.interrupt();
            }
            mCutThread = null;
            try {
                mCutThread = new CutThread();
                mCutThread.setBitmap(imageBitmap);
                mCutThread.start();
            } catch (OutOfMemoryError e) {
                VeltezoCrashHandler.getInstance().sendExceptionLog(e);
            }
        }
    }

    public void release() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3016, new Class[0], Void.TYPE).isSupported) {
            // Interrupting only stops the worker from posting; removing queued messages also drops
            // pieces already posted but not yet shown.
            if (mCutThread != null) {
                mCutThread.interrupt();
                mCutThread = null;
            }
            if (mRouteImgHandler != null) {
                mRouteImgHandler.removeCallbacksAndMessages(null);
                mRouteImgHandler = null;
            }
        }
    }

    /**
     * 如果已标记为脏且已有图片，重新加载长图
     */
    public void maybeUpdateView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3017, new Class[0], Void.TYPE).isSupported) {
            // Reloads only when a load was started through loadWebpImage and a bitmap has arrived
            // through ImageHandler; either missing makes this a no-op.
            if (!mIsDirty) {
                return;
            }
            if (mImageBitmap == null) {
                return;
            }
            loadLongImage(mImageBitmap);
        }
    }

    @Override
    public void onBitmapLoadFail() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3018, new Class[0], Void.TYPE).isSupported) {
            // A failure of the plain URL, or of any non-webp request, ends here with nothing
            // shown.
            if (mIsWebpImage) {
                loadWebpImage(mImageUrl, false);
            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (!PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 3019, new Class[]{Bitmap.class}, Void.TYPE).isSupported) {
            // A null result is ignored and the current pieces stay on screen.
            if (bitmap != null) {
                loadLongImage(bitmap);
            }
        }
    }

    /**
     * Receives bitmaps read by loadImageBitmap, keeps the latest for maybeUpdateView and sends it
     * to be cut.
     */
    private static class ImageHandler extends TNHandler<BigImageView> {
        public static ChangeQuickRedirect changeQuickRedirect;

        private ImageHandler(BigImageView view) {
            super(view);
        }

        @Override
        public void handle(BigImageView view, Message message) {
            // Messages whose obj is not a Bitmap, including a null result from FileUtil, are
            // ignored.
            if (!PatchProxy.proxy(new Object[]{view, message}, this, changeQuickRedirect, false, 3025, new Class[]{BigImageView.class, Message.class}, Void.TYPE).isSupported && message != null && (message.obj instanceof Bitmap)) {
                Bitmap bitmap = (Bitmap) message.obj;
                view.mImageBitmap = bitmap;
                view.loadLongImage(bitmap);
            }
        }
    }

    private static class GroupRouteHandler extends TNHandler<BigImageView> {
        public static ChangeQuickRedirect changeQuickRedirect;

        private GroupRouteHandler(BigImageView view) {
            super(view);
        }

        @Override
        public void handle(BigImageView view, Message msg) {
            if (!PatchProxy.proxy(new Object[]{view, msg}, this, changeQuickRedirect, false, 3024, new Class[]{BigImageView.class, Message.class}, Void.TYPE).isSupported) {
                if (msg.what == 1001) {
                    ArrayList<Bitmap> list = (ArrayList) msg.obj;
                    if (list != null) {
                        try {
                            // Old pieces are removed first, so each delivered list replaces the
                            // whole stack rather than adding to it.
                            view.mContentLayout.removeAllViews();
                            view.mContentLayout.setDescendantFocusability(393216);
                            // Pieces are added in list order, top to bottom, which is the order
                            // CutThread cut them.
                            for (int i = 0; i < list.size(); i++) {
                                LinearLayout.LayoutParams layoutParams;
                                ImageView mBitmapImageView = new ImageView(view.getContext());
                                int qq = list.get(i).getWidth();
                                // Scale that maps the piece width to the screen width minus 30dp;
                                // for example a 1080 pixel screen at density 3 gives 1080 minus
                                // 90, or 990, so a piece 1980 wide gets 0.5 and a 4000 high piece
                                // becomes 2000 high.
                                float ss = ((float) (AppConfigLib.getScreenWidth() - ExtendUtil.dip2px(view.getContext(), 30.0f))) / ((float) qq);
                                int height = (int) (((float) list.get(i).getHeight()) * ss);
                                // Width fills the parent and FIT_XY stretches the bitmap to it, so
                                // the aspect ratio holds only when the container is as wide as the
                                // screen minus 30dp.
                                layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                                mBitmapImageView.setLayoutParams(layoutParams);
                                mBitmapImageView.setFocusable(false);
                                mBitmapImageView.setClickable(false);
                                mBitmapImageView.setFocusableInTouchMode(false);
                                mBitmapImageView.setImageBitmap(list.get(i));
                                mBitmapImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                view.mContentLayout.addView(mBitmapImageView);
                            }
                        } catch (Exception e) {
                            // If building the views fails part way, the attached pieces are
                            // removed, so no view draws a piece recycled below.
                            view.mContentLayout.removeAllViews();
                            if (list != null) {
                                for (Bitmap bitmap : list) {
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Non-static, so the worker reads the view's current mRouteImgHandler at the moment it
     * finishes cutting.
     */
    private class CutThread extends Thread {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Bitmap bitmap;

        public void setBitmap(Bitmap array) {
            this.bitmap = array;
        }

        public void run() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3022, new Class[0], Void.TYPE).isSupported) {
                super.run();
                divideBitmapToShow(this.bitmap);
            }
        }

        @TargetApi(10)
        private void divideBitmapToShow(Bitmap bitmap) {
            if (!PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 3023, new Class[]{Bitmap.class}, Void.TYPE).isSupported) {
                // A null or empty bitmap is skipped entirely, so it is neither posted nor
                // recycled.
                if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
                    ArrayList<Bitmap> grouponRouteImageList = new ArrayList<>();
                    int totalHeight = bitmap.getHeight();
                    // Ceiling of height over 4000; for example 9500 gives 2 with remainder 1500,
                    // so 3 pieces, while exactly 8000 gives 2.
                    int pieceCount = totalHeight % 4000 > 0 ? (totalHeight / 4000) + 1 : totalHeight / 4000;
                    BitmapRegionDecoder decoder = null;
                    ByteArrayOutputStream baos = null;
                    ByteArrayInputStream is = null;
                    try {
                        baos = new ByteArrayOutputStream();
                        // BitmapRegionDecoder reads an encoded stream rather than a Bitmap, so the
                        // bitmap is first compressed to JPEG at quality 100 in memory.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        is = new ByteArrayInputStream(baos.toByteArray());
                        if (is == null) {
                            // bitmap is recycled and the streams are closed in finally
                            return;
                        }
                        decoder = BitmapRegionDecoder.newInstance(is, false);
                        // cut the bitmap into pieces at most 4000 pixels high
                        for (int i = 0; i < pieceCount; i++) {
                            if (i + 1 == pieceCount) {
                                // The last piece runs from its start to the full height, so it is
                                // the only one that may be shorter; with 9500 it covers 8000 to
                                // 9500.
                                grouponRouteImageList.add(decoder.decodeRegion(new Rect(0, i * 4000, bitmap.getWidth(), totalHeight), null));
                            } else {
                                grouponRouteImageList.add(decoder.decodeRegion(new Rect(0, i * 4000, bitmap.getWidth(), (i + 1) * 4000), null));
                            }
                        }
                        // release() sets the handler to null and interrupts the thread, as a newer
                        // load does, so pieces cut after either are never posted to the UI thread.
                        if (mRouteImgHandler != null && !isInterrupted()) {
                            mRouteImgHandler.obtainMessage(1001, grouponRouteImageList).sendToTarget();
                        }
                    } catch (Throwable e2) {
                        // Catching Throwable also covers OutOfMemoryError while decoding regions;
                        // the pieces decoded so far are then never posted.
                        VeltezoCrashHandler.getInstance().sendExceptionLog(e2);
                    } finally {
                        // Runs on every path past the size check, so a bitmap handed to a worker
                        // is always recycled.
                        bitmap.recycle();
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (baos != null) {
                                baos.close();
                            }
                        } catch (Throwable e4) {
                            VeltezoCrashHandler.getInstance().sendExceptionLog(e4);
                        }
                    }
                }
            }
        }
    }

    /***
     * 利用异步线程加载图片
     * @param imageUrl 图片链接
     */
    private void loadImageBitmap(String imageUrl) {
        if (!PatchProxy.proxy(new Object[]{imageUrl}, this, changeQuickRedirect, false, 3020, new Class[]{String.class}, Void.TYPE).isSupported) {
            // The file is read on a pooled thread with priority 2, and the bitmap reaches the view
            // through mImageHandler.
            TNThreadPoolManager.submit(new TNThreadPoolManager.PriorityTask(2) {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3021, new Class[0], Void.TYPE).isSupported) {
                        Message msg = new Message();
                        // Whatever FileUtil returns, including null, is sent; ImageHandler filters
                        // out anything that is not a Bitmap.
                        Bitmap bitmap = FileUtil.returnBitmap(imageUrl);
                        msg.obj = bitmap;
                        mImageHandler.sendMessage(msg);
                    }
                }
            });
        }
    }
    
    /**
     * Field initializers run in declaration order during construction, before initView, so this
     * handler exists before any load starts.
     */
    TNHandler mImageHandler = new ImageHandler(this);
}
