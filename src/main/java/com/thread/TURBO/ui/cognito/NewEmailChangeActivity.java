/*
 * Hosts the email-change task in the same way as EmailVerificationTaskActivity. It records the
 * current step id and hides the clear menu item only for the id_email_sent step. On discard it
 * either finishes normally or restarts with a fresh TASK_ID_EMAIL task. The back button and the up
 * arrow go to the clear menu item when it exists, and otherwise to ACTION_END. The base
 * authentication runs only when a pin code is stored.
 */
package com.thread.TURBO.ui.cognito;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;

import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.ui.ViewTaskActivity;

public class NewEmailChangeActivity extends ViewTaskActivity {

    private String currentStepId;

    @Override
    protected void showStep(Step step) {
        // Here the id and the action bar are set up before the base class shows the step, the
        // reverse of the order in the verification activity.
        currentStepId = step.getIdentifier();
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            switch (step.getIdentifier()) {
                case "id_email_sent": {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    if (findViewById(R.id.rsb_clear_menu_item) != null) {
                        findViewById(R.id.rsb_clear_menu_item).setVisibility(View.GONE);
                    }
                    break;
                }
                default: {

                    if (findViewById(R.id.rsb_clear_menu_item) != null) {
                        findViewById(R.id.rsb_clear_menu_item).setVisibility(View.VISIBLE);
                    }
                    actionBar.setDisplayHomeAsUpEnabled(false);
                }
            }
        }
        super.showStep(step);
    }

    public static Intent newIntent(Context context, Task task) {
        Intent intent = new Intent(context, NewEmailChangeActivity.class);
        intent.putExtra(ViewTaskActivity.EXTRA_TASK, task);
        return intent;
    }

    @Override
    protected void discardResultsAndFinish() {
        // A null id, meaning no step has been shown yet, makes discarding do nothing.
        if (currentStepId != null) {
            if (currentStepId.equals("id_email_sent")) {
                super.discardResultsAndFinish();
            } else {
                // Any step other than id_email_sent restarts the email-change task in a new
                // activity and finishes this one.
                startActivity(newIntent(this, MainApp.appComponents.getLocalizer().getTask("TaskProvider.TASK_ID_EMAIL")));
                finish();
            }
        }
    }

    @Override
    public void onDataAuth() {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
       // The up arrow takes the same path as the back button.
       if(menuItem.getItemId() == android.R.id.home){
           onBackPressed();
           return true;
       }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Back acts like the clear item; without that view it asks the same exit question.
        if (findViewById(R.id.rsb_clear_menu_item) != null) {
            // performClick runs whatever click listener the clear item has.
            findViewById(R.id.rsb_clear_menu_item).performClick();
        } else {
            onExecuteStepAction(ACTION_END);
        }
    }
}
