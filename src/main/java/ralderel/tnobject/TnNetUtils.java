package ralderel.tnobject;

import com.google.gson.Gson;

/**
 * Request data as text, as used in cache keys: a String as it is, anything else as JSON, null as "".
 */
public final class TnNetUtils {
    private static final Gson GSON = new Gson();

    private TnNetUtils() {
    }

    public static String encode(Object data) {
        if (data == null) {
            return "";
        }
        return data instanceof String ? (String) data : GSON.toJson(data);
    }
}
