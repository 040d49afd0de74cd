package injection;

/**
 * The dashboard screen, as the injector sees it.
 */
public interface DashboardContract {
}
