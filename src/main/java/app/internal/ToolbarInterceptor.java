/*
 * After inflation, sets the title of a framework android.widget.Toolbar from a string resource,
 * named either directly by a title attribute or inside a referenced style. The text is resolved
 * through Sydalio.getStringForView. All other views, and every view below API 21, are left as
 * inflated, and the same result object is returned.
 */
package app.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toolbar;

import com.sydalio.android.Sydalio;

import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

/**
 * Interceptor to take care of Toolbar
 *
 */
public class ToolbarInterceptor implements Interceptor
{
    /**
     * Rechecks the view type itself, so a call for any other view sets nothing.
     */
    private void setToolbarTitle(View root, Context context, int resId)
    {
        if (isToolbar(root))
        {
            ((Toolbar) root).setTitle(Sydalio.getStringForView(context, resId));
        }
    }

    private boolean isAndroidXToolbar(View view)
    {
        return Build.VERSION.SDK_INT >= 21 && view instanceof androidx.appcompat.widget.Toolbar;
    }

    private boolean isToolbar(View view)
    {
        return Build.VERSION.SDK_INT >= 21 && view instanceof Toolbar;
    }

    @Override
    public InflateResult intercept(Chain chain)
    {
        InflateResult result = chain.proceed(chain.request());

        View root = result.view();
        AttributeSet attrs = result.attrs();
        Context context = result.context();

        if(root == null)
            return result;

        if(isToolbar(root)){
            if (attrs != null)
            {
                for (int i = 0; i < attrs.getAttributeCount(); i++) {
                    String value = attrs.getAttributeValue(i);
                    String name = attrs.getAttributeName(i);

                    // Literal titles are skipped; only @ references carry a resource id to
                    // translate.
                    if (null == value || !value.startsWith("@")) {
                        continue;
                    }

                    // Three spellings of the title attribute, plain, app: and android:, take the
                    // same path. The equals check in each case, not the case constant, selects the
                    // attribute.
                    switch (name.hashCode()) {
                        case 109780401:
                            if (name.equals("style")) {
                                int[] attr = {android.R.attr.title};
                                // The style resource is read for android:title only. getResourceId
                                // gives -1 when the style has no title resource, which the
                                // positive test skips, and the TypedArray is recycled after that
                                // single read.
                                TypedArray ta = context.obtainStyledAttributes(attrs.getAttributeResourceValue(i, 0), attr);

                                int titleId = ta.getResourceId(0, -1);

                                if (titleId > 0) {
                                    setToolbarTitle(root, context, titleId);
                                }

                                ta.recycle();
                            }
                            break;
                        case 110371416:
                            if (name.equals("title")) {
                                // The attribute's resource id goes straight to setToolbarTitle,
                                // with no positive check as on the style path.
                                setToolbarTitle(root, context, attrs.getAttributeResourceValue(i, 0));
                            }
                            break;
                        case 783864767:
                            if (name.equals("app:title")) {
                                setToolbarTitle(root, context, attrs.getAttributeResourceValue(i, 0));
                            }
                            break;

                        case 1735877235:
                            if (name.equals("android:title")) {
                                setToolbarTitle(root, context, attrs.getAttributeResourceValue(i, 0));
                            }
                            break;
                    }
                }
            }
        }else if(isAndroidXToolbar(root)){

        }

        return result;
    }
}
