/*
 * Base client holding the shared configuration and state for fingerprint requests: URL, optional
 * transcoder, failure policy and a state counter in which 2 marks retry mode. Subclasses call
 * resolveUrl, which lazily creates the main queue, then buildSender to form headers and body, then
 * parseResponse to store and return the fingerprint. After a first failure they call
 * handleFailure, which may start scheduleRetry. A separate queue then resends the same request
 * until the policy's fail count is used up, when latch is released with succeeded false; a success
 * resets state and the static fail count and sets succeeded true.
 */
package cn.com.dorrario.dfp.android.client.network;

import android.content.Context;

import cn.com.dorrario.dfp.android.client.storage.DataCollector;
import cn.com.dorrario.dfp.android.client.network.toolbox.RequestQueueFactory;
import cn.com.dorrario.dfp.android.common.AppConstants;
import cn.com.dorrario.dfp.android.common.DeviceInfoLogger;
import cn.com.dorrario.dfp.android.obj.DfpRequest;
import cn.com.dorrario.dfp.android.obj.FailPolicy;
import cn.com.dorrario.dfp.android.obj.FingerprintResult;
import cn.com.dorrario.dfp.android.obj.ex.InternalException;
import cn.com.dorrario.dfp.android.obj.transfer.DFPSender;
import cn.com.dorrario.dfp.android.obj.transfer.Transcode;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础请求客户端抽象类
 */
@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess", "DefaultFileTemplate", "TryFinallyCanBeTryWithResources"})
public abstract class NetworkClient {
    // Serves both as the Volley timeout for single-attempt requests and as the longest wait on the
    // retry latch, 5000 ms.
    protected static final long TIMEOUT_MS = 5000L;
    // Created lazily by resolveUrl from the application context of the first call.
    protected RequestQueue queue;
    // Created lazily by the first scheduleRetry and reused after that.
    protected RequestQueue retryQueue;
    // The latest retry request. The error listener re-adds this same object for each further
    // attempt, and cancelRequests cancels it.
    StringRequest pendingRequest;
    // Replaced by each scheduleRetry. Callers that find state 2 wait on this latch and then read
    // succeeded.
    protected CountDownLatch latch;
    protected AtomicBoolean succeeded;
    // Set through setFailPolicy, which ignores null and clamps negative counts and waits to 0.
    FailPolicy failPolicy;
    // 0 at first and after a non-blocking or retry success or resetState, 1 once a request has
    // gone out, 2 in retry mode; resolveUrl throws for any other value.
    protected AtomicInteger state = new AtomicInteger(0);
    // The retry request reads this field directly, not through resolveUrl, so it still has an
    // address while state is 2.
    private String url;
    private Transcode transcoder;

