package com.veltezo.tweeker.rn.model

class UrlRequest {
    var url: String? = null
    /**
     * A read-only map that may be null when no params are sent.
     */
    var params: Map<String, String>? = null
    /**
     * With method, what resolveUrl does beside routing: "window" with "pop", "open" or "fixed".
     */
    var type: String? = null
    var method: String? = null
}
