/*
 * Lets callers register or unregister event objects, obtain a Handler and cancel a task.
 */
package org.talberia.backbone.ui.callbacks;

import android.os.Handler;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public interface IhealthCallback {

    public void registerEvent(Object object);

    public void unRegisterEvent(Object object);

    public void unRegisterAllEvents();

    public Handler getHandler();

    public void canceltask();

    /**
     * The next two methods pass a dots layout and a ViewPager to the implementer.
     */
    public void setUiPageViewController(LinearLayout dotsLayout);

    public void viewpagerEvent(ViewPager pager);
}
