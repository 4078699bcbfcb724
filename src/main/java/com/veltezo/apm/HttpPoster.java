/*
 * Sends one gzip-compressed byte payload as an HTTP POST and reduces the outcome to 1 for a 200 or
 * 201 response and 0 for any other status or any exception.
 */
package com.veltezo.apm;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public final class HttpPoster {


    HttpPoster() {
    }

    public int post(String strUrl, byte[] payload) {
        HttpURLConnection con = null;
        GZIPOutputStream out = null;


        try {
            URL url = new URL(strUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(10000);   //set connect time out
            con.setReadTimeout(10000);
            con.setDoInput(true);   //allow inputs
            con.setDoOutput(true);  //allow outputs
            con.setRequestMethod("POST");   //method post
            con.setUseCaches(false);    //not use caches
            con.setRequestProperty("Content-Type", "application/x-gzip");
            con.setRequestProperty("Content-Encoding", "gzip");
            out = new GZIPOutputStream(con.getOutputStream());
            out.write(payload);
            // Closing the gzip stream writes its trailer and ends the request body; this must
            // happen before the response is read.
            out.close();
            // For status codes of 400 and above HttpURLConnection throws IOException here, so
            // those cases return 0 from the catch.
            con.getInputStream(); //get input stream ,wait for response
            int state = con.getResponseCode();
            // For example, 204 No Content returns 0 even though it is a success status.
            return state == HttpURLConnection.HTTP_OK || state == HttpURLConnection.HTTP_CREATED ? 1 : 0;
        } catch (IOException e) {
            return 0;
        } catch (Exception e) {
            return 0;
        } finally {

            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }

            if (con != null) {
                // Runs on every path, including failures, to release the connection.
                con.disconnect();
            }

        }
    }
}
