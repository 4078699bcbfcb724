package ralderel;

import ralderel.client.Response;
import ralderel.tnrbi.AppExcepionInfo;

/**
 * A failed call: the network failed (no response), the server answered with a non-2xx status, or the answer
 * could not be converted. It carries the URL, the response if any and the call's timing record.
 */
public class TNError extends RuntimeException {

    private final String url;
    private final Response response;
    private final AppExcepionInfo appInfo;

    public TNError(String url, Response response, AppExcepionInfo appInfo, Throwable cause) {
        super(response == null ? String.valueOf(cause) : response.getStatus() + " " + response.getReason(), cause);
        this.url = url;
        this.response = response;
        this.appInfo = appInfo;
    }

    public String getUrl() {
        return url;
    }

    public Response getResponse() {
        return response;
    }

    public AppExcepionInfo getAppInfo() {
        return appInfo;
    }
}
