/*
 * After inflation, finds the menu resource named by a NavigationView's menu attribute and passes
 * that id, with the view's live Menu, to the TranslationManager singleton for localizing. Other
 * views pass through untouched, and the same result object is returned.
 */
package app.internal;

import android.view.Menu;
import android.view.View;

import com.sydalio.android.TranslationManager;
import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

/**
 * Interceptor to take care of Navigation View
 *
 */
public class NavigationViewMenuInterceptor implements Interceptor
{

    @Override
    public InflateResult intercept(Chain chain)
    {
        InflateResult result = chain.proceed(chain.request());

        View root = result.view();

        if(root == null)
            return result;

        if(root instanceof NavigationView){
            // Any exception, including one from a missing attribute set, is caught for the whole
            // loop and only logged as a warning, so it does not fail the inflation.
            try
            {
                for(int i = 0; i < result.attrs().getAttributeCount() ; i++)
                {
                    String name = result.attrs().getAttributeName(i);
                    if(name.equals("menu")){
                        int resId = result.attrs().getAttributeResourceValue(i, 0);
                        // A zero id means the attribute held no resource reference, so nothing is
                        // localized for it.
                        if(resId != 0){
                            Menu menu = ((NavigationView)root).getMenu();
                            TranslationManager.getInstance().localizeMenu(resId, menu);

                        }
                    }

                }
            }
            catch (Exception ex)
            {
                AppLog.logWarn("Error automatically translating navigation view menu: " + ex.getMessage());
            }
        }

        return result;
    }

}
