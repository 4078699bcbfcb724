package com.veltezo.app.common.view.videoplay;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 视频图层: a TextureView that keeps the video's aspect ratio, fitted inside the space its parent gives it.
 */
public class ResizeTextureView extends TextureView {

    private Point mVideoSize;

    public ResizeTextureView(Context context) {
        this(context, null);
    }

    public ResizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(Point videoSize) {
        if (videoSize != null && !videoSize.equals(mVideoSize)) {
            mVideoSize = videoSize;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (mVideoSize != null && mVideoSize.x > 0 && mVideoSize.y > 0 && width > 0 && height > 0) {
            // Fit inside: the side that would overflow is shortened to keep the video's ratio.
            if ((long) mVideoSize.x * height > (long) width * mVideoSize.y) {
                height = (int) ((long) width * mVideoSize.y / mVideoSize.x);
            } else {
                width = (int) ((long) height * mVideoSize.x / mVideoSize.y);
            }
        }
        setMeasuredDimension(width, height);
    }
}
