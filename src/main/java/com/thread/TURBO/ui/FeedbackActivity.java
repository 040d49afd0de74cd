/*
 * Shows a feedback screen: a toolbar with a back arrow and a title, and a container that receives
 * the feedback fragment chosen by the app's data source. The title comes from the intent extra
 * that newIntent writes, or from a string resource when that extra is missing or empty. Touches
 * that end outside the focused text field close the soft keyboard, and the touch is then passed on
 * as usual.
 */
package com.thread.TURBO.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;

import org.talberia.backbone.utils.TextUtils;
import org.talberia.backbone.utils.ViewUtils;

public class FeedbackActivity extends PinCodeGateActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);
        // Same key that newIntent writes; the value is null when the activity is started without
        // going through newIntent.
        String title = getIntent().getStringExtra("FeedbackActivity.ExtraTitle");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The built-in title is hidden, so the visible text is the custom toolbar_title view
            // filled below; the action bar title is still set to the same text.
            actionBar.setDisplayShowTitleEnabled(false);
            // A null or empty title falls back to the give_us_feedback resource string for both
            // the action bar and the toolbar view.
            if ( !TextUtils.isEmpty(title) )
            {
                actionBar.setTitle(title);
                Sydalio.setText(textView ,title );
            }
            else {
                actionBar.setTitle(Sydalio.getStringForView(this,R.string.give_us_feedback));
                Sydalio.setText(textView ,Sydalio.getStringForView(this,R.string.give_us_feedback) );
            }
        }

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores its fragments itself, and adding again would put a second copy in the
        // container.
        if(savedInstanceState == null)
        {
            Fragment fragment = ViewUtils.createFragment(MainApp.appComponents.getDataSource().getFeedbackFragment());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow arrives as android.R.id.home and is handled as a back press;
        // other items go to the superclass.
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public static Intent newIntent(Context context, String title)
    {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("FeedbackActivity.ExtraTitle", title);
        return intent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();

        // Only the end of a touch (ACTION_UP) counts, only while an EditText holds focus, and
        // never for views whose class name starts with android.webkit.
        if (v != null && event.getAction() == MotionEvent.ACTION_UP && v instanceof EditText
                && !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Raw coordinates are on the screen; subtracting the view's screen origin and adding
            // its left and top puts them in the parent's coordinates used by getLeft and getRight.
            // Example: a view at screen x 100 with left 20 and right 220, tapped at raw x 350,
            // gives 350 + 20 - 100 = 270, which is past 220, so the keyboard is hidden.
            float x = event.getRawX() + v.getLeft() - scrcoords[0];
            float y = event.getRawY() + v.getTop() - scrcoords[1];

            // Hide the keyboard when the touch ends outside the focused text field
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                hideKeyboard(this);
            }
        }
        // The event is always passed on, so the tap still reaches whatever was touched.
        return super.dispatchTouchEvent(event);
    }

    private void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager imm =(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The decor view's window token identifies this activity's window to the input method
            // manager.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Sydalio.wrap(base));
    }
}
