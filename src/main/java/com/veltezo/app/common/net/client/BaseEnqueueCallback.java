/*
 * Base for one asynchronous request whose response body decodes to D. enqueue picks a RestService
 * from one of two provider singletons, chosen by the factory's schema and interceptor. It runs the
 * blocking call on ConcurrentTask's thread pool and passes the result to onLoad through
 * RestLoader's HTTP executor. onLoad copies the error fields into instance state and decodes the
 * data into the type found by getType. It then calls onResponse or onError. Requests started on
 * one instance share these fields.
 */
package com.veltezo.app.common.net.client;

import android.content.Context;
import android.support.v4.content.ConcurrentTask;

import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.common.net.client.okhttp.interceptor.OkHttpInterceptorProxy;
import com.veltezo.app.common.net.model.RestRequestException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import ralderel.http.UrlFactory;
import ralderel.mime.MultipartTypedOutput;
import ralderel.tnclient.RestService;
import ralderel.tnobject.BaseServerResponse;

/**
 * 网络请求基类
 * 
 * @param <D> 请求类的泛型
 */
public abstract class BaseEnqueueCallback<D> {
	/**
	 * When a request throws, onError gets -1/"unknown"/null (the exception goes to the log).
	 * When it returns no response without throwing, onError gets these fields as they stand.
	 */
	protected String mErrorMsg = "unknown";
    protected int mErrorCode = -1;
    protected boolean mSuccess = false;
    protected Object mErrorData = null;
    /**
     * Passed to ClientUtil.onNotLogin when the server returns 710114, then cleared.
     */
    protected Context mLoginContext = null;
	public abstract void onResponse(D data,boolean isFromCache);

	public abstract void onError(RestRequestException exception);
	
	/**
	 * 
	 * @param context 登录的context
	 */
	public void setContext(Context context) {
		this.mLoginContext = context;
	}

	/**
	 * 异步发起网络请求(POST或GET由factory决定)
	 * param factory
	 * param data 请求参数
	 */
	public void enqueue(UrlFactory factory, Object data) {
		if (factory == null)
			return;;
			// May switch the factory to https before the request data is built from it.
			RestLoader.setConvertHttpToHttpsIfOpen(factory);
			final Object requestData = RestLoader.getRequestData(factory, data);
			
			final RestService service; // 如果想给不通的域名或者接口加不同的拦截器,可以这里写,或者填加个拦截器工厂
			
			// New-schema requests use RestApiProviderImpl, others use the Base64 provider. Any
			// interceptor gives an uncached service; an OkHttpInterceptorProxy is unwrapped to its
			// inner interceptor first.
			if(factory.isNewSchema()) {
				if(factory.getInterceptor() == null) {
					service = RestApiProviderImpl.getInstance().getApiService(RestService.class);
				} else if (factory.getInterceptor() instanceof OkHttpInterceptorProxy) {
					service = RestApiProviderImpl.getInstance().getApiService(RestService.class, 
							((OkHttpInterceptorProxy) factory.getInterceptor()).getInterceptor());
				} else {
					service = RestApiProviderImpl.getInstance().getApiService(RestService.class,
							factory.getInterceptor());
				}
			} else {
				if(factory.getInterceptor() == null) {
					service = Base64RestApiProviderImpl.getInstance().getApiService(RestService.class);
				} else {
					service = Base64RestApiProviderImpl.getInstance().getApiService(RestService.class, 
							factory.getInterceptor());
				}
			}
			// The network call blocks, so it runs on the pool; delivery then moves to RestLoader's
			// executor.
			ConcurrentTask.THREAD_POOL_EXECUTOR.execute(new CallbackRunnable(this) {
				@Override
				public void executeRun() {
					BaseServerResponse result = null;
					try {
						if (factory.isPost()) {
							result = service.postData(factory, requestData);
						} else {
							result = service.loadData(factory, requestData);
						}

					} catch (Exception e) {
						LogUtil.e("enqueue", "request error", e);
						// Resets the error fields so onLoad reports -1 and "unknown" for a thrown
						// request.
						setRequestFailure();
						result = null;
					}
					final BaseServerResponse finalResult = result;
					RestLoader.getHttpExecutor().execute(new Runnable() {
						@Override
						public void run() {
							// Delivery is skipped when the runnable's callback is null.
							if (callback == null) {
								return;
							}
							callback.onLoad(finalResult);
						}
					});
				}

			});
	}

