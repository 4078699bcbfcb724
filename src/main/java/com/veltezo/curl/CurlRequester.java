package com.veltezo.curl;

import android.os.Handler;
import android.os.Looper;

import com.veltezo.app.curl.CurlTimeLine;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Probes a list of URLs with one plain GET each and reports, like libcurl's timing info, how long
 * name lookup, connect, TLS handshake, sending the request, the first response byte and the whole
 * transfer took (milliseconds from the start of the request). The native curl library is not part
 * of the app, so the timings are measured with the JVM's own sockets.
 */
public class CurlRequester {

    /**
     * libcurl's error codes for the failures a probe can meet.
     */
    static final int CURLE_OK = 0;
    static final int CURLE_COULDNT_RESOLVE_HOST = 6;
    static final int CURLE_COULDNT_CONNECT = 7;
    static final int CURLE_OPERATION_TIMEDOUT = 28;
    static final int CURLE_SSL_CONNECT_ERROR = 35;
    static final int CURLE_RECV_ERROR = 56;

    private static final int TIMEOUT_MS = 10000;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private CurlCallback mCallback;

    private Handler mHandler;

    /**
     * Raised by stop and by each start, so a round that is still running drops its results.
     */
    private volatile int mRound;

    public void setCallback(CurlCallback callback) {
        mCallback = callback;
    }

    /**
     * Runs one round of probes off the looper, then hands the results to the callback on it.
     */
    public void startWithLooper(Looper looper) {
        final CurlCallback callback = mCallback;
        if (callback == null) {
            return;
        }
        mHandler = new Handler(looper);
        final int round = ++mRound;
        final Handler handler = mHandler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<String> urls = callback.getCurlUrlList();
                if (urls == null || urls.isEmpty()) {
                    urls = callback.getDefaultCurlList();
                }
                final List<String> toProbe = urls == null ? new ArrayList<String>() : new ArrayList<>(urls);
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<CurlResult> results = new ArrayList<>();
                        for (String url : toProbe) {
                            if (round != mRound) {
                                return;
                            }
                            results.add(new CurlResult(url, probe(url)));
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (round == mRound) {
                                    callback.onReceiveCurlData(true, results);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public void stop() {
        mRound++;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Probes one http or https URL. The result's code is 0 when a response came back, otherwise
     * the libcurl error code of the step that failed; the timings reached before it stay set.
     */
    public static CurlTimeLine probe(String url) {
        CurlTimeLine line = new CurlTimeLine();
        long start = System.nanoTime();
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            line.setCode(CURLE_COULDNT_RESOLVE_HOST);
            return line;
        }
        String host = uri.getHost();
        if (host == null) {
            line.setCode(CURLE_COULDNT_RESOLVE_HOST);
            return line;
        }
        boolean https = "https".equalsIgnoreCase(uri.getScheme());
        int port = uri.getPort() > 0 ? uri.getPort() : (https ? 443 : 80);
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            line.setCode(CURLE_COULDNT_RESOLVE_HOST);
            return line;
        }
        line.setNameLookUpTime(elapsed(start));
        line.setServerIp(address.getHostAddress());
        int step = CURLE_COULDNT_CONNECT;
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            line.setConnectTime(elapsed(start));
            if (https) {
                step = CURLE_SSL_CONNECT_ERROR;
                SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                        .createSocket(socket, host, port, true);
                ssl.startHandshake();
                line.setSslHandshakeTime(elapsed(start));
                socket = ssl;
            }
            step = CURLE_RECV_ERROR;
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                path += "?" + uri.getRawQuery();
            }
            OutputStream out = socket.getOutputStream();
            out.write(("GET " + path + " HTTP/1.1\r\nHost: " + host + (uri.getPort() > 0 ? ":" + port : "")
                    + "\r\nAccept: */*\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            line.setPreTransferTime(elapsed(start));
            InputStream in = new BufferedInputStream(socket.getInputStream());
            int first = in.read();
            if (first < 0) {
                line.setCode(CURLE_RECV_ERROR);
                return line;
            }
            line.setStartTransferTime(elapsed(start));
            readResponse(first, in, line);
            line.setTotalTime(elapsed(start));
            line.setCode(CURLE_OK);
        } catch (SocketTimeoutException e) {
            line.setCode(CURLE_OPERATION_TIMEDOUT);
        } catch (SSLException e) {
            line.setCode(CURLE_SSL_CONNECT_ERROR);
        } catch (IOException e) {
            line.setCode(step);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        return line;
    }

    /**
     * Reads the header block (its status code and text go into the line) and then the body: as
     * many bytes as Content-Length says, the chunks of a chunked body, or else all until the
     * server closes.
     */
    private static void readResponse(int first, InputStream in, CurlTimeLine line) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        head.write(first);
        while (!endsWithBlankLine(head)) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("response header cut short");
            }
            head.write(b);
        }
        String header = new String(head.toByteArray(), StandardCharsets.ISO_8859_1).trim();
        line.setResponseHeader(header);
        String[] status = header.split(" ", 3);
        if (status.length > 1) {
            try {
                line.setHttpCode(Long.parseLong(status[1].trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        long length = -1;
        boolean chunked = false;
        for (String field : header.split("\r\n")) {
            String lower = field.toLowerCase(Locale.US);
            if (lower.startsWith("content-length:")) {
                length = Long.parseLong(field.substring(15).trim());
            } else if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) {
                chunked = true;
            }
        }
        long size = 0;
        if (chunked) {
            for (long chunk; (chunk = Long.parseLong(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
                size += skip(in, chunk);
                readLine(in);
            }
        } else {
            size = skip(in, length < 0 ? Long.MAX_VALUE : length);
        }
        line.setDataSize((int) size);
    }

    private static boolean endsWithBlankLine(ByteArrayOutputStream head) {
        byte[] bytes = head.toByteArray();
        int n = bytes.length;
        return n >= 4 && bytes[n - 4] == '\r' && bytes[n - 3] == '\n' && bytes[n - 2] == '\r' && bytes[n - 1] == '\n';
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int b; (b = in.read()) >= 0 && b != '\n'; ) {
            text.append((char) b);
        }
        return text.toString();
    }

    /**
     * Reads and drops up to count bytes, stopping early at the end of the stream.
     */
    private static long skip(InputStream in, long count) throws IOException {
        byte[] buf = new byte[4096];
        long read = 0;
        while (read < count) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, count - read));
            if (n < 0) {
                break;
            }
            read += n;
        }
        return read;
    }

    private static int elapsed(long start) {
        return (int) ((System.nanoTime() - start) / 1000000L);
    }
}
