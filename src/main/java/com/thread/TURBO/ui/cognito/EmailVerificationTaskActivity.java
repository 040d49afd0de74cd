/*
 * Hosts the email verification task in a task activity. Each shown step turns the action bar's up
 * button off and shows or hides the clear menu item by step id. currentStepId records the step for
 * discardResultsAndFinish, which either finishes normally or restarts the verification task.
 * newIntent puts the task under ViewTaskActivity.EXTRA_TASK.
 */
package com.thread.TURBO.ui.cognito;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;

import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.ui.ViewTaskActivity;

public class EmailVerificationTaskActivity extends ViewTaskActivity {

    private String currentStepId;

    @Override
    protected void showStep(Step step) {
        // The base class shows the step first, and the id and action bar settings follow.
        super.showStep(step);
        currentStepId = step.getIdentifier();
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // Shown by default, then hidden again only for the id_email_verification step.
            showClearMenuItem();

            switch (step.getIdentifier()) {
                case "id_email_verification": {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    hideClearMenuItem();
                    break;
                }
                default: {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.show();
                }
            }
        }
    }

    private void hideClearMenuItem() {
        if (findViewById(R.id.rsb_clear_menu_item) != null) {
            findViewById(R.id.rsb_clear_menu_item).setVisibility(View.GONE);
        }
    }

    public static Intent newIntent(Context context, Task task) {
        Intent intent = new Intent(context, EmailVerificationTaskActivity.class);
        intent.putExtra(ViewTaskActivity.EXTRA_TASK, task);
        return intent;
    }

    private void showClearMenuItem() {
        if (findViewById(R.id.rsb_clear_menu_item) != null) {
            findViewById(R.id.rsb_clear_menu_item).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void discardResultsAndFinish() {
        // Before any step has been shown the id is null, and discarding does nothing.
        if (currentStepId != null) {
            if (currentStepId.equals("id_email_verification")) {
                super.discardResultsAndFinish();
            } else {
                // For any other step, discarding starts a fresh activity with the
                // TASK_VERIFICATION_EMAIL task and finishes this one, so the user lands back at
                // the start of verification.
                startActivity(newIntent(this, MainApp.appComponents.getLocalizer().getTask("TaskProvider.TASK_VERIFICATION_EMAIL")));
                finish();
            }
        }
    }

    @Override
    public void onDataAuth() 
    {
        // Without a stored pin code, the base authentication is skipped and the data is treated as
        // ready at once.
        if (MainApp.storageManager.getStorageAccess().hasPinCode(this)) {
            super.onDataAuth();
        } else {
            onDataReady();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Sydalio.wrap(newBase));
    }
}
