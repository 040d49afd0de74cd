/*
 * Turns a finger lift on a TextView into a call to onLinkClick with the URL of the link under the
 * touch, and leaves every other touch action to LinkMovementMethod.
 */
package org.talberia.backbone.ui.step.layout;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class TextViewLinkHandler extends LinkMovementMethod {
    public abstract void onLinkClick(String url);

    @Override
    public boolean onTouchEvent(TextView widget, Spannable textView, MotionEvent buffer) {
        // Only ACTION_UP is handled here, so a press or drag on a link triggers nothing.
        if (buffer.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(widget, textView, buffer);

        int x = (int) buffer.getX();
        int y = (int) buffer.getY();

        // The touch point is moved from view coordinates into text layout coordinates by removing
        // padding and adding scroll.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // A zero-width range at the touched offset returns the spans covering that character; only
        // the first is used.
        URLSpan[] links = textView.getSpans(off, off, URLSpan.class);
        if (links.length != 0) onLinkClick(links[0].getURL());
        // Returns true even when no link was hit, so the lift is consumed either way.
        return true;
    }
}
