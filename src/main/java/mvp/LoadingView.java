package mvp;

/**
 * A screen that shows its busy indicator while a presenter waits for an answer.
 */
public interface LoadingView {

    /**
     * Each call should be paired with hideProgress once the awaited answer arrives.
     */
    void showProgress();

    void hideProgress();
}
