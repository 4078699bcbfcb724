package com.veltezo.curl;

import java.util.List;

/**
 * What a CurlRequester asks of its user: the URLs to probe, and where the results go.
 */
public interface CurlCallback {

    /**
     * The URLs to probe; when empty, the default list is used.
     */
    List<String> getCurlUrlList();

    List<String> getDefaultCurlList();

    /**
     * Called on the requester's looper once a round is over; curl is true when every URL was
     * probed.
     */
    void onReceiveCurlData(boolean curl, List<CurlResult> results);
}
