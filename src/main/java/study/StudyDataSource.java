package study;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.fragment.changepassword.ChangePasswordFragment;
import com.thread.TURBO.ui.fragment.dashboard.DashboardFragment;
import com.thread.TURBO.ui.fragment.feedback.FeedbackFragment;
import com.thread.TURBO.ui.fragment.learn.LearnFragment;
import com.thread.TURBO.ui.fragment.profile.ProfileFragment;
import com.thread.TURBO.ui.fragment.tasks.TasksFragment;

import java.util.ArrayList;
import java.util.List;

import navigation.ActivityItem;
import provider.DataSource;

/**
 * The study app's screens: Activities, Dashboard, Learn and Profile in the bottom navigation.
 */
public class StudyDataSource implements DataSource {

    @Override
    public List<ActivityItem> getItems() {
        // This order is the bottom navigation's: Activities, Dashboard, Learn, Profile.
        List<ActivityItem> items = new ArrayList<>();
        items.add(item(TasksFragment.class, R.string.activities));
        items.add(item(DashboardFragment.class, R.string.dashboard));
        items.add(item(LearnFragment.class, R.string.learn));
        items.add(item(ProfileFragment.class, R.string.profile));
        return items;
    }

    private static ActivityItem item(Class<?> fragmentClass, int titleRes) {
        // The title is resolved now, in appContext's current language. MainApp.appContext must
        // already be set.
        return new ActivityItem(fragmentClass.getName(), titleRes, MainApp.appContext.getString(titleRes));
    }

    @Override
    public String getChangePasswordFragment() {
        // Returns the class name, not an instance; the hosting activity makes the fragment from
        // it.
        return ChangePasswordFragment.class.getName();
    }

    @Override
    public String getFeedbackFragment() {
        return FeedbackFragment.class.getName();
    }
}
