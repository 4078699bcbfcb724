package ralderel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.utils.NetEventListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import ralderel.client.OkClient;
import ralderel.client.Response;
import ralderel.converter.ConversionException;
import ralderel.converter.Converter;
import ralderel.http.GET;
import ralderel.http.POST;
import ralderel.http.UrlFactory;
import ralderel.mime.TypedByteArray;
import ralderel.mime.TypedOutput;
import ralderel.tnrbi.AppExcepionInfo;
import ralderel.tnrbi.AppInfoOut;
import ralderel.tnrbi.PerformanceReport;

/**
 * Makes service interfaces callable: each method marked @GET or @POST takes the UrlFactory of its API, then the
 * request data (GET: query, POST: body, a TypedOutput is sent as it is), then optional headers. The interceptor's
 * headers and query parameters are added, the answer is converted into the method's return type, each call is
 * reported to the PerformanceReport, and failures go through the ErrorHandler and are thrown.
 */
public class RestAdapter {

    public enum LogLevel {
        NONE, FULL
    }

    private static final String TAG = "RestAdapter";

    private final Builder settings;

    private RestAdapter(Builder settings) {
        this.settings = settings;
    }

    public Builder newBuilder() {
        return new Builder(settings);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return call(method, args);
            }
        });
    }

    private Object call(Method method, Object[] args) {
        boolean post = method.isAnnotationPresent(POST.class);
        if (!post && !method.isAnnotationPresent(GET.class)) {
            throw new IllegalStateException(method.getName() + " has no @GET or @POST");
        }
        UrlFactory factory = args != null && args.length > 0 && args[0] instanceof UrlFactory ? (UrlFactory) args[0] : null;
        Object data = args != null && args.length > 1 ? args[1] : null;
        Map<?, ?> headers = args != null && args.length > 2 && args[2] instanceof Map ? (Map<?, ?>) args[2] : null;

        String url = factory == null ? null : factory.getRequestUrl();
        if (url == null || !url.startsWith("http")) {
            url = settings.endpoint.getUrl() + (url == null ? "" : url);
        }
        Request.Builder request = new Request.Builder();
        final HttpUrl.Builder httpUrl;
        if (post) {
            TypedOutput body = data instanceof TypedOutput ? (TypedOutput) data : settings.converter.toBody(data);
            request.post(RequestBody.create(MediaType.parse(body.mimeType()), toBytes(body)));
            httpUrl = HttpUrl.get(url).newBuilder();
        } else {
            httpUrl = HttpUrl.get(withQuery(url, data)).newBuilder();
        }
        if (settings.requestInterceptor != null) {
            settings.requestInterceptor.intercept(new RequestInterceptor.RequestFacade() {
                @Override
                public void addHeader(String name, String value) {
                    request.addHeader(name, value == null ? "" : value);
                }

                @Override
                public void addQueryParam(String name, String value) {
                    httpUrl.addQueryParameter(name, value);
                }
            });
        }
        if (headers != null) {
            for (Map.Entry<?, ?> header : headers.entrySet()) {
                request.header(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
            }
        }
        final String requestUrl = httpUrl.build().toString();
        return execute(method, factory, request.url(requestUrl).build(), requestUrl, post ? "POST" : "GET");
    }

    private Object execute(Method method, UrlFactory factory, Request request, String url, String verb) {
        OkHttpClient client = settings.client.getClient();
        if (factory != null && factory.getTimeout() > 0) {
            client = client.newBuilder().callTimeout(factory.getTimeout(), TimeUnit.MILLISECONDS).build();
        }
        long start = System.currentTimeMillis();
        Call call = client.newCall(request);
        String uuid = UUID.randomUUID().toString();
        log("--> {} {}", verb, url);
        Response response = null;
        AppExcepionInfo info = null;
        try (okhttp3.Response answer = call.execute()) {
            byte[] body = answer.body() == null ? new byte[0] : answer.body().bytes();
            String text = new String(body, "UTF-8");
            info = new AppExcepionInfo(start, System.currentTimeMillis() - start, verb, text, uuid,
                    answer.headers().toString(), metrics(call));
            response = new Response(url, answer.code(), answer.message());
            log("<-- {} {}: {}", answer.code(), url, text);
            if (!answer.isSuccessful()) {
                throw handle(new TNError(url, response, info, null));
            }
            MediaType type = answer.body() == null ? null : answer.body().contentType();
            Object result = settings.converter.fromBody(
                    new TypedByteArray(type == null ? null : type.toString(), body), method.getGenericReturnType());
            report(info, url, answer.code(), text);
            return result;
        } catch (IOException e) {
            if (info == null) {
                info = new AppExcepionInfo(start, System.currentTimeMillis() - start, verb, null, uuid, null, metrics(call));
            }
            log("<-- failed {}: {}", url, e);
            throw handle(new TNError(url, response, info, e));
        } catch (ConversionException e) {
            throw handle(new TNError(url, response, info, e));
        }
    }

    private NetEventListener.TimingMetrics metrics(Call call) {
        return settings.eventListener == null ? null : settings.eventListener.buildMetrics(call.hashCode());
    }

    private void report(AppExcepionInfo info, String url, int code, String text) {
        if (settings.performanceReport == null) {
            return;
        }
        HashMap<String, Object> data = AppInfoOut.getAppInfoDataV2(info.getStartTime(), info.getmTimeConsume(),
                info.getRequestMethod(), url, AppInfoOut.parseQuery(url), code, text, false, false, info.getUuid(),
                info.getResponseHeader(), true, info.getEventTime());
        try {
            settings.performanceReport.send(data);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "performance report of {} failed", url, e);
        }
    }

    private RuntimeException handle(TNError error) {
        Throwable handled = settings.errorHandler == null ? error : settings.errorHandler.handleError(error);
        if (handled instanceof RuntimeException) {
            return (RuntimeException) handled;
        }
        return error;
    }

    /**
     * GET data: a String is a ready query ("?..." or "a=b"); an object's JSON fields become query parameters.
     */
    private String withQuery(String url, Object data) {
        if (data == null) {
            return url;
        }
        if (data instanceof String) {
            String query = (String) data;
            if (query.isEmpty()) {
                return url;
            }
            if (query.startsWith("?")) {
                query = query.substring(1);
            }
            return url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        JsonElement json = new JsonParser().parse(new String(toBytes(settings.converter.toBody(data))));
        if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : ((JsonObject) json).entrySet()) {
                JsonElement value = field.getValue();
                if (!value.isJsonNull()) {
                    builder.addQueryParameter(field.getKey(),
                            value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        }
        return builder.build().toString();
    }

    private static byte[] toBytes(TypedOutput body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            body.writeTo(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private void log(String format, Object... args) {
        if (settings.logLevel == LogLevel.FULL) {
            LogUtil.d(TAG, format, args);
        }
    }

    public static class Builder {
        private Endpoint endpoint;
        private OkClient client;
        private NetEventListener eventListener;
        private Converter converter;
        private RequestInterceptor requestInterceptor;
        private PerformanceReport performanceReport;
        private ErrorHandler errorHandler;
        private LogLevel logLevel = LogLevel.NONE;

        public Builder() {
        }

        private Builder(Builder other) {
            endpoint = other.endpoint;
            client = other.client;
            eventListener = other.eventListener;
            converter = other.converter;
            requestInterceptor = other.requestInterceptor;
            performanceReport = other.performanceReport;
            errorHandler = other.errorHandler;
            logLevel = other.logLevel;
        }

        public Builder setEndpoint(Endpoint endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder setClient(OkClient client) {
            this.client = client;
            return this;
        }

        public Builder setEventListener(NetEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public Builder setConverter(Converter converter) {
            this.converter = converter;
            return this;
        }

        public Builder setRequestInterceptor(RequestInterceptor requestInterceptor) {
            this.requestInterceptor = requestInterceptor;
            return this;
        }

        public Builder setPerformanceReport(PerformanceReport performanceReport) {
            this.performanceReport = performanceReport;
            return this;
        }

        public Builder setErrorHandler(ErrorHandler errorHandler) {
            this.errorHandler = errorHandler;
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public RestAdapter build() {
            if (endpoint == null || converter == null) {
                throw new IllegalStateException("RestAdapter needs an endpoint and a converter");
            }
            if (client == null) {
                client = new OkClient();
            }
            return new RestAdapter(this);
        }
    }
}
