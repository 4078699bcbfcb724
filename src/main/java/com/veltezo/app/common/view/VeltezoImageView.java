/*
 * Extends Fresco's SimpleDraweeView so most load entry points (string URL, Uri, resource id, file
 * path) end in the four-argument setImageURIWithListener. That method rewrites the URI to https
 * and possibly webp, chooses decode dimensions and installs a new controller. The controller
 * always gets a PrivateLoadListener, which forwards callbacks to an optional caller listener,
 * saves an event for failed loads and clears the gray background after setCommonPlaceHolder. When
 * setUploadResult(true) was called first, each request also gets a PrivateRequestListener that
 * times the request and saves a success or failure event for network fetches. setLocalImageURL
 * builds its own controller, and setGenericDraweeViewWithParas with fromString builds the
 * placeholder, overlay, failure image and corner rounding.
 */
package com.veltezo.app.common.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.NetworkUtil;
import com.veltezo.app.ui.common.tautils.TATracker;
import com.veltezo.appcatch.AppInfoOperateProvider;
import com.veltezo.tweeker.library.R;

import java.util.Map;

import javax.annotation.Nullable;

public class VeltezoImageView extends SimpleDraweeView {
	/**
	 * Passed to each PatchProxy.proxy call in this class; every guarded method returns early, or
	 * returns the supplied result, when that call reports isSupported.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Stored by every constructor and read only to convert the 144 dp small-image resize size to
	 * pixels.
	 */
	private Context mContext;
	/**
	 * Set to true only by setCommonPlaceHolder; PrivateLoadListener reads it to swap the gray
	 * background for a transparent one once the final image is set.
	 */
	private boolean mIsCommonPlaceHolder = false; //是否为通用占位图显示
	/**
	 * Read while a request is being built, so it must be set before a load method is called; only
	 * setUploadResult changes it.
	 */
	private boolean mUploadResult = false;     //上传结果

