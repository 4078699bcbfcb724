/*
 * Singleton Volley client that posts a fingerprint request and turns the JSON reply into a
 * fingerprint string through the base class's parseResponse. Each entry point first checks the
 * shared state counter. State 0 becomes 1 and a live request is sent. State 2, retry mode, makes
 * blocking callers wait up to TIMEOUT_MS on the retry latch and read the cached value, while the
 * non-blocking caller simply returns. Blocking calls park the calling thread on a per-call
 * CountDownLatch that either listener releases after storing its result in a one-slot array, and a
 * first failure while state is 0 or 1 hands off to handleFailure.
 */
package cn.com.dorrario.dfp.android.client.network;

import android.content.Context;

import cn.com.dorrario.dfp.android.client.cache.DfpCache;
import cn.com.dorrario.dfp.android.common.DeviceInfoLogger;
import cn.com.dorrario.dfp.android.obj.DfpRequest;
import cn.com.dorrario.dfp.android.obj.ex.InternalException;
import cn.com.dorrario.dfp.android.obj.transfer.DFPSender;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阻塞形请求客户端
 */
@SuppressWarnings("DefaultFileTemplate")
public class BlockingNetworkClient extends NetworkClient {

    /**
     * 构造
     */
    private BlockingNetworkClient() {
    }

