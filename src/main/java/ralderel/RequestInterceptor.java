package ralderel;

/**
 * Adds headers and query parameters to every request of a RestAdapter.
 */
public interface RequestInterceptor {

    void intercept(RequestFacade request);

    interface RequestFacade {
        void addHeader(String name, String value);

        void addQueryParam(String name, String value);
    }
}
