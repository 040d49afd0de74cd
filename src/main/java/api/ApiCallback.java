package api;

/**
 * Receives the outcome of one API call: the body of a successful response, the server's failure
 * message, or the error that stopped the call.
 */
public interface ApiCallback<T> {

    void onSuccess(T result);

    /**
     * A CharSequence, so a styled message can be passed as it is.
     */
    void onFailure(CharSequence message);

    void onError(Throwable throwable);
}
