/*
 * Sends one batch of tracking bytes as a gzip-compressed HTTP POST and reduces the outcome to an
 * int: 1 when the server answers 200 or 201, and 0 for any other status or any Exception. Every
 * exit path closes the gzip stream and disconnects the connection when they exist. Only a
 * Throwable that is not an Exception reaches the caller, and it is rethrown after the same
 * cleanup.
 */
package com.veltezo.tatracker.network;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.tatracker.utils.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/**
 * 使用HttpRequest方式发送
 */

public class HttpRequest implements SendInterface {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * When PatchProxy reports an installed patch for this method, accessDispatch runs it and its
     * Integer is returned in place of the body below.
     */
    public int submitPostData(String url, byte[] content, String encoding) {
        if (PatchProxy.isSupport(new Object[]{url, content, encoding}, this, changeQuickRedirect, false, 2310, new Class[]{String.class, byte[].class, String.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{url, content, encoding}, this, changeQuickRedirect, false, 2310, new Class[]{String.class, byte[].class, String.class}, Integer.TYPE)).intValue();
        }
        GZIPOutputStream outputStream = null;
        HttpURLConnection connection = null;
        // Stays 0 unless the status check below sets it, so every failure path returns 0.
        int response = 0;
        try {
            // URL parsing and openConnection run outside the inner try, so their failures go to
            // the outer catches. There the stream and connection are still null, and those catches
            // only log.
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Connecting and reading are each limited to 10000 ms, so waiting for the
                // response cannot block indefinitely.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                // Output is enabled for the POST body and input so that the response status can be
                // read.
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                // The headers declare a gzip body, matching the GZIPOutputStream that wraps the
                // request stream below.
                urlConnection.setRequestProperty("Content-Type", "application/x-gzip");
                urlConnection.setRequestProperty("Content-Encoding", "gzip");
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(urlConnection.getOutputStream());
                outputStream = gzipOutputStream;
                gzipOutputStream.write(content);
                // Closing here writes the gzip trailer and ends the body before the response is
                // requested. Without it, the server would read an incomplete gzip stream.
                gzipOutputStream.close();
                // Requesting the input stream completes the exchange. For an error status,
                // HttpURLConnection throws IOException here, which the inner catch turns into 0.
                urlConnection.getInputStream();
                // Only 200 and 201 count as success. A 204, for example, leaves response at 0.
                if (200 == urlConnection.getResponseCode() || 201 == urlConnection.getResponseCode()) {
                    response = 1;
                }
                if (gzipOutputStream != null) {
                    try {
                        gzipOutputStream.close();
                    } catch (IOException e) {
                        Utils.log("close stream of send to server IOException");
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (IOException e2) {
                // The connection is copied into the outer variable only so that the shared cleanup
                // below can disconnect it.
                connection = urlConnection;
                Utils.log(new StringBuilder().append("send to server IOException").toString());
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e3) {
                        Utils.log("close stream of send to server IOException");
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
                return response;
            } catch (Exception e4) {
                connection = urlConnection;
                Utils.log("send to server " + e4.getMessage());
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e5) {
                        Utils.log("close stream of send to server IOException");
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
                return response;
            } catch (Throwable th3) {
                connection = urlConnection;
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e6) {
                        Utils.log("close stream of send to server IOException");
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
                throw th3;
            }
        } catch (IOException e7) {
            Utils.log(new StringBuilder().append("send to server IOException").toString());
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e9) {
                    Utils.log("close stream of send to server IOException");
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            return response;
        } catch (Exception e8) {
            Utils.log("send to server " + e8.getMessage());
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e10) {
                    Utils.log("close stream of send to server IOException");
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            return response;
        }
        return response;
    }
}
