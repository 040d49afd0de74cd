/*
 * Inflates menus through the wrapped inflater, or through the base MenuInflater when none is
 * given, then passes each inflated menu to TranslationManager for localization.
 */
package app.internal;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;

import com.sydalio.android.TranslationManager;

public class MenuInflaterWrapper extends MenuInflater {

    public MenuInflater inflater;
    public MenuInflaterWrapper(Context context, MenuInflater inflater){
        super(context);
        this.inflater = inflater;
    }

    @Override
    public void inflate(int menuRes, Menu menu) {
        if(inflater != null)
            inflater.inflate(menuRes, menu);
        else
            super.inflate(menuRes, menu);

        // This runs after inflation so that the items exist to be localized.
        TranslationManager.getInstance().localizeMenu(menuRes, menu);
    }

}
