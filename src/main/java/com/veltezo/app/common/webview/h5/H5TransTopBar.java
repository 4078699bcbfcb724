/*
 * Inflates the h5_top_bar_trans layout into this LinearLayout and exposes four of its image views,
 * back, share, close and refresh, through getters.
 */
package com.veltezo.app.common.webview.h5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.common.view.VeltezoImageView;
import com.veltezo.tweeker.library.R;

public class H5TransTopBar extends LinearLayout{
	public static ChangeQuickRedirect changeQuickRedirect;

	private VeltezoImageView mShare;
	private VeltezoImageView mClose;
	private VeltezoImageView mBack;
	private VeltezoImageView mRefresh;
	
	/**
	 * Each constructor runs initView, so the child views are in place as soon as the bar exists.
	 */
	public H5TransTopBar(Context context) {
		super(context);
		initView();
	}	
	
	public H5TransTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public H5TransTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	void initView() {
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1270, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Passing this as the root attaches the inflated children directly to this bar.
		inflater.inflate(R.layout.h5_top_bar_trans, this);
		// findViewById returns null for an id the layout lacks, and the matching getter would then
		// return null.
		mShare = (VeltezoImageView) findViewById(R.id.iv_tran_share);
		mClose = (VeltezoImageView) findViewById(R.id.iv_tran_close);
		mBack = (VeltezoImageView) findViewById(R.id.iv_tran_back);
		mRefresh = (VeltezoImageView) findViewById(R.id.iv_tran_refresh);
	}

	/**
	 * The getters hand out the image views typed as plain View; the fields are set only in
	 * initView.
	 */
	public final View getBackView() {
		return mBack;
	}

	public final View getShareView() {
		return mShare;
	}

	public final View getCloseView() {
		return mClose;
	}

	public final View getRefreshView() {
		return mRefresh;
	}
}
