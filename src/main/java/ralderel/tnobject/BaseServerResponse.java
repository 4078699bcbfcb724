package ralderel.tnobject;

/**
 * The envelope of every answer of the app's API: success, or an error code, message and error data; the payload
 * in data. isFromCache is set when the answer was read from the request cache.
 */
public class BaseServerResponse {
    public boolean success;
    public int errorCode;
    public String msg;
    public Object errorData;
    public Object data;
    public transient boolean isFromCache;
}
