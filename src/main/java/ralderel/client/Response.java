package ralderel.client;

/**
 * An HTTP answer as a TNError reports it: status line of the response to the URL.
 */
public final class Response {
    private final String url;
    private final int status;
    private final String reason;

    public Response(String url, int status, String reason) {
        this.url = url;
        this.status = status;
        this.reason = reason;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
