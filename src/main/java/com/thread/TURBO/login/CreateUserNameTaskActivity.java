/*
 * Hosts the create-username task and tracks which step is on screen. showStep records the step id
 * and sets the action bar and clear menu item for it; discardResultsAndFinish reads that id to
 * either discard normally or restart with a fresh task. Data authentication is skipped when no PIN
 * code is stored.
 */
package com.thread.TURBO.login;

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

public class CreateUserNameTaskActivity extends ViewTaskActivity {

   private String currentStepId;

   /**
    * findViewById is checked for null because the clear item may not be present in the current
    * view tree.
    */
   private void hideClearMenuItem() {
      if (this.findViewById(R.id.rsb_clear_menu_item) != null) {
         this.findViewById(R.id.rsb_clear_menu_item).setVisibility(View.GONE);
      }
   }

   public static Intent newIntent(Context context, Task task) {
      Intent result = new Intent(context, CreateUserNameTaskActivity.class);
      result.putExtra(ViewTaskActivity.EXTRA_TASK, task);
      return result;
   }

   private void showClearMenuItem() {
      if (this.findViewById(R.id.rsb_clear_menu_item) != null) {
         this.findViewById(R.id.rsb_clear_menu_item).setVisibility(View.VISIBLE);
      }
   }

   protected void discardResultsAndFinish() {
      // If no step has been shown yet, the id is null and discarding does nothing, leaving the
      // activity open.
      if (this.currentStepId != null) {
         if (this.currentStepId.equals("CreateUserName")) {
            super.discardResultsAndFinish();
         } else {
            // On any other step, discarding restarts the flow: the task is fetched again by id and
            // a new instance of this activity replaces the current one.
            Task task = MainApp.appComponents.getLocalizer().getTask("TaskProvider.TASK_ID_CREATE_USER_NAME");
            Intent intent = newIntent(this, task);
            this.startActivity(intent);
            this.finish();
         }
      }
   }

   public void onDataAuth() {
      // Without a PIN code there is nothing to authenticate against, so data is treated as ready
      // at once.
      if (MainApp.storageManager.getStorageAccess().hasPinCode(this)) {
         super.onDataAuth();
      } else {
         this.onDataReady();
      }
   }

   protected void showStep(Step step) {
      super.showStep(step);
      // Stored before the action bar changes so discardResultsAndFinish sees the step now on
      // screen.
      this.currentStepId = step.getIdentifier();
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         // Shown first, then hidden again only on the create-username step.
         this.showClearMenuItem();
         if ("CreateUserName".equals(step.getIdentifier())) {
            // Both branches turn off the up arrow; only other steps also force the bar visible.
            actionBar.setDisplayHomeAsUpEnabled(false);
            this.hideClearMenuItem();
         } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.show();
         }
      }

   }

   /**
    * Wraps the context before it is attached, so string lookups in this activity go through
    * Sydalio.
    */
   protected void attachBaseContext(Context context) {
      super.attachBaseContext(Sydalio.wrap(context));
   }
}
