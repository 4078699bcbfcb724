package com.veltezo.curl;

import com.veltezo.app.curl.CurlTimeLine;

/**
 * The outcome of probing one URL: the URL and its timings.
 */
public class CurlResult {

    public String path;

    public CurlTimeLine detail;

    public CurlResult(String path, CurlTimeLine detail) {
        this.path = path;
        this.detail = detail;
    }
}