	/**
	 * Uploads ignore any interceptor on the factory and always use the cached service of the
	 * chosen provider.
	 */
	public void upLoadPicture(final UrlFactory factory,final MultipartTypedOutput output) {
		if (factory == null)
			return;;
			final RestService service;
			if(factory.isNewSchema()) {
				service = RestApiProviderImpl.getInstance().getApiService(RestService.class);
			} else {
				service = Base64RestApiProviderImpl
						.getInstance().getApiService(RestService.class);
			}
			ConcurrentTask.THREAD_POOL_EXECUTOR.execute(new CallbackRunnable(this) {
				@Override
				public void executeRun() {
					BaseServerResponse result = null;
					try {
						result = service.upLoadFile(factory, output);
					} catch (Exception e) {
						LogUtil.e("upload", "upload error", e);
						setRequestFailure();
						result = null;
					}
					final BaseServerResponse finalResult = result;
					RestLoader.getHttpExecutor().execute(new Runnable() {
						@Override
						public void run() {
							if (callback == null) {
								return;
							}
							callback.onLoad(finalResult);
						}
					});
				}

			});
	}
	private void setRequestFailure() {
		// The message stays the generic one: it goes to RN callers (RNUtilModule.httpRequest,
		// HttpRequestBaseCallback), which must not get raw exception text.
		mErrorCode = -1;
		mSuccess = false;
		mErrorMsg = "unknown";
		mErrorData = null;
	}

	 /**
	  * A null response means either a thrown request, with reset fields, or no response, with the
	  * current fields.
	  */
	 final void onLoad(BaseServerResponse response) {
		 if(response == null) {
			 onError(new RestRequestException(mErrorCode, mErrorMsg, mErrorData));
			 return;
		 }
		// The fields are copied before branching so every later onError carries the server's code,
		// message and data.
		mErrorCode = response.errorCode;
		mSuccess = response.success;
		mErrorData = response.errorData;
		mErrorMsg = response.msg;
		if (response.success) {
			D d = null;
			try {
				d = (D) JsonUtil.decode(response.data, getType());
			} catch (Exception e) {
				// Code 900 marks a body that could not be decoded into D; the server's message is
				// kept.
				onError(new RestRequestException(900, mErrorMsg, mErrorData));
				return;
			}
			onResponse(d,response.isFromCache);
		} else {
			// 710114 triggers not-logged-in handling once; the context is cleared so a later
			// response does not reuse it.
			if (response.errorCode == 710114) {
				ClientUtil.onNotLogin(mLoginContext);
				mLoginContext = null;
			}
			onError(new RestRequestException(mErrorCode, mErrorMsg, mErrorData));
		}

	}

	/**
	 * 获取泛型类型
	 * 
	 * @return Type.
	 */
	public Type getType() {
		// Walks up the superclass chain until it reaches a parameterized type. For class A extends
		// BaseEnqueueCallback<User>, A's generic superclass is BaseEnqueueCallback<User>, so the
		// result is User. A raw subclass reaches BaseEnqueueCallback itself as a Class and throws.
		Type clz = this.getClass().getGenericSuperclass();
		while (clz instanceof Class<?>) {
			if (clz.equals(BaseEnqueueCallback.class)) {
				break;
			}
			clz = ((Class<?>) clz).getGenericSuperclass();
		}
		if (clz instanceof Class<?>) {
			throw new RuntimeException("Missing type parameter.");
		}
		return ((ParameterizedType) clz).getActualTypeArguments()[0];
	}
}
