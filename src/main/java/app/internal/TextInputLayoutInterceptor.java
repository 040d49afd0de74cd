/*
 * After inflation, re-applies the string resources referenced by a view's text, hint and style
 * attributes through Sydalio helpers. A TextView gets its text and hint, plus the text and hint
 * inside a referenced style. A view whose class hierarchy includes TextInputLayout gets only the
 * hint. Every other view, and a null view, is returned untouched, and the same result object is
 * always returned.
 */
package app.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.sydalio.android.DeviceInfo;

import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

/**
 * Interceptor to take care of TextLayout Input
 *
 */
public class TextInputLayoutInterceptor implements Interceptor
{


    @Override
    public InflateResult intercept(Chain chain)
    {
        InflateResult result = chain.proceed(chain.request());

        View root = result.view();
        AttributeSet attrs = result.attrs();
        Context context = result.context();

        boolean isTextInputLayout = false;

        // only TextViews and TextInputLayouts are handled
        if (!(root instanceof TextView))
        {
            // A null root is not a TextView, so this null check is what sends it to the early
            // return.
            isTextInputLayout = root != null && DeviceInfo.hasSuperclassNamed(root.getClass(), "TextInputLayout");
            if (!isTextInputLayout)
            {
                return result;
            }
        }

        if (attrs != null)
        {
            for (int i = 0; i < attrs.getAttributeCount(); i++)
            {
                String value = attrs.getAttributeValue(i);

                // Only values starting with @ are resource references; literal text is left alone.
                if (null == value || !value.startsWith("@"))
                {
                    continue;
                }

                String name = attrs.getAttributeName(i);

                // Each case gates on a hash, but the equals tests inside decide, and the
                // isTextInputLayout guards keep the text and style handling away from
                // TextInputLayout.
                switch (name.hashCode()) {
                    case -1025831080:
                    case 3556653:
                        if (!isTextInputLayout && (name.equals("android:text") || name.equals("text")))
                        {
                            Sydalio.setTextFromResource(root, attrs.getAttributeResourceValue(i, 0));
                        }
                        break;

                    case -1026185038:
                    case 3202695:
                        if (name.equals("android:hint") || name.equals("hint"))
                        {
                            Sydalio.setHintResource(root, attrs.getAttributeResourceValue(i, 0));
                        }
                        break;

                    case 109780401:
                        if (!isTextInputLayout && name.equals("style"))
                        {
                            // get text and hint from style
                            int[] attr = { android.R.attr.text, android.R.attr.hint };
                            // The attribute's resource id is read as a style. The two result
                            // indexes follow the order of the attr array, 0 for text and 1 for
                            // hint. getResourceId gives -1 when the style lacks a value, which the
                            // positive tests skip. recycle must come after both reads.
                            TypedArray ta = context.obtainStyledAttributes(attrs.getAttributeResourceValue(i, 0), attr);

                            int textStringId = ta.getResourceId(0, -1);
                            int hintStringId = ta.getResourceId(1, -1);

                            if (textStringId > 0)
                            {
                                Sydalio.setTextFromResource(root, textStringId);
                            }
                            if (hintStringId > 0)
                            {
                                Sydalio.setHintResource(root, hintStringId);
                            }

                            ta.recycle();
                        }
                        break;
                }
            }
        }

        return result;
    }
}
