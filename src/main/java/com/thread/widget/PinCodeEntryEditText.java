package com.thread.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text for a numeric verification code; the layout sets how many digits it takes.
 */
public class PinCodeEntryEditText extends AppCompatEditText {

    public PinCodeEntryEditText(Context context) {
        super(context);
        // Set after super in every constructor, so any inputType given in XML is replaced by
        // numeric-only input.
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public PinCodeEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public PinCodeEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
