/*
 * Runs a task flow on the shared task activity: back presses go through the toolbar clear item,
 * PIN authentication runs only when a PIN is stored (otherwise data is marked ready at once), and
 * the base context is wrapped with Sydalio for resource lookups.
 */
package com.thread.TURBO.ui;

import android.content.Context;
import android.content.Intent;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;

import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.ui.ViewTaskActivity;

public class ValidicTaskActivity extends ViewTaskActivity {

    public static Intent newIntent(Context context, Task task) {
        Intent intent = new Intent(context, ValidicTaskActivity.class);
        intent.putExtra(ViewTaskActivity.EXTRA_TASK, task);
        return intent;
    }

    @Override
    public void onBackPressed() {
        findViewById(R.id.rsb_clear_menu_item).performClick();
    }

    @Override
    public void onDataAuth() {
        // Same gating as the other task activities: a stored PIN triggers the base authentication,
        // otherwise onDataReady is called straight away.
        if (MainApp.storageManager.getStorageAccess().hasPinCode(this)) {
            super.onDataAuth();
        } else {
            onDataReady();
        }
    }

    @Override
    protected void showStep(Step step) {
        super.showStep(step);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with Sydalio for localized resources.
        super.attachBaseContext(Sydalio.wrap(base));
    }

}
