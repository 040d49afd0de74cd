package navigation;

/**
 * One item of the home screen's bottom navigation: the fragment it shows and its title.
 */
public class ActivityItem {
    private final String fragmentClassName;
    /**
     * The title is held twice, as a string resource id and as text. The constructor sets the two
     * independently.
     */
    private final int titleRes;
    private final String title;

    public ActivityItem(String fragmentClassName, int titleRes, String title) {
        this.fragmentClassName = fragmentClassName;
        this.titleRes = titleRes;
        this.title = title;
    }

    public String getFragmentClassName() {
        return fragmentClassName;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getTitle() {
        return title;
    }
}
