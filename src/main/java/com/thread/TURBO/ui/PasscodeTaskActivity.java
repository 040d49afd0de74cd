/*
 * Runs the passcode task flow on top of ViewTaskActivity. Pin authentication is skipped when no
 * pin exists yet. When the "PassCodeCreation" step is saved with action 1, the entered code is
 * written both to the storage access and to the preference store before the step action runs.
 * Touches outside the focused text field close the soft keyboard. The back key only triggers the
 * clear menu item.
 */
package com.thread.TURBO.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.utils.TextUtils;

public class PasscodeTaskActivity extends ViewTaskActivity {

    /**
     * The task travels in the intent under the "ViewTaskActivity.ExtraTask" extra key.
     */
    public static Intent newIntent(Context context, Task task) {
        Intent intent = new Intent(context, PasscodeTaskActivity.class);
        intent.putExtra("ViewTaskActivity.ExtraTask", task);
        return intent;
    }

    private void hideKeyboard(Activity activity) {
        // The window token comes from the decor view, so a missing activity, window or decor view
        // ends the call with nothing hidden.
        if (activity == null || activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is turned into the parent's coordinates of the focused view: raw screen
        // position, minus the view's screen origin, plus its left or top. For example, a field at
        // screen x 100 with left 20, touched at raw x 150, gives 150 + 20 - 100 = 70, which lies
        // inside [left, right]. Only a finger-up outside those bounds hides the keyboard, and web
        // views are excluded.
        View v = getCurrentFocus();
        if (null != v && ev.getAction() == MotionEvent.ACTION_UP &&
                (v instanceof EditText) && !v.getClass().getName().startsWith("android.webkit.")) {
            int scroll[] = new int[2];
            v.getLocationOnScreen(scroll);
            float x = ev.getRawX() + v.getLeft() - scroll[0];
            float y = ev.getRawY() + v.getTop() - scroll[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                hideKeyboard(this);
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // The base back handling is never called. If the clear item is missing or not shown, back
        // does nothing.
        View clearButton = findViewById(R.id.rsb_clear_menu_item);
        if (clearButton != null && clearButton.isShown()) {
            clearButton.performClick();
        }
    }

    @Override
    public void onDataAuth() {
        // With no pin set there is nothing to check, so the flow goes straight to data-ready.
        if (MainApp.storageManager.getStorageAccess().hasPinCode(this)) {
            super.onDataAuth();
        } else {
            onDataReady();
        }
    }

    @Override
    public void onSaveStep(int action, Step step, StepResult result) {

        // The result is saved for every step before the passcode check, so the creation step is
        // recorded even when its code is empty.
        onSaveStepResult(step.getIdentifier(), result);

        // Store the Passcode in Preference store
        if (action == 1 && step.getIdentifier().equals("PassCodeCreation")) {
            String passCode = (String) result.getResult();
            // A null or empty code is not stored, and the step action still runs.
            if (!TextUtils.isEmpty(passCode)){
                MainApp.storageManager.getStorageAccess().createPinCode(this, passCode);
                PreferenceStore.put(PrefKeys.PASS_CODE,passCode);
            }
        }

        onExecuteStepAction(action);
    }

    @Override
    protected void showStep(Step step) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);

            // The clear item is hidden only when an action bar exists, and this happens on every
            // step before the base class shows it.
            hideClearMenuItem();
        }
        super.showStep(step);
    }

    private void hideClearMenuItem() {
        // A null lookup means the clear item is not in the view tree, and nothing is hidden.
        if (findViewById(R.id.rsb_clear_menu_item) != null) {
            findViewById(R.id.rsb_clear_menu_item).setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by Sydalio.wrap before the framework attaches it.
        super.attachBaseContext(Sydalio.wrap(base));
    }

}
