package ralderel;

/**
 * The server that a RestAdapter's services talk to; a UrlFactory with a full URL overrides it.
 */
public interface Endpoint {
    String getUrl();

    String getName();
}
