/*
 * ViewPager that catches IllegalArgumentException thrown during touch interception, prints it and
 * declines to intercept.
 */
package com.veltezo.app.common.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class HackyViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    /**
     * Returning false lets the event continue to the child page instead of ending the touch
     * dispatch with the exception.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            return false
        }

    }
}