    @SuppressWarnings("all")
    private void scheduleRetry(final Context context, final DfpRequest request) {
        // A fresh latch and flag are created before the request is queued, so callers arriving
        // afterwards block on this attempt.
        latch = new CountDownLatch(1);
        succeeded = new AtomicBoolean(false);
        if (retryQueue == null) {
            retryQueue = RequestQueueFactory.create(context.getApplicationContext());
        }
        final DFPSender sender = this.buildSender(request);
        pendingRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseText) {
                        try {
                            // A parse failure is only logged; the attempt still counts as a
                            // success below, resetting state to 0 and the fail count.
                            parseResponse(context, new JSONObject(responseText));
                        } catch (JSONException e) {
                            DeviceInfoLogger.error("fail policy mode fail policy json parse error");
                        }
                        state.set(0);
                        AppConstants.failCount = 0;
                        // The flag is set before the latch is released, so a waiter reads true.
                        succeeded.set(true);
                        latch.countDown();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // AppConstants.failCount is static and shared. With a policy fail count of
                        // 3 and a counter starting at 0, the first error makes it 1 and 3 > 1
                        // re-adds the request. The second makes it 2 and retries again. The third
                        // makes it 3, so 3 > 3 fails and the else branch ends the chain.
                        AppConstants.failCount++;
                        if (getFailPolicy().getFailCount() > AppConstants.failCount) {
                            //retry
                            retryQueue.add(pendingRequest);
                        } else if (failPolicy != null && AppConstants.failCount >= failPolicy.getFailCount() - 1) {
                            // When attempts run out, the current time is saved, the latch is
                            // released with succeeded still false so waiters throw, and state
                            // stays 2.
                            DataCollector.getInstance().saveTimestamp(context, System.currentTimeMillis() + "");
                            latch.countDown();
                            succeeded.set(false);
                            BlockingNetworkClient.getInstance().cancelRequests();
                        }
                    }
                }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return sender.getHttpBody().getBytes();
            }

            @SuppressWarnings("AlibabaAvoidMethodTooLong")
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return sender.getHttpHeader();
            }
        };
        // Each attempt is one try of TIMEOUT_MS; repeats come only from the error listener
        // re-adding the request.
        pendingRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TIMEOUT_MS,
                0,
                0.0F
        ));
        pendingRequest.setShouldCache(false);
        retryQueue.add(pendingRequest);
    }

    @SuppressWarnings("all")
    protected DFPSender buildSender(DfpRequest request) {
        // The default body is the JSON form of the request.
        String dfpHttpBody = new JSONObject(DfpRequest.toJson(request)).toString();
        Map<String, String> httpHeaders = new HashMap<>();
        httpHeaders.put("connection", "close");
        httpHeaders.put("Content-Type", "application/json;");
        // A transcoder can replace the whole header map instead of merging into it, and can
        // replace the body; either part returned as null keeps the default.
        if (transcoder != null) {
            String reqBody = new JSONObject(DfpRequest.toJson(request)).toString();
            Map.Entry<Map<String, String>, String> entry = transcoder.transcode(reqBody);
            if (entry != null) {
                Map<String, String> headerObt = entry.getKey();
                String bodyObt = entry.getValue();
                if (headerObt != null) {
                    httpHeaders = headerObt;
                }
                if (bodyObt != null) {
                    dfpHttpBody = bodyObt;
                }
            }
        }
        return new DFPSender(httpHeaders, dfpHttpBody);
    }

    protected String resolveUrl(Context ctx) throws InternalException  {
        String url = this.url;
        // Because the queue is created here, every request path must call resolveUrl before
        // queue.add, as the subclass methods do.
        if (queue == null) {
            queue = RequestQueueFactory.create(ctx.getApplicationContext());
        }
        switch (state.get()) {
            case 0:
            case 1:
                break;
            case 2:
                // 重试模式下不返回地址
                url = null;
                break;
            default:
                throw new InternalException("unknown networkClient state");
        }
        return url;
    }

    @SuppressWarnings("AlibabaAvoidManuallyCreateThread")
    public abstract String blockingRequest(Context context, DfpRequest request) throws InternalException;

    // Stores nothing and returns null unless the reply is non-empty and parses to a result with a
    // fingerprint and a timestamp other than 0 and -1. For example, a timestamp of 0 gives a
    // warning and null.
    protected String parseResponse(Context context, JSONObject responseObj) {
        String fp = null;
        if (responseObj != null && responseObj.length() != 0) {
            FingerprintResult result = FingerprintResult.parse(responseObj);
            if (result != null && result.getFingerprint() != null && result.getTimestamp() != -1 && result.getTimestamp() != 0) {
                // The full result is saved through DataCollector before the fingerprint is
                // returned.
                DataCollector.getInstance().saveFingerprint(context, result);
                fp = result.getFingerprint();
            } else {
                DeviceInfoLogger.warn("fingerprint generate failed");
            }
        } else {
            DeviceInfoLogger.warn("response obj is null");
        }
        return fp;
    }

    @SuppressWarnings("all")
    protected String handleFailure(VolleyError error, DfpRequest req, Context context) {
        String debugMsg;
        if (getFailPolicy() == null) {
            debugMsg = "policy is null";
        } else {
            if (getFailPolicy().getFailCount() > 0) {
                DeviceInfoLogger.debug("start fail retry");
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    if (networkResponse.statusCode != 200 && state.get() == 2) {
                        scheduleRetry(context, req);
                    }
                    // The response body, decoded with the platform default charset, becomes the
                    // log message.
                    debugMsg = new String(networkResponse.data);
                } else {
                    if (state.get() == 2) {
                        scheduleRetry(context, req);
                    }
                    debugMsg = "No stateCode";
                }
            } else {
                DeviceInfoLogger.debug("retry is zero");
                debugMsg = "no retry";
            }
        }
        return debugMsg;
    }

    public FailPolicy getFailPolicy() {
        return failPolicy;
    }

    public void setFailPolicy(FailPolicy failPolicy) {
        if (failPolicy == null) {
            DeviceInfoLogger.caution("failPolicy is null");
        } else {
            // Values are clamped on the passed object itself, so a fail count of -3 becomes 0 and
            // later failures report no retry.
            if (failPolicy.getFailCount() < 0) {
                DeviceInfoLogger.caution("failCount < 0");
                failPolicy.setFailCount(0);
            }
            if (failPolicy.getWaitSeconds() < 0) {
                DeviceInfoLogger.caution("waitSeconds < 0");
                failPolicy.setWaitSeconds(0L);
            }
            this.failPolicy = failPolicy;
        }
    }

    public void setTranscoder(Transcode transcoder) {
        this.transcoder = transcoder;
    }

    public void setUrl(String url) {
        // A null or empty value is ignored and the previous URL kept.
        if (url == null || url.isEmpty()) {
            DeviceInfoLogger.caution("request URL is null or empty");
        } else {
            this.url = url;
        }
    }

    // pendingRequest is cancelled directly, and each queue that exists is asked to cancel requests
    // tagged with this client.
    public void cancelRequests() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        // A queue that was never created has nothing to cancel (FRMS.shutdown before any retry).
        if (retryQueue != null) {
            retryQueue.cancelAll(this);
        }
        if (queue != null) {
            queue.cancelAll(this);
        }
    }

    public abstract void unblockingRequest(Context context, DfpRequest request);

    public abstract String blockWithTimeout(Context context, DfpRequest request) throws InternalException;

    // Returns the client to state 0 so the next call sends a live request, clears succeeded
    // (creating it if no retry has run yet), and zeroes the shared static fail count.
    public void resetState() {
        state.set(0);
        if (succeeded == null) {
            succeeded = new AtomicBoolean(false);
        } else {
            succeeded.set(false);
        }
        AppConstants.failCount = 0;
    }
}
