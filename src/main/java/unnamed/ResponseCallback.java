package unnamed;

/**
 * Outcome of a TokenRegistrar request.
 */
public interface ResponseCallback {
    void onComplete();

    void onError(String message);
}
