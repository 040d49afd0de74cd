/*
 * Runs after each view inflation in a ViewPump interceptor chain. When the inflated view is a
 * FrameLayout for which DeviceInfo.hasSuperclassNamed accepts BottomNavigationView, it passes the
 * resource id of its menu attribute and its live Menu to Sydalio.applyMenuTranslation.
 * chain.proceed runs first, so the view and its menu already exist when they are read, and the
 * same result object is returned.
 */
package app.internal;

import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import com.sydalio.android.Sydalio;
import com.sydalio.android.DeviceInfo;

import java.lang.reflect.Method;

import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

/**
 * Interceptor to take care of Bottom Navigation View menus
 *
 */
public class BottomNavigationMenuInterceptor implements Interceptor
{

    private boolean isBottomNavigationView(View view)
    {
        boolean res = false;

        // Only FrameLayout subclasses reach the superclass-name lookup, so other views are turned
        // away without a walk through their class hierarchy.
        if (view instanceof FrameLayout)
        {
            res = DeviceInfo.hasSuperclassNamed(view.getClass(), "BottomNavigationView");
        }

        return res;
    }

    @Override
    public InflateResult intercept(Chain chain)
    {
        InflateResult result = chain.proceed(chain.request());

        View root = result.view();
        AttributeSet attrs = result.attrs();
        result.context();

        if (root != null)
        {
            boolean isMenu = isBottomNavigationView(root);

            if (isMenu && attrs != null)
            {
                for (int i = 0; i < attrs.getAttributeCount(); i++)
                {
                    String value = attrs.getAttributeValue(i);
                    String name = attrs.getAttributeName(i);

                    // The case constant only narrows the candidates; the equals test inside
                    // selects the attribute, so a name that merely shares the hash does nothing.
                    switch (name.hashCode()) {
                        case 3347807:
                            if (name.equals("menu")) {
                                // Get the menu attribute
                                try {
                                    // getMenu is looked up as a public method, inherited ones
                                    // included. Any failure here or in the translation call is
                                    // printed, and the loop goes on to the next attribute.
                                    Method method = root.getClass().getMethod("getMenu");
                                    Menu m = (Menu) method.invoke(root);
                                    Sydalio.applyMenuTranslation(attrs.getAttributeResourceValue(i, 0), m);
                                } catch(Exception e){
                                    e.printStackTrace();
                                }
                                break;
                            }
                    }
                }
            }
        }
        return result;
    }
}
