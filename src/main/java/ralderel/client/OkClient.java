package ralderel.client;

import okhttp3.OkHttpClient;

/**
 * The OkHttp client that a RestAdapter sends its calls through.
 */
public class OkClient {
    private final OkHttpClient client;

    public OkClient() {
        this(new OkHttpClient());
    }

    public OkClient(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
