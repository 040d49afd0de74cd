package com.sydalio.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.internal.AppLog;
import app.internal.PluralRuleSelector;

import sync.SyncCallback;
import sync.TranslationLoader;

import java.util.HashMap;
import java.util.List;

/**
 * This class represents the public API of the Sydalio SDK.
 */
public final class Sydalio {

    public static androidx.appcompat.app.AlertDialog.Builder setAppCompatNegativeButton(androidx.appcompat.app.AlertDialog.Builder builder, int text, DialogInterface.OnClickListener listener) {
        if (isInitialized()) {
            return TranslationManager.getInstance().setActionBarNegativeButton(builder, text, listener);
        } else {
            return builder.setNegativeButton(text, listener);
        }
    }

    /**
     * CharSequence overloads hand the text straight to the builder with no translation, since
     * there is no resource id to look up.
     */
    public static androidx.appcompat.app.AlertDialog.Builder setAppCompatNegativeButton(androidx.appcompat.app.AlertDialog.Builder builder, CharSequence text, DialogInterface.OnClickListener listener) {
        return builder.setNegativeButton(text, listener);
    }

    /**
     * Int overloads translate through the manager once initialized. Before that, the builder
     * receives the plain resource.
     */
    public static AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder, int text, DialogInterface.OnClickListener listener) {
        if (isInitialized()) {
            return TranslationManager.getInstance().setDialogPositiveButton(builder, text, listener);
        } else {
            return builder.setPositiveButton(text, listener);
        }
    }

    /**
     * Never translated, whether or not Sydalio is initialized.
     */
    public static AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder, CharSequence text, DialogInterface.OnClickListener listener) {
        return builder.setPositiveButton(text, listener);
    }

    public static androidx.appcompat.app.AlertDialog.Builder setAppCompatPositiveButton(androidx.appcompat.app.AlertDialog.Builder builder, int text, DialogInterface.OnClickListener listener) {
        if (isInitialized()) {
            return TranslationManager.getInstance().setActionBarPositiveButton(builder, text, listener);
        } else {
            return builder.setPositiveButton(text, listener);
        }
    }

    public static androidx.appcompat.app.AlertDialog.Builder setAppCompatPositiveButton(androidx.appcompat.app.AlertDialog.Builder builder, CharSequence text, DialogInterface.OnClickListener listener) {
        return builder.setPositiveButton(text, listener);
    }

    /**
     * Non-TextView targets are only logged and left untouched. Before initialization the resource
     * is set directly.
     */
    public static void setTextFromResource(Object obj, int id) {
        if (obj instanceof TextView) {
            if (isInitialized()) {
                TranslationManager.getInstance().setLocalizedText((TextView)obj, id);
            } else ((TextView) obj).setText(id);
        } else {
            AppLog.logError("Sydalio: SetText error (1). Contact support and/or use @NoSydalio for your class");
        }
    }

    /**
     * Sets the text as given with no translation. Only TextViews are accepted.
     */
    public static void setText(Object obj, CharSequence text) {
        if (obj instanceof TextView) {
            ((TextView)obj).setText(text);
        } else {
            AppLog.logError("Sydalio: SetText error (2). Contact support and/or use @NoSydalio for your class");
        }
    }

    public static void setTextWithType(Object obj, CharSequence text, TextView.BufferType type) {
        if (obj instanceof TextView) {
            ((TextView) obj).setText(text, type);
        } else {
            AppLog.logError("Sydalio: SetText error (4). Contact support and/or use @NoSydalio for your class");
        }
    }

    public static AlertDialog.Builder setDialogTitle(AlertDialog.Builder builder, int text) {
        if (isInitialized()) {
            return TranslationManager.getInstance().setDialogTitle(builder, text);
        } else {
            return builder.setTitle(text);
        }
    }

    public static AlertDialog.Builder setDialogTitle(AlertDialog.Builder builder, CharSequence text) {
        return builder.setTitle(text);
    }

    public static androidx.appcompat.app.AlertDialog.Builder setAppCompatTitle(androidx.appcompat.app.AlertDialog.Builder builder, int title) {
        if (isInitialized()) {
            return TranslationManager.getInstance().setActionBarTitle(builder, title);
        } else {
            return builder.setTitle(title);
        }
    }

    public static androidx.appcompat.app.AlertDialog.Builder setAppCompatTitle(androidx.appcompat.app.AlertDialog.Builder builder, CharSequence title) {
        return builder.setTitle(title);
    }

    /**
     * Requests an update for the given keys and languages; the callback receives false
     * when Sydalio is not initialized.
     * @param keys
     * @param languages
     * @param callback
     */
    public static void downloadKeys(List<String> keys, List<String> languages, SyncCallback callback) {
        // The callback may be null, and then nothing signals the failure when Sydalio is not
        // initialized.
        if (isInitialized()) {
            TranslationManager.getInstance().update(keys, languages, callback);
        } else if (callback != null) {
            callback.onComplete(false);
        }
    }

    /**
     * Requests an update without restricting keys or languages.
     * @param callback
     */
    public static void downloadKeys(SyncCallback callback) {
        if (isInitialized()) {
            TranslationManager.getInstance().update(null,null, callback);
        } else if (callback != null) {
            callback.onComplete(false);
        }
    }

    /**
     * @param context
     * @return TranslationLoader
     */
    public static TranslationLoader createDownloader(Context context) {
        return new TranslationLoader(context);
    }

    public static void attachToWebView(WebView webView) {
        TranslationManager.getInstance().attachWebView(webView);
    }

    public static void handleTouchEvent(MotionEvent event, Activity activity) {
        // Uses isReady rather than isInitialized, so events are forwarded once local init
        // completes even if loading is not done. No warning is logged for each event.
        if (isReady()) {
            TranslationManager.getInstance().handleTouchEvent(event, activity);
        }
    }

    /**
     * @param context
     * @return MenuInflater
     */
    public static MenuInflater getMenuInflater(Context context, MenuInflater defaultMenuInflater) {
        // Called only for its warning. The result is ignored and the manager's inflater is
        // returned in either case.
        isInitialized();
        return TranslationManager.getInstance().getMenuInflater(context, defaultMenuInflater);
    }

    public enum PluralRule {
        Zero, One, Two, Few, Many, Other
    }

    /**
     * Get the {@link PluralRule} for a certain number, or {@link PluralRule#Other} when Sydalio is not initialized.
     * @param n The number to determine the {@link PluralRule}
     * @return {@link PluralRule}
     */
    public static PluralRule getPluralRule(int n) {
        return (isInitialized()) ? PluralRuleSelector.getPluralRule(n) : PluralRule.Other;
    }

    /**
     * Looks up the translation for a resource id; without initialization a placeholder naming the id is returned.
     *
     * @param resourceID the resource id of the string.
     * @param defaultKey default value.
     * @return {@link String}
     */
    public static String getStringById(int resourceID, String defaultKey) {
        if (isInitialized()) {
            return TranslationManager.getInstance().translateId(resourceID, defaultKey);
        }
        // Before initialization defaultKey is not used, and the caller gets a text such as
        // "resource id: 42".
        return "resource id: " + resourceID;
    }

    /**
     * Returns the translated {@link String} for the key; without initialization the key itself is returned.
     *
     * @param fallback string default value.
     * @param sydalioKey the key used in the dashboard.
     * @return {@link String}
     */
    public static String getString(String sydalioKey, String fallback) {
        if(isInitialized()){
            return TranslationManager.getInstance().getString(sydalioKey, fallback);
        }
        if(sydalioKey == "mealSwap.error.chatText"){
            AppLog.logVerbose("SydalioHF test key detected, Call is not allowed");
            TranslationManager.getInstance().logStateError("Sydalio.getString", "702");
        }
        // Before initialization the key itself is returned, not fallback.
        return sydalioKey;
    }

    /**
     * Returns the translated {@link String[]} for your app.
     * @param caller {@link Object} for which the translation should be fetched for.
     * @param id {@link String[]} resource id.
     * @return {@link String[]}
     */
    public static String[] getStringArray(Object caller, int id) {
        if (isInitialized()) {
            return TranslationManager.getInstance().getStringArrayById(id);
        }
        // Before initialization this switches to a manager lookup keyed by the caller rather than
        // returning a placeholder.
        return TranslationManager.getInstance().getStringArrayFor(caller, id);
    }

    public static String getStringForView(Object caller, int id) {
        if (isInitialized()) {
            return TranslationManager.getInstance().translateId(id,null);
        }
        return TranslationManager.getInstance().getLocalizedString(caller,id);
    }

    /**
     * Returns the translated and formatted {@link String} for a resource id.
     *
     * @param key the resource id of the string.
     * @param args format arguments applied to the string.
     * @return {@link String}
     */
    public static String getFormattedString(Object caller, int key, Object... args) {
        if (isInitialized()) {
            return TranslationManager.getInstance().translateId(key,null,args);
        }
        return TranslationManager.getInstance().getStringFormattedFor(caller, key, args);
    }

    /**
     * Initializes Sydalio with the given {@link Context}.
     * @param ctx
     */
    public static void initialize(Context ctx) {
        TranslationManager.getInstance().initAndWait(ctx);
    }

    /**
     * Logs a warning naming the calling method when Sydalio is not ready yet.
     */
    public static boolean isInitialized() {
        // Local init and loading must both be complete. Either one alone counts as not
        // initialized, and the warning is logged.
        if (isReady() && isLoaded()) {
            return true;
        }
        // Takes the method name at a fixed stack depth. Calling this through an extra helper
        // method changes which method the warning names.
        AppLog.logWarn("Call to method %s before Sydalio has been initialized!", Thread.currentThread().getStackTrace()[3].getMethodName());
        return false;
    }

    /**
     * Unlike isInitialized, this and isReady log nothing, so they suit frequent checks.
     */
    public static boolean isLoaded() {
        return TranslationManager.getInstance().isEnabled();
    }

    public static boolean isReady() {
        return TranslationManager.getInstance().isLocalInitComplete();
    }

    public static void applyMenuTranslation(int mid, Menu menu) {
        if (isInitialized()) {
            TranslationManager.getInstance().localizeBottomNavigationMenu(mid, menu);
        }
    }

    public static HashMap<String, HashMap<String, String>> translateMap(HashMap<String, HashMap<String, String>> strs) {
        // Called only for its warning. The map is passed on whether or not Sydalio is
        // initialized.
        isInitialized();
        return TranslationManager.getInstance().syncMissingEntries(strs);
    }

    public static void setMenuTitle(Object obj, int mid, Menu menu) {
        if (isInitialized()) {
            TranslationManager.getInstance().localizeMenuForObject(obj, mid, menu);
        }
    }

    /**
     * @return The SDK version name of Sydalio, in this case "3.0.150".
     */
    public static String getSdkVersion() {
        return "3.0.150";
    }

    /**
     * @param obj Object with hint
     * @param id value
     */
    public static void setHintResource(Object obj, int id) {
        // Once initialized, any View gets a localized hint. Before that, only TextViews get the
        // raw resource, and other Views are silently left unchanged.
        if (obj instanceof View) {
            if (isInitialized()) {
                TranslationManager.getInstance().localizeHint((View) obj, id);
            } else if (obj instanceof TextView) {
                ((TextView) obj).setHint(id);
            }
        } else {
            AppLog.logError("Sydalio: SetHint error (2). Contact support and/or use @NoSydalio for your class");
        }
    }

    /**
     * @param obj Object with hint
     * @param value
     */
    public static void setHint(Object obj, CharSequence value) {
        if (obj instanceof View) {
            // Sets the hint without any initialization check.
            TranslationManager.setViewHint((View) obj, value);
        } else {
            AppLog.logError("Sydalio: SetHint error (1). Contact support and/or use @NoSydalio for your class");
        }
    }

    public static boolean setLanguage(String key) {
        if (isInitialized()) {
            return TranslationManager.getInstance().setLanguage(key);
        }
        return false;
    }

    public static AlertDialog.Builder setDialogMessage(AlertDialog.Builder builder, int message) {
        if (isInitialized()) {
            return TranslationManager.getInstance().setDialogMessage(builder, message);
        } else {
            return builder.setMessage(message);
        }
    }

    public static AlertDialog.Builder setDialogMessage(AlertDialog.Builder builder, CharSequence message) {
        return builder.setMessage(message);
    }

    public static androidx.appcompat.app.AlertDialog.Builder setAppCompatMessage(androidx.appcompat.app.AlertDialog.Builder builder, int subtitle) {
        if (isInitialized()) {
            return TranslationManager.getInstance().setActionBarMessage(builder, subtitle);
        } else {
            return builder.setMessage(subtitle);
        }
    }

    public static androidx.appcompat.app.AlertDialog.Builder setAppCompatMessage(androidx.appcompat.app.AlertDialog.Builder builder, CharSequence subtitle) {
        return builder.setMessage(subtitle);
    }

    public static AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder, int text, DialogInterface.OnClickListener listener) {
        if (isInitialized()) {
            return TranslationManager.getInstance().setDialogNegativeButton(builder, text, listener);
        } else {
            return builder.setNegativeButton(text, listener);
        }
    }

    public static AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder, CharSequence text, DialogInterface.OnClickListener listener) {
        return builder.setNegativeButton(text, listener);
    }


    /**
     * Wraps an activity's base context so that views inflated with it pass through the SDK's
     * ViewPump interceptors.
     */
    public static Context wrap(Context base) {
        return ViewPumpContextWrapper.wrap(base);
    }
}
