package com.veltezo.app.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * A red badge in a corner of its parent: -1 shows a dot, 0 hides it, a number shows it in a red circle (99+ above
 * 99).
 */
public class BadgeView extends View {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBadgeNumber;

    public BadgeView(Context context) {
        super(context);
        mCirclePaint.setColor(Color.rgb(0xF5, 0x22, 0x2D));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
        setBadgeNumber(0);
    }

    public BadgeView setBadgeNumber(int number) {
        mBadgeNumber = number;
        setVisibility(number == 0 ? GONE : VISIBLE);
        requestLayout();
        invalidate();
        return this;
    }

    public int getBadgeNumber() {
        return mBadgeNumber;
    }

    /**
     * Moves the badge in from the top-right corner it is aligned to, by the given distances in pixels.
     */
    public void setParentPadding(int top, int right) {
        setTranslationY(top);
        setTranslationX(-right);
    }

    private String getText() {
        return mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mBadgeNumber < 0) {
            setMeasuredDimension(dp(8), dp(8));
            return;
        }
        int height = dp(16);
        int width = Math.max(height, (int) mTextPaint.measureText(getText()) + dp(8));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mCirclePaint);
        if (mBadgeNumber > 0) {
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(getText(), getWidth() / 2f, baseline, mTextPaint);
        }
    }
}
