/*
 * Renders a list of tabs in a RecyclerView, each item showing a Lottie icon, a text label and a
 * badge that is either a plain dot or a count. Callers change state through selectTab and
 * updateTipCount, which edit the shared HomeTabData list in place and then rebind every item.
 * Binding stores each item's position as its view tag, and the click handlers use that tag to look
 * the tab up again through getTabData. Every overridable method first offers the call to
 * PatchProxy with changeQuickRedirect, and runs its own body only when the proxy reports the call
 * as unsupported.
 */
package com.veltezo.tweeker.adapter

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.veltezo.tweeker.R
import com.veltezo.tweeker.activity.AppDebugActivity
import com.veltezo.tweeker.model.HomeTabData
import java.util.ArrayList

class HomeTabAdapter(private val mContext: Context, private var tabs: ArrayList<HomeTabData>?, private val listener: TabItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener, View.OnLongClickListener {
    // Uptime stamps of the last taps on the selected tab, used to open the debug screen
    private val clickTimes = LongArray(10)

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        // Shared by all instances. Counts above it show the max_message_number string instead of
        // digits.
        private var maxTipCount = 99
    }
    /**
     * One click listener and one long-click listener, this adapter, serve all items and tell them
     * apart by the view tag set in bindTabViewHolder.
     */
    fun createTabViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val result = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 2519, arrayOf(ViewGroup::class.java, Int::class.javaPrimitiveType), TabViewHolder::class.java)
        if (result.isSupported) {
            return result.result as TabViewHolder
        }
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_home_tab, parent, false)
        val holder = TabViewHolder(itemView)
        holder.itemView?.setOnClickListener(this)
        holder.itemView?.setOnLongClickListener(this)
        return holder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createTabViewHolder(parent,viewType)
    }

    fun bindTabViewHolder(holder: TabViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 2520, arrayOf(TabViewHolder::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return 
        }
        val data = getTabData(position) ?: return
        if (!TextUtils.isEmpty(data.imageJson)) {
            // The icon is only replaced when imageJson is non-empty, so an item with no JSON keeps
            // whatever animation its recycled holder last had.
            holder.getImageView().setAnimation(data.imageJson, LottieAnimationView.CacheStrategy.Strong)
            if (data.isSelected == true) {
                holder.getImageView().playAnimation()
            } else {
                // Resetting progress to 0 stops a recycled or deselected icon from staying on a
                // mid-animation frame.
                holder.getImageView().cancelAnimation()
                holder.getImageView().setProgress(0f)
            }
        }
        // tabName is used as a string resource id, and only positive values are looked up.
        if (data.tabName > 0) {
            holder.getTextView().setText(mContext.getString(data.tabName))
        }
        if (data.isSelected == true) {
            holder.getTextView().setTextColor(ContextCompat.getColor(mContext, R.color.green_32c45d))
        } else {
            holder.getTextView().setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray))
        }
        // 0 shows the dot only, 1 to 99 show the number (for example 7 shows "7"), above 99 shows
        // the max string (150 gives max_message_number), and negative values hide both badge
        // views.
        if (data.tipCount == 0) {
            holder.getTipView().setVisibility(View.VISIBLE)
            holder.getTipTextView().setVisibility(View.GONE)
        } else if (1 <= data.tipCount && data.tipCount <= maxTipCount) {
            holder.getTipView().setVisibility(View.GONE)
            holder.getTipTextView().setVisibility(View.VISIBLE)
            holder.getTipTextView().setText(data.tipCount.toString())
        } else if (maxTipCount < data.tipCount) {
            holder.getTipView().setVisibility(View.GONE)
            holder.getTipTextView().setVisibility(View.VISIBLE)
            holder.getTipTextView().setText(mContext.getString(R.string.max_message_number))
        } else {
            holder.getTipView().setVisibility(View.GONE)
            holder.getTipTextView().setVisibility(View.GONE)
        }
        // onClick and onLongClick read this tag back, so it must be set on every bind.
        holder.itemView.setTag(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTabViewHolder(holder as HomeTabAdapter.TabViewHolder,position)
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2521, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        if (result.isSupported) {
            return result.result as Int
        }
        return tabs?.size ?: 0
    }

    fun updateTipCount(tabId: Int, tipCount: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(tabId, tipCount), this, changeQuickRedirect, false, 2522, arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return 
        }
        if (tabs == null) {
            return
        }
        // Only the first tab whose id matches is updated. The list is rebound even when no tab
        // matches.
        for (tabData in tabs!!) {
            if (tabData.id == null || tabData.id != tabId) {
                continue
            }
            tabData.tipCount = tipCount
            break
        }
        notifyDataSetChanged()
    }

    fun selectTab(tabId: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(tabId), this, changeQuickRedirect, false, 2523, arrayOf(Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return 
        }
        if (tabs == null || tabId < 0) {
            return
        }
        // Every tab is rewritten, so the matching tab becomes selected and all others are cleared.
        // An id that no tab has leaves none selected.
        for (i in 0..itemCount - 1) {
            val data = getTabData(i) ?: continue
            data.isSelected = (data.id != null && data.id == tabId)
        }
        notifyDataSetChanged()
    }

    fun getTabData(position: Int): HomeTabData? {
        val result = PatchProxy.proxy(arrayOf<Any?>(Integer.valueOf(position)), this, changeQuickRedirect, false, 2524, arrayOf(Int::class.javaPrimitiveType), HomeTabData::class.java)
        if (result.isSupported) {
            return result.result as HomeTabData?
        }
        // A null list gives the empty range 0..-1, so any position returns null.
        return if (position in 0..(tabs?.size ?: 0) - 1) tabs?.get(position) else null
    }

    override fun onClick(view: View?) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 2525, arrayOf(View::class.java), Void.TYPE).isSupported) {
            return 
        }
        if (view == null) {
            return
        }
        val tag = view.tag
        if (tag !is Int || listener == null)
            return
        val data = getTabData(tag) ?: return
        // A tap on an unselected tab goes to the listener. A tap on the already selected tab never
        // does.
        if(data.isSelected == false) {
            listener.onItemClickListener(view, tag)
        } else if (data.id != null && data.id == 4 && mContext is Activity) {
            // Shifts the stamps one slot left and appends the current uptime. The debug screen
            // opens when the oldest of the last ten taps is at most 2000 ms old, which means ten
            // taps on the selected tab with id 4 within two seconds.
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.size - 1)
            clickTimes[clickTimes.size - 1] = SystemClock.uptimeMillis()
            if (clickTimes[0] >= SystemClock.uptimeMillis() - 2000) {
                AppDebugActivity.startActivity(mContext)
            }
        }
    }

    override fun onLongClick(view: View?): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 2526, arrayOf(View::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (view == null) {
            return false
        }
        val tag = view.tag
        if (tag !is Int || listener == null) {
            return false
        }
        val data = getTabData(tag) ?: return false
        // Only the selected tab reports and consumes a long press. Returning false on other tabs
        // leaves the event unconsumed.
        if (data.isSelected == true) {
            listener.onItemLongClickListener(view, tag)
            return true
        }
        return false
    }

    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! checks make holder construction throw if list_item_home_tab lacks any of these
         * four views.
         */
        private val imageView: LottieAnimationView = itemView.findViewById<LottieAnimationView>(R.id.lottie_tab_icon)!!
        private val textView: TextView
        private val tipView: View
        private val tipTextView: TextView

        init {
            textView = itemView.findViewById<TextView>(R.id.tv_tab_text)!!
            tipTextView = itemView.findViewById<TextView>(R.id.tv_tab_tip)!!
            tipView = itemView.findViewById<View>(R.id.view_tab_tip)!!
        }

        fun getImageView(): LottieAnimationView {
            return imageView
        }

        fun getTextView(): TextView {
            return textView
        }

        fun getTipTextView(): TextView {
            return tipTextView
        }

        fun getTipView(): View {
            return tipView
        }
    }

    /**
     * position is the adapter position taken from the view tag.
     */
    interface TabItemClickListener {
        fun onItemClickListener(view: View?, position: Int)

        fun onItemLongClickListener(view: View?, position: Int)
    }
}
