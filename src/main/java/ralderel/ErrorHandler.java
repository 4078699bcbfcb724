package ralderel;

/**
 * Turns a failed call into the Throwable that the service method throws.
 */
public interface ErrorHandler {
    Throwable handleError(TNError cause);
}
