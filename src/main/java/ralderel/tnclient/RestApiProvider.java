package ralderel.tnclient;

/**
 * Hands out the service proxies of one RestAdapter.
 */
public interface RestApiProvider {
    <T> T getApiService(Class<T> serviceClass);
}
