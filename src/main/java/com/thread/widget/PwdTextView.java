/*
 * Text view that shows a status icon to the left of its text: a green check for valid, an error
 * icon for invalid, or a grey check.
 */
package com.thread.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.thread.TURBO.R;

public class PwdTextView extends AppCompatTextView {

    public PwdTextView(Context context) {
        super(context);
    }

    public PwdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PwdTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawable(int icon) {
        // The icon id goes to the left slot; passing zero for the top, right and bottom slots
        // leaves them empty.
        setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void setDrawable(boolean valid) {
        if (valid) setGreenCheck();

        else setErrorCheck();

    }

    public void setErrorCheck() {
        setDrawable(R.drawable.ic_error);
    }

    public void setGrayCheck() {
        setDrawable(R.drawable.ic_check_circle_grey);
    }

    public void setGreenCheck() {
        setDrawable(R.drawable.ic_check_circle_green);
    }
}
