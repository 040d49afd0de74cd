package provider;

import java.util.List;

import navigation.ActivityItem;

/**
 * The app's screens that other screens open by class name: the bottom navigation's items, in the
 * order of its menu, and the fragments hosted by the change-password and feedback activities.
 */
public interface DataSource {

    /**
     * The list position matches the menu item's position in the bottom navigation.
     */
    List<ActivityItem> getItems();

    /**
     * These are fully qualified class names, such as ViewUtils.createFragment takes.
     */
    String getChangePasswordFragment();

    String getFeedbackFragment();
}
