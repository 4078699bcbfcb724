/*
 * Plain data holder for a request: a type string, a URL description with schema, HTTPS, timeout
 * and cache settings, and an untyped payload.
 */
package com.veltezo.tweeker.rn.load;

public class UrlDetailRequest {
    public final static int HOST_TYPE_DEFAULT = 0;
    public final static int HOST_TYPE_JAVA = 1;
    public final static int HOST_TYPE_CHAT = 2;
    public final static int HOST_TYPE_CHAT_JAVA = 3;
    public final static int HOST_TYPE_STAT = 4;
    public final static int HOST_TYPE_FINACE = 5;
    public final static int HOST_TYPE_HARD_URL = 99;

    public static class UrlItem {
        public String relativeUrl;
        public boolean isNewSchema;
        public boolean isHttps;
        public int timeout;

        public long cacheTime;
        public boolean useCache;
        /**
         * This is a plain int with no checks, so any value can be stored, not only the HOST_TYPE
         * constants.
         */
        public int host;
    }

    public String type;
    public UrlItem url;
    public Object data;
}
