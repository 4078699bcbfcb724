package com.veltezo.tweeker.rn.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.image.ImageLoadEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.common.largeimage.BlockImageLoader;
import com.veltezo.app.common.largeimage.LargeImageView;
import com.veltezo.app.common.largeimage.factory.FileBitmapDecoderFactory;
import com.veltezo.app.fresco.BigImageDownloadUtil;
import com.veltezo.tweeker.R;

import org.jetbrains.annotations.Nullable;

import java.io.File;

public class RNLargeImageView extends RelativeLayout {

    /**
     * Passed to every PatchProxy.proxy call below; when that call's result is supported, the
     * method returns at once and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by setImageUrl and cleared by maybeUpdateView and release(); a load only starts from
     * maybeUpdateView while this is true.
     */
    private boolean mIsDirty = false;
    /**
     * Nulled by release() after each finished network load, so a later maybeUpdateView does
     * nothing until setImageUrl sets a URL again.
     */
    private String mImageUrl;
    /**
     * The URL of the last load, kept through release() for the retry panel.
     */
    private String mLoadUrl;
    private int mHeight;
    /**
     * Null until setShouldNotifyLoadEvents(true); every dispatch below is guarded by a null check,
     * so without it loads run but no events are sent.
     */
    EventDispatcher mEventDispatcher;
    LargeImageView mLargeImage;
    ImageView mLoadingIv;
    RelativeLayout mRefreshRl;
    /**
     * Besides showing the loading indicator, this decides whether a failed load makes the retry
     * panel visible.
     */
    boolean mNeedLoading = false;

    /**
     * Holds only the downloader of the latest network load; each network load replaces it and
     * release() releases and nulls it.
     */
    private BigImageDownloadUtil mDownloadUtil;

    public RNLargeImageView(final Context context) {
        this(context, null);
    }

