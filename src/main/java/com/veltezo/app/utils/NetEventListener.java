/*
 * Records how long each network phase of an OkHttp call takes, in milliseconds, and hands the
 * totals back per call. Five ConcurrentHashMap fields, one each for DNS lookup, connect, TLS
 * handshake, request headers and response headers, map call.hashCode() to a TimeRecord. A phase's
 * start callback stamps the current time through startTiming, and its end callback adds the
 * elapsed span through finishTiming, so a phase seen twice for one call sums both spans.
 * buildMetrics then removes the call's records from all five maps and copies their totals into a
 * TimingMetrics. Records stay in the maps until it runs.
 */
package com.veltezo.app.utils;

import android.support.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class NetEventListener extends EventListener {
    /**
     * Robust patch hook. Whenever an installed patch supports one of the methods below, that
     * method returns the patch's result and skips its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Keyed by call.hashCode(). A concurrent map is used because callbacks for separate calls can
     * run on separate threads.
     */
    private Map<Integer, TimeRecord> dnsTimings = new ConcurrentHashMap<Integer, TimeRecord>();
    private Map<Integer, TimeRecord> connectTimings = new ConcurrentHashMap<Integer, TimeRecord>();
    private Map<Integer, TimeRecord> requestHeadersTimings = new ConcurrentHashMap<Integer, TimeRecord>();
    private Map<Integer, TimeRecord> responseHeadersTimings = new ConcurrentHashMap<Integer, TimeRecord>();
    private Map<Integer, TimeRecord> secureConnectTimings = new ConcurrentHashMap<Integer, TimeRecord>();

    @Override
    public void callStart(Call call) {
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if(PatchProxy.proxy(new Object[]{call, domainName}, this, patchRedirect, false, 1713, new Class[]{Call.class, String.class}, Void.TYPE).isSupported){
            return;
        }
        // Assigning the return keeps the field non-null, since startTiming returns the same map it
        // was given unless that map was null.
        dnsTimings = startTiming(call, dnsTimings);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        if(PatchProxy.proxy(new Object[]{call, domainName, inetAddressList}, this, patchRedirect, false, 1714, new Class[]{Call.class, String.class, List.class}, Void.TYPE).isSupported){
            return;
        }
        finishTiming(call, dnsTimings);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if(PatchProxy.proxy(new Object[]{call, inetSocketAddress, proxy}, this, patchRedirect, false, 1715, new Class[]{Call.class, InetSocketAddress.class, Proxy.class}, Void.TYPE).isSupported){
            return;
        }
        connectTimings = startTiming(call, connectTimings);
    }

    @Override
    public void secureConnectStart(Call call) {
        if(PatchProxy.proxy(new Object[]{call}, this, patchRedirect, false, 1716, new Class[]{Call.class}, Void.TYPE).isSupported){
            return;
        }
        secureConnectTimings = startTiming(call, secureConnectTimings);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        if(PatchProxy.proxy(new Object[]{call, handshake}, this, patchRedirect, false, 1717, new Class[]{Call.class, Handshake.class}, Void.TYPE).isSupported){
            return;
        }
        finishTiming(call, secureConnectTimings);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress,
                           @Nullable Proxy proxy, Protocol protocol) {
        if(PatchProxy.proxy(new Object[]{call, inetSocketAddress, proxy, protocol}, this, patchRedirect, false, 1718, new Class[]{Call.class, InetSocketAddress.class, Proxy.class, Protocol.class}, Void.TYPE).isSupported){
            return;
        }
        finishTiming(call, connectTimings);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                              @Nullable Protocol protocol, IOException ioe) {
        if(PatchProxy.proxy(new Object[]{call, inetSocketAddress, proxy, protocol, ioe}, this, patchRedirect, false, 1719, new Class[]{Call.class, InetSocketAddress.class, Proxy.class, Protocol.class, IOException.class}, Void.TYPE).isSupported){
            return;
        }
        // A failed attempt still closes the connect span, so with route retries connectTime sums
        // every attempt: start at 1000, fail at 1150, retry at 1200 and end at 1260 gives 150 + 60
        // = 210.
        finishTiming(call, connectTimings);
    }

    @Override
    public void requestHeadersStart(Call call) {
        if(PatchProxy.proxy(new Object[]{call}, this, patchRedirect, false, 1720, new Class[]{Call.class}, Void.TYPE).isSupported){
            return;
        }
        requestHeadersTimings = startTiming(call, requestHeadersTimings);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        if(PatchProxy.proxy(new Object[]{call, request}, this, patchRedirect, false, 1721, new Class[]{Call.class, Request.class}, Void.TYPE).isSupported){
            return;
        }
        finishTiming(call, requestHeadersTimings);
    }

    @Override
    public void requestBodyStart(Call call) {
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
    }

    @Override
    public void responseHeadersStart(Call call) {
        if(PatchProxy.proxy(new Object[]{call}, this, patchRedirect, false, 1722, new Class[]{Call.class}, Void.TYPE).isSupported){
            return;
        }
        responseHeadersTimings = startTiming(call, responseHeadersTimings);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if(PatchProxy.proxy(new Object[]{call, response}, this, patchRedirect, false, 1723, new Class[]{Call.class, Response.class}, Void.TYPE).isSupported){
            return;
        }
        finishTiming(call, responseHeadersTimings);
    }

    @Override
    public void responseBodyStart(Call call) {
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
    }

    @Override
    public void callEnd(Call call) {
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
    }

    /**
     * Starts or restarts the clock for one call in the given phase map. It reuses an existing
     * TimeRecord so that time from earlier spans of the same phase is kept.
     */
    public Map<Integer, TimeRecord> startTiming(Call call, Map<Integer, TimeRecord> timings) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{call, timings}, this, patchRedirect, false, 1724, new Class[]{Call.class, Map.class}, Map.class);
        if(result.isSupported){
            return (Map) result.result;
        }
        // A null map is replaced by a plain HashMap, which the caller must store back for the
        // record to survive.
        if (timings == null) {
            timings = new HashMap<Integer, TimeRecord>();
        }
        // Without a call there is no key, so nothing is recorded.
        if (call == null) {
            return timings;
        }
        int hashCode = call.hashCode();
        TimeRecord timeRecord = timings.get(hashCode);
        if (timeRecord == null) {
            timeRecord = new TimeRecord();
            timings.put(hashCode, timeRecord);
        }
        // Only startTime is reset, and totalTime keeps accumulating until removeTiming drops the
        // record.
        timeRecord.startTime = System.currentTimeMillis();
        return timings;
    }

    /**
     * Closes the current span for the call and returns the phase's running total in milliseconds.
     * It returns 0 when the map or call is null or the phase never started.
     */
    public double finishTiming(Call call, Map<Integer, TimeRecord> timings) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{call, timings}, this, patchRedirect, false, 1725, new Class[]{Call.class, Map.class}, Double.TYPE);
        if(result.isSupported){
            return (Double) result.result;
        }
        if (timings == null || call == null) {
            return 0;
        }
        // An end with no matching start finds no record and yields 0 without creating one.
        TimeRecord timeRecord = timings.get(call.hashCode());
        if (timeRecord != null) {
            return timeRecord.accumulate();
        }
        return 0;
    }

    /**
     * Drains all five phase records for one call, so callHashCode must be the call.hashCode() used
     * when recording. A second call for the same hash gets all zeros because the records were
     * already removed.
     */
    public TimingMetrics buildMetrics(Integer callHashCode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{callHashCode}, this, patchRedirect, false, 1726, new Class[]{Integer.class}, TimingMetrics.class);
        if(result.isSupported){
            return (TimingMetrics) result.result;
        }
        TimingMetrics metrics = new TimingMetrics();
        metrics.nameLookupTime = removeTiming(callHashCode, dnsTimings);
        metrics.connectTime = removeTiming(callHashCode, connectTimings);
        metrics.preTransferTime = removeTiming(callHashCode, requestHeadersTimings);
        metrics.startTransferTime = removeTiming(callHashCode, responseHeadersTimings);
        // OkHttp reports the TLS span inside the connect span, so connectTime includes
        // sslHandshakeTime rather than following it.
        metrics.sslHandshakeTime = removeTiming(callHashCode, secureConnectTimings);
        return metrics;
    }

    /**
     * Removes and returns the phase total for the key, or 0 when it is absent. An Integer's
     * hashCode() equals its int value, so the lookup matches the keys startTiming stored.
     */
    private double removeTiming(Integer key, Map<Integer, TimeRecord> timings) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, timings}, this, patchRedirect, false, 1727, new Class[]{Integer.class, Map.class}, Double.TYPE);
        if(result.isSupported){
            return (Double) result.result;
        }
        if (timings == null || key == null) {
            return 0;
        }
        TimeRecord timeRecord = timings.remove(key.hashCode());
        if (timeRecord != null) {
            return timeRecord.getTotalTime();
        }
        return 0;
    }

    /**
     * Stopwatch for one call in one phase. Both fields hold milliseconds from
     * System.currentTimeMillis() stored as doubles, and totalTime is the sum of closed spans.
     */
    static class TimeRecord {
        public static ChangeQuickRedirect patchRedirect;
        double startTime;
        double totalTime;

        public double accumulate() {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, patchRedirect, false, 1728, new Class[]{}, Double.TYPE);
            if(result.isSupported){
                return (Double) result.result;
            }
            // Adds this span to the total without clearing startTime, so calling again without a
            // new start counts from the old start once more: start 100, end 130, end 150 gives 30
            // + 50 = 80.
            totalTime += System.currentTimeMillis() - startTime;
            return totalTime;
        }

        public double getTotalTime() {
            return totalTime;
        }
    }

    /**
     * Per-call result of buildMetrics, with every field a millisecond total that is 0 when the
     * phase was not observed. preTransferTime is the request-header write span, and
     * startTransferTime is the response-header read span.
     */
    public static class TimingMetrics {
        public static ChangeQuickRedirect patchRedirect;
        public double nameLookupTime;
        public double connectTime;
        public double sslHandshakeTime;
        public double preTransferTime;
        public double startTransferTime;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, patchRedirect, false, 1729, new Class[]{}, String.class);
            if(result.isSupported){
                return (String) result.result;
            }
            // The label names the outer listener class, not TimingMetrics.
            return "NetEventListener{"
                    + "mNameLookUpTime=" + nameLookupTime
                    + ", mConnectTime=" + connectTime
                    + ", mSslHandshakeTime=" + sslHandshakeTime
                    + ", mPreTransferTime=" + preTransferTime
                    + ", mStartTransferTime=" + startTransferTime
                    + '}';
        }
    }

}
