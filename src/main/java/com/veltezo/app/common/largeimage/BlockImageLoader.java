package com.veltezo.app.common.largeimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import com.veltezo.app.common.largeimage.factory.BitmapDecoderFactory;

/**
 * Decodes a large image from a BitmapDecoderFactory off the main thread: first the whole image at a sample size that
 * fits the view (the thumbnail), then, once zoomed in, the visible block at a finer sample size. Results come back on
 * the main thread through TaskQueue.
 */
public class BlockImageLoader {

    /** Load types reported to OnLoadStateChangeListener. */
    public static final int TYPE_THUMBNAIL = 1;
    public static final int TYPE_BLOCK = 2;

    public interface OnImageLoadListener {
        void onLoadImageSize(int imageWidth, int imageHeight);

        void onBlockImageLoadFinished();

        void onLoadFail(Exception e);
    }

    public interface OnLoadStateChangeListener {
        void onLoadStart(int loadType, Object param);

        void onLoadFinished(int loadType, Object param, boolean success, Throwable throwable);
    }

    private final TaskQueue mTaskQueue = new TaskQueue();
    private final OnImageLoadListener mImageLoadListener;
    private OnLoadStateChangeListener mLoadStateChangeListener;

    private BitmapDecoderFactory mFactory;
    private BitmapRegionDecoder mDecoder;
    private int mImageWidth;
    private int mImageHeight;

    private Bitmap mThumbnail;
    private Bitmap mBlock;
    private Rect mBlockRect;
    private int mBlockSampleSize;
    private TaskQueue.Task mRunningTask;

    public BlockImageLoader(OnImageLoadListener imageLoadListener) {
        mImageLoadListener = imageLoadListener;
    }

    public void setOnLoadStateChangeListener(OnLoadStateChangeListener listener) {
        mLoadStateChangeListener = listener;
    }

    /**
     * Drops what was loaded and starts decoding the new source's thumbnail for a view of the given size.
     */
    public void load(final BitmapDecoderFactory factory, final int viewWidth, final int viewHeight) {
        release();
        mFactory = factory;
        if (factory == null) {
            return;
        }
        notifyStart(TYPE_THUMBNAIL, factory);
        mRunningTask = new DecodeTask() {
            @Override
            Bitmap decode() throws Exception {
                BitmapRegionDecoder decoder = factory.made();
                synchronized (BlockImageLoader.this) {
                    if (mRunningTask != this) {
                        decoder.recycle();
                        return null;
                    }
                    mDecoder = decoder;
                }
                mImageWidth = decoder.getWidth();
                mImageHeight = decoder.getHeight();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSizeFor(mImageWidth, mImageHeight, viewWidth, viewHeight);
                return decoder.decodeRegion(new Rect(0, 0, mImageWidth, mImageHeight), options);
            }

            @Override
            void deliver(Bitmap thumbnail, Exception error) {
                if (thumbnail == null) {
                    Exception e = error != null ? error : new IllegalStateException("image can't be decoded");
                    notifyFinished(TYPE_THUMBNAIL, factory, false, e);
                    mImageLoadListener.onLoadFail(e);
                    return;
                }
                mThumbnail = thumbnail;
                mImageLoadListener.onLoadImageSize(mImageWidth, mImageHeight);
                notifyFinished(TYPE_THUMBNAIL, factory, true, null);
                mImageLoadListener.onBlockImageLoadFinished();
            }
        };
        mTaskQueue.addTask(mRunningTask);
    }

    /**
     * Asks for the part of the image in imageRect (image pixels) at the given sample size; a block already loaded for
     * the same rect and sample size is kept.
     */
    public void loadBlock(final Rect imageRect, final int sampleSize) {
        final BitmapRegionDecoder decoder = mDecoder;
        if (decoder == null || mThumbnail == null || imageRect.isEmpty()
                || (sampleSize == mBlockSampleSize && imageRect.equals(mBlockRect))) {
            return;
        }
        mTaskQueue.cancelTask(mRunningTask);
        final Rect rect = new Rect(imageRect);
        notifyStart(TYPE_BLOCK, rect);
        mRunningTask = new DecodeTask() {
            @Override
            Bitmap decode() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                return decoder.decodeRegion(rect, options);
            }

            @Override
            void deliver(Bitmap block, Exception error) {
                notifyFinished(TYPE_BLOCK, rect, block != null, error);
                if (block != null) {
                    mBlock = block;
                    mBlockRect = rect;
                    mBlockSampleSize = sampleSize;
                    mImageLoadListener.onBlockImageLoadFinished();
                }
            }
        };
        mTaskQueue.addTask(mRunningTask);
    }

    /** Decodes off the main thread and delivers on it, unless the source has changed meanwhile. */
    private abstract class DecodeTask extends TaskQueue.Task {
        private final BitmapDecoderFactory mSource = mFactory;
        private Bitmap mBitmap;
        private Exception mError;

        abstract Bitmap decode() throws Exception;

        abstract void deliver(Bitmap bitmap, Exception error);

        @Override
        public void doInBackground() {
            try {
                mBitmap = decode();
            } catch (Exception e) {
                mError = e;
            }
        }

        @Override
        public void onPostExecute() {
            if (mSource == mFactory) {
                deliver(mBitmap, mError);
            }
        }
    }

    /** Forgets the fine block, so only the thumbnail is drawn (after zooming back out). */
    public void clearBlock() {
        mBlock = null;
        mBlockRect = null;
        mBlockSampleSize = 0;
    }

    public boolean hasLoad() {
        return mThumbnail != null;
    }

    public Bitmap getThumbnail() {
        return mThumbnail;
    }

    public Bitmap getBlock() {
        return mBlock;
    }

    public Rect getBlockRect() {
        return mBlockRect;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public void release() {
        mTaskQueue.cancelTask(mRunningTask);
        synchronized (this) {
            mRunningTask = null;
            mFactory = null;
            if (mDecoder != null) {
                mDecoder.recycle();
                mDecoder = null;
            }
        }
        mThumbnail = null;
        clearBlock();
        mImageWidth = 0;
        mImageHeight = 0;
    }

    /** The largest power of two that still leaves the image at least as large as the view on one side. */
    public static int sampleSizeFor(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        int sampleSize = 1;
        if (viewWidth <= 0 || viewHeight <= 0) {
            return sampleSize;
        }
        while (imageWidth / (sampleSize * 2) >= viewWidth || imageHeight / (sampleSize * 2) >= viewHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private void notifyStart(int loadType, Object param) {
        if (mLoadStateChangeListener != null) {
            mLoadStateChangeListener.onLoadStart(loadType, param);
        }
    }

    private void notifyFinished(int loadType, Object param, boolean success, Throwable throwable) {
        if (mLoadStateChangeListener != null) {
            mLoadStateChangeListener.onLoadFinished(loadType, param, success, throwable);
        }
    }
}