    /**
     * instance
     * @return 单例
     */
    public static final BlockingNetworkClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 同步请求
     * @param ctx 应用上下文
     * @param request 请求实体
     * @return result
     * @throws InternalException e
     */
    @Override
    public synchronized String blockingRequest(final Context ctx, final DfpRequest request) throws InternalException {
        // 请求
        DeviceInfoLogger.debug("blocking");
        // Only state 0 is changed here. State 1 goes on to a live request unchanged, and any value
        // other than 0, 1 or 2 falls through to resolveUrl, which throws.
        if (state.get() == 0) {
            state.set(1);
        } else if (state.get() == 2) {
            try {
                // Inside this branch, latch and succeeded are the base-class fields filled by
                // scheduleRetry, because the local latch is declared further down. The timed
                // await's boolean result is ignored, so only succeeded decides the outcome.
                latch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
                if (!succeeded.get()) {
                    throw new InternalException("waiting for retry mode get dfp failed");
                }
                // Reached only after the retry listener set succeeded to true, so the answer is
                // read from DfpCache instead of from a new request.
                return DfpCache.getInstance().getCachedValue(ctx);
            } catch (InterruptedException e) {
                throw new InternalException("waiting for retry mode catch interrupt exception");
            }
        }

        // In state 0 or 1 this returns the configured URL, and on the first call it also creates
        // the queue used below.
        String url = resolveUrl(ctx);
        final CountDownLatch latch = new CountDownLatch(1);
        // One-slot holder written by whichever listener runs: a String on success or the
        // VolleyError on failure. It is read after the latch opens.
        final Object[] os = new Object[1];
        // Headers and body are built once here and handed back by the getBody and getHeaders
        // overrides each time Volley asks.
        final DFPSender sender = buildSender(request);
        StringRequest req = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DeviceInfoLogger.debug("success");
                        // The slot is written before the latch is released, so the woken waiter
                        // sees the response.
                        os[0] = response;
                        latch.countDown();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DeviceInfoLogger.debug("fail");
                        // The error is stored and the waiter released before any retry logic runs,
                        // so the caller gets an exception at once even if a retry is then started
                        // in the background.
                        os[0] = error;
                        latch.countDown();
                        // 如果请求失败
                        String debugMsg = "catch interruptedException or executionException";
                        // Only the first failure while state is 0 or 1 switches to retry mode; if
                        // state is already 2, the default message is just logged. State is set to
                        // 2 before handleFailure runs, so its state checks pass and a retry can be
                        // scheduled.
                        if (error instanceof VolleyError && (state.get() == 1 || state.get() == 0)) {
                            state.set(2);
                            debugMsg = handleFailure((VolleyError) error, request, ctx);
                        }
                        DeviceInfoLogger.error(debugMsg);
                    }
                }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBytes uses the platform default charset.
                return sender.getHttpBody().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return sender.getHttpHeader();
            }
        };
        // No retry policy is set on this request, so Volley's default timeout and retry count
        // apply, and the await below has no time limit of its own.
        req.setShouldCache(false);
        queue.add(req);
        String result;
        try {
            // Waits with no limit, relying on Volley to call one of the two listeners.
            latch.await();
        } catch (InterruptedException e) {
            // An interrupt keeps the thread's interrupt flag and is reported as InternalException.
            Thread.currentThread().interrupt();
            throw new InternalException("waiting for response catch interrupt exception");
        }
        // A stored error becomes an InternalException carrying its localized message; by then the
        // listener has already moved state to 2 if it was 0 or 1.
        if (os[0] instanceof VolleyError) {
            VolleyError err = (VolleyError) os[0];
            throw new InternalException(err.getLocalizedMessage());
        }
        String serverResult = (String) os[0];
        try {
            // Gives null if the reply is empty or has no usable fingerprint. State stays 1 after a
            // success here, because only the non-blocking and retry success paths reset it to 0.
            result = parseResponse(ctx, new JSONObject(serverResult));
        } catch (JSONException e) {
            throw new InternalException("json parse error");
        }
        return result;
    }

    /**
     * 异步请求
     * @param ctx 应用上下文
     * @param request 请求实体
     */
    @Override
    @SuppressWarnings("all")
    public synchronized void unblockingRequest(final Context ctx, final DfpRequest request) {
        DeviceInfoLogger.debug("unBlocking");
        // Same gate as the blocking call, except that in retry mode the call returns at once
        // without waiting or sending anything.
        if (state.get() == 0) {
            state.set(1);
        } else if (state.get() == 2) {
            return;
        }

        String url = null;
        try {
            // resolveUrl throws only for an unknown state; the call is then logged and dropped.
            url = resolveUrl(ctx);
        } catch (InternalException e) {
            DeviceInfoLogger.error("calling unBlocking method failed");
            return;
        }
        // The URL field stays null until setUrl gets a non-empty value, so this check keeps a
        // request without an address from being queued.
        if (url == null || url.isEmpty()) {
            DeviceInfoLogger.error("calling unBlocking method url is null or empty");
            return;
        }

        final DFPSender sender = buildSender(request);
        StringRequest req = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DeviceInfoLogger.debug("success");
                        try {
                            // A success returns state 1 to 0 so the next call starts fresh; if a
                            // concurrent failure already set 2, retry mode is kept. parseResponse
                            // saves the fingerprint, and its return value is discarded.
                            if (state.get() == 1) {
                                state.set(0);
                            }
                            parseResponse(ctx, new JSONObject(response));
                        } catch (JSONException e) {
                            String error = e.getMessage();
                            DeviceInfoLogger.error(error + "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DeviceInfoLogger.debug("fail");
                        String debugMsg = "catch interruptedException or executionException";
                        // Nobody waits on this call, so a failure only triggers the switch to
                        // retry mode and the log entry.
                        if (error instanceof VolleyError && (state.get() == 1 || state.get() == 0)) {
                            state.set(2);
                            debugMsg = handleFailure((VolleyError) error, request, ctx);
                        }
                        DeviceInfoLogger.error(debugMsg);
                    }
                }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return sender.getHttpBody().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return sender.getHttpHeader();
            }
        };

        // Timeout of TIMEOUT_MS with zero retries and no backoff gives a single 5000 ms attempt
        // before the error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(
                (int) TIMEOUT_MS,
                0,
                0.0F
        ));
        req.setShouldCache(false);
        queue.add(req);
    }

    /**
     * 超时阻塞请求
     * @param ctx 应用上下文
     * @param request 请求实体
     * @return result
     * @throws InternalException e
     */
    @Override
    public synchronized String blockWithTimeout(final Context ctx, final DfpRequest request) throws InternalException {
        DeviceInfoLogger.debug("blockWithTimeout");
        if (state.get() == 0) {
            state.set(1);
        } else if (state.get() == 2) {
            try {
                // Same retry-mode wait as blockingRequest: up to TIMEOUT_MS on the field latch,
                // after which the succeeded flag chooses between the cached value and an
                // exception.
                latch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
                if (!succeeded.get()) {
                    throw new InternalException("waiting for retry mode get dfp failed");
                }
                return DfpCache.getInstance().getCachedValue(ctx);
            } catch (InterruptedException e) {
                throw new InternalException("waiting for retry mode catch interrupt exception");
            }
        }

        String url = resolveUrl(ctx);
        final CountDownLatch latch = new CountDownLatch(1);
        final Object[] os = new Object[1];
        final DFPSender sender = buildSender(request);
        StringRequest req = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DeviceInfoLogger.debug("success");
                        os[0] = response;
                        latch.countDown();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DeviceInfoLogger.debug("fail");
                        os[0] = error;
                        latch.countDown();
                        // 如果请求失败
                        String debugMsg = "catch interruptedException or executionException";
                        // Unlike blockingRequest, the log call sits inside this check.
                        if (error instanceof VolleyError) {
                            if (state.get() == 1 || state.get() == 0) {
                                state.set(2);
                                debugMsg = handleFailure((VolleyError) error, request, ctx);
                            }
                            DeviceInfoLogger.error(debugMsg);
                        }

                    }
                }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return sender.getHttpBody().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return sender.getHttpHeader();
            }
        };
        // This policy is what bounds the wait below. Volley gives up after one 5000 ms attempt and
        // calls the error listener, which releases the latch.
        req.setRetryPolicy(new DefaultRetryPolicy(
                (int) TIMEOUT_MS,
                0,
                0.0F
        ));
        req.setShouldCache(false);
        queue.add(req);

        String result;
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalException("waiting for response catch interrupt exception");
        }
        if (os[0] instanceof VolleyError) {
            VolleyError err = (VolleyError) os[0];
            throw new InternalException(err.getLocalizedMessage());
        }
        String serverResult = (String) os[0];
        try {
            result = parseResponse(ctx, new JSONObject(serverResult));
        } catch (JSONException e) {
            // The JSON parser's own message is passed on here, where blockingRequest uses a fixed
            // text.
            throw new InternalException(e.getMessage());
        }

        return result;
    }

    public void clearConfig() {
        this.setUrl("");
        this.setFailPolicy(null);
    }

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * built lazily, and JVM class initialisation creates it once even when calls are concurrent.
     */
    private static class InstanceHolder {
        private static final BlockingNetworkClient instance = new BlockingNetworkClient();
    }
}
