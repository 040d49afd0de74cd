package mvp;

/**
 * A screen's presenter; the screen hands itself over with attachView before anything else.
 */
public interface BasePresenter<V> {

    /**
     * Called first; the presenter's other calls may rely on the view given here.
     */
    void attachView(V view);
}
