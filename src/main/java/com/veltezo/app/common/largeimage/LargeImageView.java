package com.veltezo.app.common.largeimage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.veltezo.app.common.largeimage.factory.BitmapDecoderFactory;

/**
 * Shows one image, from a drawable or, for large files, through BlockImageLoader (a thumbnail, then the visible block
 * in finer detail once zoomed). Pinch and double tap zoom, one finger pans a zoomed image; a tap clicks and a long
 * press long-clicks. With drag on, pulling the unzoomed image up or down fades it (OnAlphaChangeListener, 255 = opaque)
 * and, past a sixth of the height, hands over to OnTransformOutListener.
 */
public class LargeImageView extends View implements ILargeImageView, BlockImageLoader.OnImageLoadListener {

    public enum Status {
        STATE_IN, STATE_OUT
    }

    public interface CriticalScaleValueHook {
        float getMaxScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMaxScale);

        float getMinScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMinScale);
    }

    public interface OnAlphaChangeListener {
        void onAlphaChange(int alpha);
    }

    public interface OnTransformOutListener {
        void onTransformOut();
    }

    public interface OnTransformListener {
        void onTransformCompleted(Status status);
    }

    private static final float DOUBLE_TAP_SCALE = 2f;
    private static final int ANIMATION_DURATION = 200;

    private final BlockImageLoader mLoader = new BlockImageLoader(this);
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF mImageRect = new RectF();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;

    private Drawable mDrawable;
    private Drawable mDefaultDrawable;
    private BitmapDecoderFactory mFactory;

    /** Zoom relative to the image fitted in the view (1 = fitted). */
    private float mScale = 1f;
    private float mMinScale = 1f;
    private float mMaxScale = 4f;
    /** Offset of the image's centre from the view's centre, in view pixels. */
    private float mOffsetX;
    private float mOffsetY;
    /** Vertical drag distance and the shrink that the drag or the entry animation adds. */
    private float mDragY;
    private float mTransformScale = 1f;
    private boolean mDragging;
    private boolean mDrag = true;

    private CriticalScaleValueHook mCriticalScaleValueHook;
    private OnAlphaChangeListener mAlphaChangeListener;
    private OnTransformOutListener mTransformOutListener;
    private BlockImageLoader.OnImageLoadListener mOnImageLoadListener;
    private ValueAnimator mAnimator;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context, new GestureListener());
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    // ---- sources ----

    @Override
    public void setImage(int resId) {
        setImage(getContext().getDrawable(resId));
    }

    @Override
    public void setImage(Bitmap bm) {
        setImage(new BitmapDrawable(getResources(), bm));
    }

    @Override
    public void setImage(Drawable drawable) {
        mLoader.release();
        mFactory = null;
        mDefaultDrawable = null;
        mDrawable = drawable;
        resetPosition();
        if (drawable != null) {
            onLoadImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setImage(drawable);
    }

    @Override
    public void setImage(BitmapDecoderFactory factory) {
        setImage(factory, null);
    }

    @Override
    public void setImage(BitmapDecoderFactory factory, Drawable defaultDrawable) {
        mDrawable = null;
        mDefaultDrawable = defaultDrawable;
        mFactory = factory;
        resetPosition();
        mLoader.release();
        if (getWidth() > 0 && getHeight() > 0) {
            mLoader.load(factory, getWidth(), getHeight());
        }
        invalidate();
    }

    public void setOnLoadStateChangeListener(BlockImageLoader.OnLoadStateChangeListener listener) {
        mLoader.setOnLoadStateChangeListener(listener);
    }

    @Override
    public void setOnImageLoadListener(BlockImageLoader.OnImageLoadListener listener) {
        mOnImageLoadListener = listener;
    }

    @Override
    public BlockImageLoader.OnImageLoadListener getOnImageLoadListener() {
        return mOnImageLoadListener;
    }

    @Override
    public void onLoadImageSize(int imageWidth, int imageHeight) {
        updateScaleBounds();
        if (mOnImageLoadListener != null) {
            mOnImageLoadListener.onLoadImageSize(imageWidth, imageHeight);
        }
    }

    @Override
    public void onBlockImageLoadFinished() {
        invalidate();
        if (mOnImageLoadListener != null) {
            mOnImageLoadListener.onBlockImageLoadFinished();
        }
    }

    @Override
    public void onLoadFail(Exception e) {
        if (mOnImageLoadListener != null) {
            mOnImageLoadListener.onLoadFail(e);
        }
    }

    @Override
    public boolean hasLoad() {
        return mDrawable != null || mLoader.hasLoad();
    }

    @Override
    public int getImageWidth() {
        return mDrawable != null ? mDrawable.getIntrinsicWidth() : mLoader.getImageWidth();
    }

    @Override
    public int getImageHeight() {
        return mDrawable != null ? mDrawable.getIntrinsicHeight() : mLoader.getImageHeight();
    }

    // ---- scale ----

    @Override
    public void setScale(float scale) {
        mScale = Math.max(mMinScale, Math.min(mMaxScale, scale));
        clampOffsets();
        updateBlock();
        invalidate();
    }

    @Override
    public float getScale() {
        return mScale;
    }

    public void setCriticalScaleValueHook(CriticalScaleValueHook hook) {
        mCriticalScaleValueHook = hook;
        updateScaleBounds();
    }

    private void updateScaleBounds() {
        int imageWidth = getImageWidth();
        int imageHeight = getImageHeight();
        float fit = fitScale();
        float maxScale = fit > 0 ? Math.max(4f, 2f / fit) : 4f;
        float minScale = 1f;
        if (mCriticalScaleValueHook != null) {
            maxScale = mCriticalScaleValueHook.getMaxScale(this, imageWidth, imageHeight, maxScale);
            minScale = mCriticalScaleValueHook.getMinScale(this, imageWidth, imageHeight, minScale);
        }
        mMaxScale = maxScale;
        mMinScale = Math.min(minScale, maxScale);
    }

    /** View pixels per image pixel when the image is fitted in the view; 0 while either size is unknown. */
    private float fitScale() {
        int imageWidth = getImageWidth();
        int imageHeight = getImageHeight();
        if (imageWidth <= 0 || imageHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return 0;
        }
        return Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
    }

    private float displayScale() {
        return fitScale() * mScale * mTransformScale * (1 - Math.min(0.5f, Math.abs(mDragY) / Math.max(1, getHeight())));
    }

    private RectF imageRect() {
        float scale = displayScale();
        float width = getImageWidth() * scale;
        float height = getImageHeight() * scale;
        float centerX = getWidth() / 2f + mOffsetX;
        float centerY = getHeight() / 2f + mOffsetY + mDragY;
        mImageRect.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        return mImageRect;
    }

    private void resetPosition() {
        cancelAnimation();
        mScale = 1f;
        mOffsetX = 0;
        mOffsetY = 0;
        mDragY = 0;
        mDragging = false;
    }

    private void clampOffsets() {
        float scale = fitScale() * mScale;
        float maxX = Math.max(0, (getImageWidth() * scale - getWidth()) / 2);
        float maxY = Math.max(0, (getImageHeight() * scale - getHeight()) / 2);
        mOffsetX = Math.max(-maxX, Math.min(maxX, mOffsetX));
        mOffsetY = Math.max(-maxY, Math.min(maxY, mOffsetY));
    }

    /** Asks for the visible part in finer detail once the thumbnail has fewer pixels than the screen shows. */
    private void updateBlock() {
        Bitmap thumbnail = mLoader.getThumbnail();
        float scale = displayScale();
        if (thumbnail == null || scale <= 0) {
            return;
        }
        float thumbnailScale = (float) thumbnail.getWidth() / mLoader.getImageWidth();
        if (scale <= thumbnailScale) {
            mLoader.clearBlock();
            return;
        }
        RectF rect = imageRect();
        Rect visible = new Rect(
                (int) Math.max(0, -rect.left / scale),
                (int) Math.max(0, -rect.top / scale),
                (int) Math.min(mLoader.getImageWidth(), (getWidth() - rect.left) / scale),
                (int) Math.min(mLoader.getImageHeight(), (getHeight() - rect.top) / scale));
        int sampleSize = 1;
        while (sampleSize * 2 * scale <= 1) {
            sampleSize *= 2;
        }
        mLoader.loadBlock(visible, sampleSize);
    }

    // ---- drawing ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mFactory != null && !mLoader.hasLoad()) {
            mLoader.load(mFactory, w, h);
        }
        updateScaleBounds();
        clampOffsets();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawable != null) {
            RectF rect = imageRect();
            mDrawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            mDrawable.draw(canvas);
        } else if (mLoader.hasLoad()) {
            RectF rect = imageRect();
            canvas.drawBitmap(mLoader.getThumbnail(), null, rect, mPaint);
            Bitmap block = mLoader.getBlock();
            Rect blockRect = mLoader.getBlockRect();
            if (block != null && blockRect != null) {
                float scale = displayScale();
                canvas.drawBitmap(block, null, new RectF(rect.left + blockRect.left * scale,
                        rect.top + blockRect.top * scale, rect.left + blockRect.right * scale,
                        rect.top + blockRect.bottom * scale), mPaint);
            }
        } else if (mDefaultDrawable != null) {
            int width = mDefaultDrawable.getIntrinsicWidth();
            int height = mDefaultDrawable.getIntrinsicHeight();
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            mDefaultDrawable.setBounds(left, top, left + width, top + height);
            mDefaultDrawable.draw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    // ---- touch ----

    public void setDrag(boolean isDrag) {
        mDrag = isDrag;
    }

    public void setAlphaChangeListener(OnAlphaChangeListener listener) {
        mAlphaChangeListener = listener;
    }

    public void setTransformOutListener(OnTransformOutListener listener) {
        mTransformOutListener = listener;
    }

    /** A zoomed image keeps a horizontal swipe (so a pager does not take it) until it reaches that edge. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mScale <= 1f) {
            return false;
        }
        float scale = fitScale() * mScale;
        float maxX = Math.max(0, (getImageWidth() * scale - getWidth()) / 2);
        return direction < 0 ? mOffsetX < maxX : mOffsetX > -maxX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mDragging) {
                finishDrag();
            } else {
                updateBlock();
            }
        }
        return true;
    }

    private void finishDrag() {
        mDragging = false;
        if (Math.abs(mDragY) > getHeight() / 6f && mTransformOutListener != null) {
            mTransformOutListener.onTransformOut();
            return;
        }
        final float startY = mDragY;
        animate(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setDragY(startY * (1 - animation.getAnimatedFraction()));
            }
        }, null);
    }

    private void setDragY(float dragY) {
        mDragY = dragY;
        if (mAlphaChangeListener != null) {
            float fraction = Math.min(1f, Math.abs(dragY) / Math.max(1, getHeight() / 2f));
            mAlphaChangeListener.onAlphaChange((int) (255 * (1 - fraction)));
        }
        invalidate();
    }

    /** The opening animation: the image grows from 80% to its fitted size. */
    public void transformIn(final OnTransformListener listener) {
        animate(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTransformScale = 0.8f + 0.2f * animation.getAnimatedFraction();
                invalidate();
            }
        }, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTransformScale = 1f;
                if (listener != null) {
                    listener.onTransformCompleted(Status.STATE_IN);
                }
            }
        });
    }

    private void animate(ValueAnimator.AnimatorUpdateListener update, AnimatorListenerAdapter end) {
        cancelAnimation();
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(update);
        if (end != null) {
            mAnimator.addListener(end);
        }
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mTransformScale = 1f;
    }

    private void zoomTo(final float targetScale, final float focusX, final float focusY) {
        final float startScale = mScale;
        final float startX = mOffsetX;
        final float startY = mOffsetY;
        animate(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float scale = startScale + (targetScale - startScale) * fraction;
                float ratio = scale / startScale;
                mScale = scale;
                mOffsetX = focusX - (focusX - startX) * ratio;
                mOffsetY = focusY - (focusY - startY) * ratio;
                clampOffsets();
                invalidate();
            }
        }, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                updateBlock();
            }
        });
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return performClick();
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (!mDragging && !mScaleGestureDetector.isInProgress()) {
                performLongClick();
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mScale > 1f) {
                zoomTo(1f, 0, 0);
            } else {
                float focusX = e.getX() - getWidth() / 2f;
                float focusY = e.getY() - getHeight() / 2f;
                zoomTo(Math.min(mMaxScale, DOUBLE_TAP_SCALE), focusX, focusY);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mScaleGestureDetector.isInProgress() || e2.getPointerCount() > 1) {
                return false;
            }
            if (mScale <= 1f && mDrag && (mDragging || Math.abs(distanceY) > Math.abs(distanceX))) {
                if (!mDragging && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mDragging = true;
                setDragY(mDragY - distanceY);
                return true;
            }
            if (mScale > 1f) {
                mOffsetX -= distanceX;
                mOffsetY -= distanceY;
                clampOffsets();
                invalidate();
                return true;
            }
            return false;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = Math.max(mMinScale, Math.min(mMaxScale, mScale * detector.getScaleFactor()));
            float ratio = scale / mScale;
            float focusX = detector.getFocusX() - getWidth() / 2f;
            float focusY = detector.getFocusY() - getHeight() / 2f;
            mScale = scale;
            mOffsetX = focusX - (focusX - mOffsetX) * ratio;
            mOffsetY = focusY - (focusY - mOffsetY) * ratio;
            clampOffsets();
            invalidate();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            updateBlock();
        }
    }
}