    public RNLargeImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initView runs once however the view is created.
     */
    public RNLargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Keeps the inner LargeImageView's enabled state in step with this container's.
     */
    @Override
    public void setEnabled(boolean enable) {
        if (PatchProxy.proxy(new Object[]{(byte) (enable ? 1 : 0)}, this, changeQuickRedirect, false, 3026, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        super.setEnabled(enable);
        if (mLargeImage != null) {
            mLargeImage.setEnabled(enable);
        }
    }


    private void initView() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3027, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_big_image, this, true);
        mLargeImage = (LargeImageView)findViewById(R.id.iv_large);
        mLoadingIv = (ImageView) findViewById(R.id.iv_loading);
        mRefreshRl = (RelativeLayout)findViewById(R.id.rl_refresh);
        // Retry button: reloads the URL of the last load (failed loads release mImageUrl).
        mRefreshRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3039, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!TextUtils.isEmpty(mLoadUrl)) {
                    loadImage(mLoadUrl);
                }
            }
        });
    }

    /**
     * Showing or hiding the loading indicator, this also always hides the retry panel.
     */
    public void setNeedLoading(boolean need) {
        if (PatchProxy.proxy(new Object[]{(byte) (need ? 1 : 0)}, this, changeQuickRedirect, false, 3028, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        this.mNeedLoading = need;
        if (mLoadingIv != null) {
            mLoadingIv.setVisibility(need ? VISIBLE : GONE);
        }
        if (mRefreshRl != null) {
            mRefreshRl.setVisibility(GONE);
        }
    }

    /**
     * Sends ON_LOAD_START at once, but only if setShouldNotifyLoadEvents(true) ran earlier; the
     * load itself waits for maybeUpdateView.
     */
    public void setImageUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3029, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mEventDispatcher != null) {
            mEventDispatcher.dispatchEvent(new ImageLoadEvent(getId(), ImageLoadEvent.ON_LOAD_START));
        }
        this.mImageUrl = url;
        this.mIsDirty = true;
    }

    /**
     * Routing example: a URL ending in .PNG goes to loadNetworkByBitmap, one ending in .jpg goes
     * to loadNetworkImage, and one ending in .Png also goes to loadNetworkImage because only the
     * two spellings are matched.
     */
    public void loadImage(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3030, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Recorded before routing, so callbacks of any earlier network load compare unequal and
        // return without touching the view.
        mLoadUrl = url;
        if (url.startsWith("file://")) {
            loadLocalImage(url);
        } else if (url.endsWith(".png") || url.endsWith(".PNG")) {
            loadNetworkByBitmap(url);
        } else {
            loadNetworkImage(url);
        }
    }

    /**
     * Does nothing unless setImageUrl has marked the view dirty with a non-empty URL.
     */
    public void maybeUpdateView() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3031, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        if (!mIsDirty) {
            return;
        }
        if (TextUtils.isEmpty(mImageUrl)) {
            return;
        }
        // Cleared before loading, so further calls start no second load of the same URL until
        // setImageUrl runs again.
        mIsDirty = false;
        loadImage(mImageUrl);
    }

    /**
     * Leaves mLoadUrl untouched, which is what lets the retry panel reload the last URL after a
     * failed load.
     */
    public void release() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3032, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        mImageUrl = null;
        mIsDirty = false;
        if (mDownloadUtil != null) {
            mDownloadUtil.releaseDownload();
        }
        mDownloadUtil = null;
    }

    /**
     * Casts the context to ReactContext, so this view must be created with one; passing false
     * keeps any dispatcher already fetched.
     */
    public void setShouldNotifyLoadEvents(boolean shouldNotify) {
        if (PatchProxy.proxy(new Object[]{(byte) (shouldNotify ? 1 : 0)}, this, changeQuickRedirect, false, 3033, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (shouldNotify) {
            mEventDispatcher = ((ReactContext) getContext()).getNativeModule(UIManagerModule.class).getEventDispatcher();
        }
    }

    public void setHeight(int height) {
        if (PatchProxy.proxy(new Object[]{height}, this, changeQuickRedirect, false, 3034, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        LogUtil.i("largeImage", "-----height--->" + height);
        this.mHeight = height;
    }

    /**
     * Besides the usual request, forceLayout marks this view itself as needing layout on the next
     * pass.
     */
    @Override
    public void requestLayout() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3035, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        super.requestLayout();
        forceLayout();
    }

    /**
     * Nothing is downloaded here, and ON_LOAD and ON_LOAD_END are sent right after setImage is
     * called.
     */
    private void loadLocalImage(final String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3036, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        mLoadingIv.setVisibility(GONE);
        mRefreshRl.setVisibility(GONE);
        if (mLargeImage != null) {
            mLargeImage.setImage(new FileBitmapDecoderFactory(url.replace("file://", "")));
        }
        if (mEventDispatcher != null) {
            mEventDispatcher.dispatchEvent(new ImageLoadEvent(getId(), ImageLoadEvent.ON_LOAD));
            mEventDispatcher.dispatchEvent(new ImageLoadEvent(getId(), ImageLoadEvent.ON_LOAD_END));
        }
    }

    /**
     * Downloads the image to a file for the block decoder; a download failure retries the same URL
     * through loadNetworkByBitmap.
     */
    private void loadNetworkImage(final String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3037, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        mDownloadUtil = new BigImageDownloadUtil();
        mDownloadUtil.loadImageForListener(getContext().getApplicationContext(), url, new BigImageDownloadUtil.OnBitmapFileListener() {
            @Override
            public void onBitmapLoaded(File file) {
                if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 3040, new Class[]{File.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Results of an earlier URL are dropped, so they neither release the current load
                // nor replace its image.
                if (!url.equals(mLoadUrl)) {
                    return;
                }
                // Runs for both outcomes, clearing mImageUrl and the downloader before the result
                // is shown.
                release();
                if (file != null) {
                    mLoadingIv.setVisibility(GONE);
                    mRefreshRl.setVisibility(GONE);
                    if (mLargeImage != null) {
                        mLargeImage.setImage(new FileBitmapDecoderFactory(file));
                        // ON_LOAD and ON_LOAD_END go out when the block loader reports a load
                        // finished, not when the file arrives.
                        mLargeImage.setOnLoadStateChangeListener(new BlockImageLoader.OnLoadStateChangeListener() {
                            @Override
                            public void onLoadStart(int i, @Nullable Object o) {

                            }

                            @Override
                            public void onLoadFinished(int i, @Nullable Object o, boolean b, @Nullable Throwable throwable) {
                                if (PatchProxy.proxy(new Object[]{i, o, (byte) (b ? 1 : 0), throwable}, this, changeQuickRedirect, false, 3042, new Class[]{int.class, Object.class, boolean.class, Throwable.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                if (mEventDispatcher != null) {
                                    mEventDispatcher.dispatchEvent(new ImageLoadEvent(getId(), ImageLoadEvent.ON_LOAD));
                                    mEventDispatcher.dispatchEvent(new ImageLoadEvent(getId(), ImageLoadEvent.ON_LOAD_END));
                                }
                            }
                        });
                    }
                } else {
                    // A null file counts as failure: ON_LOAD_END then ON_ERROR, with the retry
                    // panel shown only when mNeedLoading is set.
                    if (mNeedLoading) {
                        mLoadingIv.setVisibility(GONE);
                        mRefreshRl.setVisibility(VISIBLE);
                    }
                    if (mEventDispatcher != null) {
                        mEventDispatcher.dispatchEvent(new ImageLoadEvent(getId(), ImageLoadEvent.ON_LOAD_END));
                        mEventDispatcher.dispatchEvent(new ImageLoadEvent(getId(), ImageLoadEvent.ON_ERROR));
                    }
                }
            }

            @Override
            public void onBitmapLoadFail() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3041, new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                if (!url.equals(mLoadUrl)) {
                    return;
                }
                // mLoadUrl still equals url here, so the callbacks of this fallback load pass
                // their own URL checks.
                loadNetworkByBitmap(url);
            }
        });
    }

    /**
     * Decodes the whole image as one Bitmap; used directly for .png URLs and as the fallback after
     * a failed file download.
     */
    final void loadNetworkByBitmap(final String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3038, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        mDownloadUtil = new BigImageDownloadUtil();
        mDownloadUtil.loadImageForListener(getContext().getApplicationContext(), url, new BigImageDownloadUtil.OnBitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 3043, new Class[]{Bitmap.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A load of an earlier URL must not release the current one or replace its image.
                if (!url.equals(mLoadUrl)) {
                    return;
                }
                release();
                if (bitmap != null) {
                    mLoadingIv.setVisibility(GONE);
                    mRefreshRl.setVisibility(GONE);
                    if (mLargeImage != null) {
                        mLargeImage.setImage(bitmap);
                        // Events are nested in the mLargeImage check, so without that view a
                        // loaded bitmap sends no events.
                        if (mEventDispatcher != null) {
                            mEventDispatcher.dispatchEvent(new ImageLoadEvent(getId(), ImageLoadEvent.ON_LOAD));
                            mEventDispatcher.dispatchEvent(new ImageLoadEvent(getId(), ImageLoadEvent.ON_LOAD_END));
                        }
                    }
                } else {
                    if (mNeedLoading) {
                        mLoadingIv.setVisibility(GONE);
                        mRefreshRl.setVisibility(VISIBLE);
                    }
                    if (mEventDispatcher != null) {
                        mEventDispatcher.dispatchEvent(new ImageLoadEvent(getId(), ImageLoadEvent.ON_LOAD_END));
                        mEventDispatcher.dispatchEvent(new ImageLoadEvent(getId(), ImageLoadEvent.ON_ERROR));
                    }
                }
            }

            @Override
            public void onBitmapLoadFail() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3044, new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                if (!url.equals(mLoadUrl)) {
                    return;
                }
                // No further fallback follows this failure; the retry panel reloads mLoadUrl
                // through loadImage.
                release();

                if (mNeedLoading) {
                    mLoadingIv.setVisibility(GONE);
                    mRefreshRl.setVisibility(VISIBLE);
                }
                if (mEventDispatcher != null) {
                    mEventDispatcher.dispatchEvent(new ImageLoadEvent(getId(), ImageLoadEvent.ON_LOAD_END));
                    mEventDispatcher.dispatchEvent(new ImageLoadEvent(getId(), ImageLoadEvent.ON_ERROR));
                }
            }
        });
    }
}
