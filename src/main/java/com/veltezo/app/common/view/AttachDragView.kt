/*
 * Lets a RelativeLayout be dragged inside its parent and spring to the left or right edge when
 * released. On ACTION_DOWN, onInterceptTouchEvent records the raw touch point and the parent's
 * size. Once a move passes the touch slop with dragging enabled, the gesture is taken from the
 * children, and onTouchEvent moves the view by raw deltas clamped to the parent. On ACTION_UP
 * after a real drag, attachConfig animates to an edge if attaching is enabled.
 */
package com.veltezo.app.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.RelativeLayout
import com.veltezo.tweeker.library.R

/**
 * 可拖拽吸附效果View
 * onInterceptTouchEvent中使用customIsDrag进行拦截
 */
class AttachDragView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    companion object {

        /**
         * ATTACH_BOTH is 0, the same as the attribute default read in initView, so views without
         * the attribute pick the nearer edge.
         */
        const val ATTACH_BOTH = 0
        const val ATTACH_LEFT = 1
        const val ATTACH_RIGHT = 2
    }

    //自定义是否吸引
    /**
     * 是否开启吸附
     *
     * @param customIsAttach
     */
    fun setCustomIsAttach(customIsAttach: Boolean) {
        mCustomIsAttach = customIsAttach
    }

    //自定义是否拖拽
    /**
     * 是否开启拖拽
     *
     * @param customIsDrag
     */
    fun setCustomIsDrag(customIsDrag: Boolean) {
        mCustomIsDrag = customIsDrag
    }

    //设置吸附到屏幕左边或者右边达到尽量少遮挡且不占用焦点
    /**
     * 吸附位置
     *
     * @param attachSide ATTACH_BOTH,ATTACH_LEFT,ATTACH_RIGHT
     */
    fun setAttachSide(attachSide: Int) {
        mAttachSide = attachSide
    }

    private var mCustomIsAttach = false       //是否吸引

    private var mCustomIsDrag = false          //是否拖拽

    private var mAttachSide: Int = 0            //吸附位置

    private var mOriginX: Float = 0.toFloat()        //初始左上角X位置

    private var mOriginY: Float = 0.toFloat()        //初始左上角Y位置

    /**
     * Platform touch slop for this density; movement beyond it in either axis starts interception.
     */
    private val mTouchSlop: Int

    private var mRootMeasuredWidth: Int = 0

    private var mRootMeasuredHeight: Int = 0

    private var mRootTopY: Int = 0

    private var mLastRawX: Float = 0.toFloat()

    private var mLastRawY: Float = 0.toFloat()

    private var mIsIntercept: Boolean = false

    /**
     * Latched true once a single move step covers at least 2 px and cleared on the next
     * ACTION_DOWN; it decides between swallowing the gesture and passing it on as a normal touch.
     */
    private var isDrag = false

    /**
     * 重置View位置
     */
    fun resetViewPosition() {
        x = mOriginX
        y = mOriginY
    }

    private var mFirstInit = true

    init {
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop

        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AttachDragView)
        mCustomIsAttach = typedArray.getBoolean(R.styleable.AttachDragView_customIsAttach, false)
        mCustomIsDrag = typedArray.getBoolean(R.styleable.AttachDragView_customIsDrag, false)
        mAttachSide = typedArray.getInt(R.styleable.AttachDragView_customAttachSide, 0)
        typedArray.recycle()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The result of super is ignored and true is returned, so this view receives the rest of
        // every gesture that starts on it, even when no child or click handling consumes it.
        super.dispatchTouchEvent(ev)
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        super.onInterceptTouchEvent(ev)

        val rawX = ev.rawX
        val rawY = ev.rawY

        when (ev.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                mIsIntercept = false
                mLastRawX = rawX
                mLastRawY = rawY

                run {
                    val parent = parent
                    if (parent is ViewGroup) {

                        val rootView = parent
                        val rootViewPosition = intArrayOf(0, 0)
                        rootView.getLocationInWindow(rootViewPosition)
                        mRootMeasuredHeight = rootView.measuredHeight
                        mRootMeasuredWidth = rootView.measuredWidth
                        mRootTopY = rootViewPosition[1]
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = rawX - mLastRawX
                val deltaY = rawY - mLastRawY
                // Measured from the ACTION_DOWN point, since mLastRawX/Y are not updated here;
                // e.g. with a slop of 16, a 20 px horizontal move intercepts.
                mIsIntercept = Math.abs(deltaX) > mTouchSlop || Math.abs(deltaY) > mTouchSlop
            }
            else -> {
            }
        }
        // Intercepting sends ACTION_CANCEL to the children and routes later events to
        // onTouchEvent.
        return if (mCustomIsDrag && mIsIntercept) {
            true
        } else {
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mFirstInit) {
            mOriginX = x
            mOriginY = y
            mFirstInit = false
        }
        if (mCustomIsDrag) {
            val rawX = event.rawX
            val rawY = event.rawY

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isDrag = false
                }
                // Moves whose raw point falls outside 0..parent width, or outside the parent's
                // vertical span from its window top, are ignored and leave the last point
                // unchanged.
                MotionEvent.ACTION_MOVE -> if (rawX >= 0 && rawX <= mRootMeasuredWidth && rawY >= mRootTopY && rawY <= mRootMeasuredHeight + mRootTopY) {
                    val offsetSetX = rawX - mLastRawX
                    val offsetSetY = rawY - mLastRawY

                    if (!isDrag) {
                        // Distance of this step only: (1, 1) gives about 1.41 and is not a drag,
                        // while (2, 0) gives 2 and is.
                        isDrag = Math.sqrt((offsetSetX * offsetSetX + offsetSetY * offsetSetY).toDouble()) >= 2
                    }

                    val offSetX = x + offsetSetX
                    val offSetY = y + offsetSetY

                    val maxOffSetX = (mRootMeasuredWidth - width).toFloat()
                    val maxOffSetY = (mRootMeasuredHeight - height).toFloat()


                    val setW = 0
                    val setH = 0
                    var setX = 0f
                    var setY = 0f


                    // Clamp to 0..parent width minus view width; e.g. parent 1080 and view 200
                    // give a maximum of 880, so a requested 900 becomes 880 and -5 becomes 0.
                    if (offSetX < setW) {
                        setX = 0f
                    } else if (offSetX > maxOffSetX) {
                        setX = maxOffSetX
                    } else {
                        setX = offSetX
                    }

                    if (offSetY < setH) {
                        setY = 0f
                    } else if (offSetY > maxOffSetY) {
                        setY = maxOffSetY
                    } else {
                        setY = offSetY
                    }

                    x = setX
                    y = setY

                    mLastRawX = rawX
                    mLastRawY = rawY
                }
                MotionEvent.ACTION_UP -> {
                    if (mCustomIsAttach && isDrag) {
                        attachConfig()
                    }
                }
                else -> {
                }
            }
        }
        // After a drag, super sees a cancelled copy so the pressed state is cleared and no click
        // fires, and the gesture is reported as consumed; otherwise super handles the event as a
        // normal touch.
        return if (isDrag) {
            val cancelEvent = MotionEvent.obtain(event)
            cancelEvent.action = MotionEvent.ACTION_CANCEL
            super.onTouchEvent(cancelEvent)
            cancelEvent.recycle()
            isDrag
        } else {
            super.onTouchEvent(event)
        }
    }

    private fun attachConfig() {
        when (mAttachSide) {
            ATTACH_LEFT -> animate().setInterpolator(BounceInterpolator()).setDuration(400).x(0f).start()
            ATTACH_RIGHT -> animate().setInterpolator(BounceInterpolator()).setDuration(400).x((mRootMeasuredWidth - width).toFloat()).start()
            else -> {
                // For ATTACH_BOTH or any unknown value, the side follows the last accepted raw X
                // against half the parent width: with parent 1080, a last move at 600 is past 540,
                // so a 200-wide view slides to 880.
                val center = mRootMeasuredWidth / 2
                if (mLastRawX <= center) {
                    animate().setInterpolator(BounceInterpolator()).setDuration(400).x(0f).start()
                } else {
                    animate().setInterpolator(BounceInterpolator()).setDuration(400).x((mRootMeasuredWidth - width).toFloat()).start()
                }
            }
        }

    }

}