	public VeltezoImageView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
		mContext = context;
	}

	public VeltezoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	public VeltezoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public VeltezoImageView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Gives the view a centered default placeholder icon over a gray background, creating a
	 * default hierarchy first if none is attached; call it before loading so the load listener
	 * sees the flag.
	 */
	public final void setCommonPlaceHolder() {
		// When PatchProxy reports the call as supported, the body below is skipped; the same guard
		// opens each method that follows.
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1019, new Class[]{},
				Void.TYPE).isSupported) {
			return;
		}
		mIsCommonPlaceHolder = true;
		GenericDraweeHierarchy hierarchy = getHierarchy();
		// Without a hierarchy the placeholder and background setters below would have no target,
		// so a default one is built and attached first.
		if (hierarchy == null) {
			setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).build());
			hierarchy = getHierarchy();
		}

		// The gray color resource is loaded as a drawable so it can act as the background layer
		// behind the placeholder icon.
		Drawable bg = getContext().getApplicationContext().getResources().getDrawable(R.color.place_holder_gray);
		hierarchy.setPlaceholderImage(
				getContext().getApplicationContext().getResources().getDrawable(R.drawable.icon_image_default_placeholder),
				ScalingUtils.ScaleType.CENTER);
		hierarchy.setBackgroundImage(bg);
	}

	/**
	 * 设置图片路径
	 */
	public void setImageURL(String url) {
		if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 1020, new Class[]{String.class},
				Void.TYPE).isSupported) {
			return;
		}
		// A null string becomes a null Uri, which the four-argument overload ignores without
		// touching the current image.
		setImageURIWithListener(url == null ? null : Uri.parse(url), null);
	}

	/**
	 * 加载图片并上报请求结果
	 * @param url
	 */
	public void setImageUrlWithResult(String url) {
		if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 1021, new Class[]{String.class},
				Void.TYPE).isSupported) {
			return;
		}
		// The flag has to be set before setImageURL, because the request listener is only attached
		// while the request is being built.
		setUploadResult(true);
		setImageURL(url);
	}

	public void setUploadResult(boolean uploadResult) {
		mUploadResult = uploadResult;
	}

	/**
	 * 加载图片
	 * @param url
	 * @param autoPlayAnimations
	 */
	public void setImageURL(String url, boolean autoPlayAnimations) {
		if (PatchProxy.proxy(new Object[]{url, new Byte(autoPlayAnimations ? (byte) 1 : (byte) 0)}, this,
				changeQuickRedirect, false, 1022,
				new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// Passes isSmallImage false, so the decode is resized to screen width by half the screen
		// width.
		setImageURIWithListener(url == null ? null : Uri.parse(url), null, false, autoPlayAnimations);
	}

	/**
	 * 设置图片路径
	 * @param url
	 */
    @Override
	public void setImageURI(Uri url) {
		if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 1023, new Class[]{Uri.class},
				Void.TYPE).isSupported) {
			return;
		}
		// Routes direct Uri loads through the https/webp rewrite and the private load listener,
		// with no caller listener.
		setImageURIWithListener(url, null, false);
    }

	/**
	 * 设置图片路径
	 * @param url
	 */
    @Override
	public void setImageURI(@Nullable String url) {
		if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 1024, new Class[]{String.class},
				Void.TYPE).isSupported) {
			return;
		}
		// Delegates to setImageURL, so a null string is ignored rather than clearing the image.
		setImageURL(url);
    }
	/**
	 * 设置本地加载图片
	 * @param resourceId
	 */
	public void setImageResId(int resourceId){
		if (PatchProxy.proxy(new Object[]{resourceId}, this, changeQuickRedirect, false, 1025, new Class[]{Integer.TYPE},
				Void.TYPE).isSupported) {
			return;
		}
		if(resourceId <= 0){
			return;
		}
		setImageURI(Uri.parse("res:///" + resourceId));
	}

	/**
	 * 设置本地加载图片
	 * @param filePath
	 */
	public void setImageLocalPath(String filePath) {
		if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 1026,
				new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		if(filePath == null){
			return;
		}
		setImageURI(Uri.parse("file://" + filePath));
	}

	/**
	 * 事件传递参数
	 */
	static class ImageLoaderInfo {
		String currentPage;
		int netType;
		String errorUrl;
	}
	
	/**
	 * 请求事件参数
	 */
	static class ImageRequestInfo {
		String currentPage;
		int netStatusType;
		long downloadTime;
		String imageUrl;
	}

	/**
	 * Returns null for a null uri or missing context, which leaves PrivateLoadListener with
	 * nothing to save on failure.
	 */
	private ImageLoaderInfo getEventInfo(Uri uri) {
		// Unlike the void guards, this one hands back the supplied result when supported.
		PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 1027,
				new Class[]{Uri.class}, ImageLoaderInfo.class);
		if (result.isSupported) {
			return (ImageLoaderInfo) result.result;
		}
		if (uri == null || getContext() == null) {
			return null;
		}
		ImageLoaderInfo info = new ImageLoaderInfo();
		info.errorUrl = uri.getPath();
		info.netType = NetworkUtil.getNetworkType(getContext());
		info.currentPage = TATracker.getActivityScreenName(getContext());
		return info;
	}
	
	/**
	 * Network type and screen name are read when this is called, which is after the request
	 * finished, not when it started.
	 */
	private ImageRequestInfo getRequestEventInfo(Uri uri) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 1028,
				new Class[]{Uri.class}, ImageRequestInfo.class);
		if (result.isSupported) {
			return (ImageRequestInfo) result.result;
		}
		if (uri == null || getContext() == null) {
			return null;
		}
		ImageRequestInfo info = new ImageRequestInfo();
		info.imageUrl = uri.toString();
		info.netStatusType = NetworkUtil.getNetworkType(getContext());
		info.currentPage = TATracker.getActivityScreenName(getContext());
		return info;
	}

	/**
	 * Wraps the caller's listener: each callback is forwarded when one was given, and
	 * onFinalImageSet and onFailure add their own handling on top.
	 */
	private class PrivateLoadListener implements ControllerListener {

		private ImageLoaderInfo mInfo;
		private ControllerListener mExtraListener;

		PrivateLoadListener(ImageLoaderInfo info, ControllerListener extraListener) {
			mInfo = info;
			mExtraListener = extraListener;
		}

		@Override
		public void onSubmit(String id, Object callerContext) {
			if (PatchProxy.proxy(new Object[]{id, callerContext}, this, changeQuickRedirect, false, 1038,
					new Class[]{String.class, Object.class}, Void.TYPE).isSupported) {
				return;
			}
			if (mExtraListener != null) {
				mExtraListener.onSubmit(id, callerContext);
			}
		}

		@Override
		public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
			if (PatchProxy.proxy(new Object[]{id, imageInfo, animatable}, this, changeQuickRedirect, false, 1039,
					new Class[]{String.class, Object.class, Animatable.class}, Void.TYPE).isSupported) {
				return;
			}
			if (mExtraListener != null) {
				mExtraListener.onFinalImageSet(id, imageInfo, animatable);
			}
			if(mIsCommonPlaceHolder){ // 如果设置了公共占位图，则请求数据成功后去掉占位图背景。
				// The transparent drawable replaces the gray background from setCommonPlaceHolder;
				// the placeholder drawable itself is left as it is.
				Drawable bg = getContext().getApplicationContext().getResources().getDrawable(R.color.transparent);
				VeltezoImageView.this.getHierarchy().setBackgroundImage(bg);
			}
		}

		@Override
		public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
			if (PatchProxy.proxy(new Object[]{id, imageInfo}, this, changeQuickRedirect, false, 1040,
					new Class[]{String.class, Object.class}, Void.TYPE).isSupported) {
				return;
			}
			if (mExtraListener != null) {
				mExtraListener.onIntermediateImageSet(id, imageInfo);
			}
		}

		@Override
		public void onIntermediateImageFailed(String id, Throwable throwable) {
			if (PatchProxy.proxy(new Object[]{id, throwable}, this, changeQuickRedirect, false, 1041,
					new Class[]{String.class, Throwable.class}, Void.TYPE).isSupported) {
				return;
			}
			if (mExtraListener != null) {
				mExtraListener.onIntermediateImageFailed(id, throwable);
			}
		}

		@Override
		public void onFailure(String id, Throwable throwable) {
			if (PatchProxy.proxy(new Object[]{id, throwable}, this, changeQuickRedirect, false, 1042,
					new Class[]{String.class, Throwable.class}, Void.TYPE).isSupported) {
				return;
			}
			// The event is saved before the caller's onFailure runs, and any encode or save
			// exception is logged and swallowed so the caller is still notified.
			try {
                // Skipped when getEventInfo returned null or the uri had an empty path.
                if (null != mInfo && !TextUtils.isEmpty(mInfo.errorUrl)) {
                    AppInfoOperateProvider.getInstance().saveEventInfo(
							"ImageLoadFailed-Android", System.currentTimeMillis(), JsonUtil.encode(mInfo));
                }
            } catch (Exception e) {
                LogUtil.e("ImageControllerListener", "encode image load failed json failed");
            }

			if (mExtraListener != null) {
				mExtraListener.onFailure(id, throwable);
			}
		}

		@Override
		public void onRelease(String id) {
			if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 1043, new Class[]{String.class},
					Void.TYPE).isSupported) {
				return;
			}
			if (mExtraListener != null) {
				mExtraListener.onRelease(id);
			}
		}
	}

	// 单个图片请求结果监听
	private class PrivateRequestListener extends BaseRequestListener {
		/**
		 * Timestamps and the network flag live on the instance, which is why
		 * setImageURIWithListener creates a fresh listener for each request.
		 */
		long mStartTime;
		long mEndTime;
		boolean mNetWorkProducer;

		@Override
		public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
			if (PatchProxy.proxy(new Object[]{request, callerContext, requestId,
					new Byte(isPrefetch ? (byte) 1 : (byte) 0)}, this,
					changeQuickRedirect, false, 1044, new Class[]{ImageRequest.class, Object.class, String.class, Boolean.TYPE},
					Void.TYPE).isSupported) {
				return;
			}
			// Wall-clock milliseconds; downloadTime is later mEndTime minus this, so a start of
			// 1500 and an end of 1820 gives 320.
			mStartTime = System.currentTimeMillis();
			super.onRequestStart(request, callerContext, requestId, isPrefetch);
		}

		@Override
		public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
			if (PatchProxy.proxy(new Object[]{request, requestId, new Byte(isPrefetch ? (byte) 1 : (byte) 0)}, this,
					changeQuickRedirect, false, 1045,
					new Class[]{ImageRequest.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
				return;
			}
			super.onRequestSuccess(request, requestId, isPrefetch);
			// The end time is taken before sendAppInfoToServer, which reads both timestamps.
			mEndTime = System.currentTimeMillis();
			sendAppInfoToServer(request, "TNImageLoadSuccess");
		}

		@Override
		public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
			if (PatchProxy.proxy(new Object[]{request, requestId, throwable,
					new Byte(isPrefetch ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
					false, 1046, new Class[]{ImageRequest.class, String.class, Throwable.class, Boolean.TYPE},
					Void.TYPE).isSupported) {
				return;
			}
			super.onRequestFailure(request, requestId, throwable, isPrefetch);
			mEndTime = System.currentTimeMillis();
			sendAppInfoToServer(request, "TNImageLoadFailed");
		}

		@Override
		public void onProducerFinishWithSuccess(String requestId, String producerName, @Nullable Map<String, String> extraMap) {
			if (PatchProxy.proxy(new Object[]{requestId, producerName, extraMap}, this, changeQuickRedirect, false,
					1047, new Class[]{String.class, String.class, Map.class}, Void.TYPE).isSupported) {
				return;
			}
			super.onProducerFinishWithSuccess(requestId, producerName, extraMap);
			// Only a producer named NetworkFetchProducer sets the flag, so loads that never reach
			// that producer save no event.
			if ("NetworkFetchProducer".equals(producerName)) {
				mNetWorkProducer = true;
			}
		}

		@Override
		public void onProducerFinishWithFailure(String requestId, String producerName, Throwable t, @Nullable Map<String, String> extraMap) {
			if (PatchProxy.proxy(new Object[]{requestId, producerName, t, extraMap}, this, changeQuickRedirect, false,
					1048, new Class[]{String.class, String.class, Throwable.class, Map.class}, Void.TYPE).isSupported) {
				return;
			}
			super.onProducerFinishWithFailure(requestId, producerName, t, extraMap);
			// A failed network fetch also sets the flag, so TNImageLoadFailed is saved for network
			// errors.
			if ("NetworkFetchProducer".equals(producerName)) {
				mNetWorkProducer = true;
			}
		}
		
		/**
		 * Saves eventType with the elapsed time, the full source URI, network type and screen
		 * name, but only after a network fetch and for a non-empty URI string.
		 */
		private void sendAppInfoToServer(ImageRequest request, String eventType) {
			if (PatchProxy.proxy(new Object[]{request, eventType}, this, changeQuickRedirect, false, 1049,
					new Class[]{ImageRequest.class, String.class}, Void.TYPE).isSupported) {
				return;
			}
			if (mNetWorkProducer && request != null) {
				ImageRequestInfo info = getRequestEventInfo(request.getSourceUri());
				if (info != null) {
					try {
						if (!TextUtils.isEmpty(info.imageUrl)) {
							info.downloadTime = mEndTime - mStartTime;
							AppInfoOperateProvider.getInstance().saveEventInfo(eventType, System.currentTimeMillis(),
									JsonUtil.encode(info));
						}
					} catch (Exception e) {
						// Encoding or saving failures are logged and dropped so the image
						// callbacks are never interrupted.
						LogUtil.e("PrivateRequestListener", "request image load exception");
					}
				}
			}
		}
	}

	/**
	 * 不会自动播放动画的设置方法
	 * @param url
	 */
	public void setImageURLWithListener(String url, ControllerListener listener) {
		if (PatchProxy.proxy(new Object[]{url, listener}, this, changeQuickRedirect, false, 1029,
				new Class[]{String.class, ControllerListener.class}, Void.TYPE).isSupported) {
			return;
		}
		setImageURIWithListener(url == null ? null : Uri.parse(url), listener, false);
	}

	/**
	 * 设置图片路径
	 * @param url
	 * @param isSmallImage
	 */
	public void setImageURLWithListener(String url, ControllerListener listener, boolean isSmallImage) {
		if (PatchProxy.proxy(new Object[]{url, listener, new Byte(isSmallImage ? (byte) 1 : (byte) 0)}, this,
				changeQuickRedirect, false, 1030,
				new Class[]{String.class, ControllerListener.class, Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		setImageURIWithListener(url == null ? null : Uri.parse(url), listener, isSmallImage, false);
	}

	/**
	 * 设置图片路径， 是否自动播放动画
	 * @param url
	 * @param isSmallImage
	 */
	public void setImageURLWithListener(String url, ControllerListener listener, boolean isSmallImage, boolean autoPlayAnimations) {
		if (PatchProxy.proxy(new Object[]{url, listener, new Byte(isSmallImage ? (byte) 1 : (byte) 0),
				new Byte(autoPlayAnimations ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1031,
				new Class[]{String.class, ControllerListener.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		setImageURIWithListener(url == null ? null : Uri.parse(url), listener, isSmallImage, autoPlayAnimations);
	}

	/**
	 * Fills isSmallImage false and continues down the overload chain.
	 */
	public void setImageURIWithListener(Uri url, ControllerListener listener) {
		if (PatchProxy.proxy(new Object[]{url, listener}, this, changeQuickRedirect, false, 1032,
				new Class[]{Uri.class, ControllerListener.class}, Void.TYPE).isSupported) {
			return;
		}
		setImageURIWithListener(url, listener, false);
	}

	/**
	 * Fills autoPlayAnimations false before reaching the four-argument overload.
	 */
	public void setImageURIWithListener(Uri url, ControllerListener listener, boolean isSmallImage) {
		if (PatchProxy.proxy(new Object[]{url, listener, new Byte(isSmallImage ? (byte) 1 : (byte) 0)}, this,
				changeQuickRedirect, false, 1033,
				new Class[]{Uri.class, ControllerListener.class, Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		setImageURIWithListener(url, listener, isSmallImage, false);
	}

	/**
	 * 设置图片路径
	 * @param  url, isSmallImage, autoPlayAnimations
	 */
	public void setImageURIWithListener(Uri url, ControllerListener listener, boolean isSmallImage, boolean autoPlayAnimations) {
		if (PatchProxy.proxy(new Object[]{url, listener, new Byte(isSmallImage ? (byte) 1 : (byte) 0),
				new Byte(autoPlayAnimations ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1034,
				new Class[]{Uri.class, ControllerListener.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// A null Uri is ignored, leaving the current controller and image unchanged.
		if(url == null) return;
		// http is rewritten to https first, so the webp check and the event info both see the
		// converted string.
		url = Uri.parse(ExtendUtil.convertHttpToHttps(url.toString()));
		if(ExtendUtil.shouldConvertToWebp(url.toString())){
			url = Uri.parse(ExtendUtil.getWebpImage(url.toString()));
		}

		// Passing the current controller as the old one lets Fresco reuse it; the listener added
		// below is built from the rewritten uri.
		PipelineDraweeControllerBuilder builder = Fresco.getDraweeControllerBuilderSupplier().get()
				.setCallerContext(null)
				.setUri(url)
				.setOldController(getController())
				.setAutoPlayAnimations(autoPlayAnimations);

		// 私有的DraweeController处理器
		builder.setControllerListener(new PrivateLoadListener(getEventInfo(url), listener));

		// image
		ResizeOptions options = isSmallImage ?
				new ResizeOptions(ExtendUtil.dip2px(mContext, 144.0F), ExtendUtil.dip2px(mContext, 144.0F))
				: new ResizeOptions(AppConfigLib.sScreenWidth, AppConfigLib.sScreenWidth/2);
		// Resize target is 144 dp square when isSmallImage, else sScreenWidth by sScreenWidth/2,
		// so a 1080 px wide screen gives 1080 by 540.
		ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(url).setResizeOptions(options);
		// 私有的ImageRequest监听器，仅在需要上报请求结果时使用
		if(mUploadResult) {
			// A new listener per request keeps timing and network state separate between loads.
			requestBuilder.setRequestListener(new PrivateRequestListener());
		}
		// This request takes the place of the one setUri made, so the resize options and request
		// listener apply.
		builder.setImageRequest(requestBuilder.build());
		setController(builder.build());
	}

	/**
	 * 设置本地图片加载
	 * @param uri
	 * @param width
	 * @param height
	 */
	public void setLocalImageURL(String uri, int width, int height){
		if (PatchProxy.proxy(new Object[]{uri, width, height}, this, changeQuickRedirect, false, 1035,
				new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// Empty paths and zero or negative sizes are ignored, leaving the current image unchanged.
		if (TextUtils.isEmpty(uri) || width <= 0 || height <= 0) return;

		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + uri))
			.setResizeOptions(new ResizeOptions(width, height)).setAutoRotateEnabled(true).build();
		PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
			.setOldController(getController());
		builder.setImageRequest(imageRequest);
		setController(builder.build());
	}

	/**
	 * Builds a whole new hierarchy and replaces the current one, including any placeholder from
	 * setCommonPlaceHolder; zero or negative ids and radius skip that layer.
	 */
	public void setGenericDraweeViewWithParas(int radius, int placeHolderId,
					String placeHolderScaleTypeString, int pressOverLayId, int failureImageId,
					String failureImageScaleTypeString) {
		if (PatchProxy.proxy(new Object[]{radius, placeHolderId, placeHolderScaleTypeString, pressOverLayId, failureImageId, failureImageScaleTypeString}, this, changeQuickRedirect, false, 1036,
				new Class[]{Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
			return;
		}
		ScalingUtils.ScaleType placeHolderScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
		ScalingUtils.ScaleType failureImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;

		GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
		// A null or empty string keeps the default scale type; an unrecognized one makes
		// fromString throw.
		if (placeHolderScaleTypeString != null && !placeHolderScaleTypeString.isEmpty()) {
			placeHolderScaleType = fromString(placeHolderScaleTypeString);
		}
		if (placeHolderId > 0) {
			hierarchyBuilder.setPlaceholderImage(getResources().getDrawable(placeHolderId), placeHolderScaleType);
		}
		if (pressOverLayId > 0) {
			hierarchyBuilder.setPressedStateOverlay(getResources().getDrawable(pressOverLayId));
		}

		if (failureImageScaleTypeString != null && !failureImageScaleTypeString.isEmpty()) {
			failureImageScaleType = fromString(failureImageScaleTypeString);
		}
		if (failureImageId > 0) {
			hierarchyBuilder.setFailureImage(getResources().getDrawable(failureImageId), failureImageScaleType);
		}

		// A positive radius rounds all four corners equally, so 8 gives each corner an 8 px
		// radius.
		if (radius > 0) {
			RoundingParams rp = new RoundingParams();
			rp.setRoundAsCircle(false);
			if (radius > 0) {
				rp.setCornersRadii(radius, radius, radius, radius);
			}
			hierarchyBuilder.setRoundingParams(rp);
		}

		setHierarchy(hierarchyBuilder.build());
	}

	/**
	 * Gets a ScaleType from the given string. The string has to match the name of one of the enum
	 * values from ScalingUtils.ScaleType.
	 */
	public ScalingUtils.ScaleType fromString(String scaleTypeName) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{scaleTypeName}, this, changeQuickRedirect, false, 1037,
				new Class[]{String.class}, ScalingUtils.ScaleType.class);
		if (result.isSupported) {
			return (ScalingUtils.ScaleType) result.result;
		}
		if (scaleTypeName.equals("none")) {
			return null;
		} else if (scaleTypeName.equals("fitXY")) {
			return ScalingUtils.ScaleType.FIT_XY;
		} else if (scaleTypeName.equals("fitStart")) {
			return ScalingUtils.ScaleType.FIT_START;
		} else if (scaleTypeName.equals("fitCenter")) {
			return ScalingUtils.ScaleType.FIT_CENTER;
		} else if (scaleTypeName.equals("fitEnd")) {
			return ScalingUtils.ScaleType.FIT_END;
		} else if (scaleTypeName.equals("center")) {
			return ScalingUtils.ScaleType.CENTER;
		} else if (scaleTypeName.equals("centerInside")) {
			return ScalingUtils.ScaleType.CENTER_INSIDE;
		} else if (scaleTypeName.equals("centerCrop")) {
			return ScalingUtils.ScaleType.CENTER_CROP;
		} else if (scaleTypeName.equals("focusCrop")) {
			return ScalingUtils.ScaleType.FOCUS_CROP;
		}
		// Any other name, including a different case such as FitXY, ends here.
		throw new IllegalArgumentException(
				"Unrecognized scale type: "
						+ scaleTypeName
						+ "; use a value defined in the ScalingUtils.fromString method");
	}
}
