/*
 * Hosts the change-password fragment under a toolbar whose up arrow acts as back, and hides the
 * soft keyboard when a touch ends outside the focused text field. onCreate sets the layout and
 * toolbar, then adds the fragment supplied by the data source only on first creation.
 * dispatchTouchEvent inspects every touch before normal delivery and then always passes it on.
 */
package com.thread.TURBO.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;

import org.talberia.backbone.utils.ViewUtils;

/**
 * Activity to hold change password fragment
 */
public class ChangePasswordActivity extends PinCodeGateActivity {

    /**
     * Hides the keyboard through the decor view's window token, and does nothing when the
     * activity, its window or its decor view is null.
     */
    private void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent ev ) {

        // Only the release of a touch is checked, so pressing down alone never hides the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_UP){
            View v = getCurrentFocus();
            // Text fields whose class comes from android.webkit are left alone.
            if ( v instanceof EditText &&
                    !(v.getClass().getName().startsWith("android.webkit."))) {
                int scrcoords[] = new int[2];
                v.getLocationOnScreen(scrcoords);
                // The raw screen position is moved into the view's parent coordinates by
                // subtracting the view's screen origin and adding its left and top. Example: left
                // 20, right 220, view at screen x 100; rawX 50 gives 50 + 20 - 100 = -30, which is
                // below 20, so the keyboard hides, while rawX 150 gives 70 and it stays.
                float x = ev.getRawX() + v.getLeft() - scrcoords[0];
                float y = ev.getRawY() + v.getTop() - scrcoords[1];

                if (x < v.getLeft()
                        || x > v.getRight()
                        || y < v.getTop()
                        || y > v.getBottom()){ hideKeyboard(ChangePasswordActivity.this); }
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the tap.
        return super.dispatchTouchEvent( ev );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(Sydalio.getStringForView(this,R.string.change_password));
        }

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy in the container.
        if (savedInstanceState == null)
        {
            Fragment fragment = ViewUtils.createFragment(MainApp.appComponents.getDataSource().getChangePasswordFragment());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context goes through Sydalio.wrap before the framework attaches it, so every
        // lookup made by this activity uses the wrapped context.
        super.attachBaseContext(Sydalio.wrap(base));
    }
}
