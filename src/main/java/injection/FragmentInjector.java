package injection;

/**
 * Hands a screen the dependencies it does not create itself. The dashboard builds its own
 * helpers, so it gets nothing from here.
 */
public class FragmentInjector {

    /**
     * Does nothing: the dashboard needs no dependencies from here.
     */
    public void inject(DashboardContract screen) {
    }
}
