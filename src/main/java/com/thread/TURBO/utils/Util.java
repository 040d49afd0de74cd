/*
 * Static helpers for an Android app: regex validators for input, recursive deletion of files and
 * folders in internal storage, height animations that expand or collapse a view, date and time
 * formatting driven by stored preferences, and modal dialogs and progress indicators. The UI
 * helpers keep the last dialog or progress widget they showed in static fields shared by all
 * callers. Each show method first dismisses whatever its own field still holds, and the matching
 * hide or dismiss method closes it later. setLocalizationDateTime writes the date and time format
 * preferences that localizationDate and localizationTime read, so it must run first for
 * country-specific formats to apply.
 */
package com.thread.TURBO.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.CountryCode;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.model.RegistrationModel;

import logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.prefs.PreferenceStore;
import app.prefs.ResourceUtils;

import org.talberia.backbone.utils.LanguageUtils;
import org.talberia.backbone.utils.LogExt;

public class Util {

    /**
     * Requires at least one ASCII letter, one digit and one symbol from the listed set, plus eight
     * or more characters of any kind. For example, "abc12345!" passes, while "abcdefgh1" fails
     * because it has no symbol.
     */
    private static final Pattern PASSWORD =
            Pattern.compile("^(?=.*[a-zA-Z])(?=.*\\d)(?=.*[-/:;()&@\".,?!'\\[\\]{}#%^*+=_\\\\|~<>$`]).{8,}");

    /**
     * An optional country prefix (a plus sign and one to three digits, optionally followed by a
     * dash or space), then 10 to 15 digits. "+91 9876543210" and "9876543210" match, but "12345"
     * does not.
     */
    private static final Pattern PHONE_NUMBER =
            Pattern.compile("^(\\+\\d{1,3}[- ]?)?\\d{10,15}$");

    /**
     * Digits only, six to fifteen of them, with no prefix or separators. "123456" matches, but
     * "12345" and "+123456" do not.
     */
    private static final Pattern NON_MOBILE_PH_NUMBER =
            Pattern.compile("^\\d{6,15}$");

    /**
     * Slot shared by the showAlertDialog overloads; each one dismisses the dialog held here before
     * replacing it.
     */
    private static AlertDialog mAlertDialog;
    /**
     * Separate slot used by showAlertDialogSingle, so that dialog is tracked apart from the one in
     * mAlertDialog.
     */
    private static AlertDialog mAlertDialogSingle;
    /**
     * Z renders the offset as +0530, while XXX renders it in ISO form as +05:30, or as Z for UTC.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public static final String DATE_FORMAT_ZONE = "XXX";

    /**
     * Holds only the most recently created bar; hideProgressBar acts on this reference and then
     * clears it.
     */
    private static ProgressBar progressBar;
    private static ProgressDialog mProgressDialog;
    private static ProgressDialog mScheduleProgressDialog;
    /**
     * Used by valideUrl. It accepts an optional http or https scheme, an optional www prefix, one
     * to four labels of two or more letters, digits or dashes each followed by a dot, a final
     * label of two to six letters, and an optional path.
     */
    private static String urlRergress = "((http:\\/\\/|https:\\/\\/)?(www.)?(([a-zA-Z0-9-]){2,}\\.){1,4}([a-zA-Z]){2,6}(\\/([a-zA-Z-_\\/\\.0-9#:?=&;,]*)?)?)";

    /**
     * Cancels this app's notification with the given id; an id that is not currently shown is
     * ignored by NotificationManager.
     */
    public static void cancelNotification(Context ctx, int NOTIFICATION_CODE) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancel(NOTIFICATION_CODE);
    }

    public static boolean checkIfStringContainsSpecialCharacters(String name) {
        // The whole string must be ASCII letters and digits to count as clean. So "abc_1" returns
        // true, an empty string returns false, and a null argument throws.
        if (!Pattern.compile("[a-zA-Z0-9]*").matcher(name).matches()) {
            //has special characters
            return Boolean.TRUE;
        } else {
            //no special characters
            return Boolean.FALSE;
        }
    }

    /**
     * When offline, shows a dialog with the no-internet text and an OK button that closes it, then
     * returns false. This dialog is not kept in a static slot, so dismissAlertDialog does not
     * reach it.
     */
    public static boolean checkNetwork(Context mContext) {
        if (!isNetworkAvailable(mContext)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

            Sydalio.setAppCompatMessage(alertDialogBuilder, ResourceUtils.getString(R.string.no_internet));

            Sydalio.setAppCompatPositiveButton(alertDialogBuilder, ResourceUtils.getString(R.string.label_ok), (dialog, id) -> dialog.dismiss());
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return false;

        }
        return true;
    }

    /**
     * Unlike checkIfStringContainsSpecialCharacters, only characters in the fixed symbol list
     * count; letters, digits, spaces, dot, dash, underscore and @ do not. For "a#b" the loop hits
     * '#' and the result is true, while "a_b.c" gives false.
     */
    public static boolean checkSpecialCharactersBetweenString(String charWord) {

        boolean specialCharacter = false;
        // The loop keeps scanning after a hit, so one console line is printed for every matching
        // character.
        for (int i = 0; i < charWord.length(); i++) {
            if ("!#$%^&*()?~|₹+×÷=\"':;/{},`√£¢€¥¡¿[]•∆π™℅¶♂♀【】°℃®©\\◆●<>/".contains(Character.toString(charWord.charAt(i)))) {
                System.out.println(charWord + " contains special character");
                specialCharacter = true;
            }
        }
        return specialCharacter;
    }

    public static void collapseOptInToggle(View optInToggleDetail) {

        // The current measured height is the animation's start; a view that has not been measured
        // reports 0, so nothing visibly shrinks.
        final int initialHeight = optInToggleDetail.getMeasuredHeight();

        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialHeight, 0);
        // Each frame writes the animated height straight into the layout params and requests a new
        // layout pass, so the parent resizes the view.
        valueAnimator.addUpdateListener(animation -> {
            optInToggleDetail.getLayoutParams().height = (int) animation.getAnimatedValue();
            optInToggleDetail.requestLayout();
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the view at the end takes it out of layout. Its layout height stays at 0,
                // and expandOptInToggle overwrites that value before growing the view again.
                optInToggleDetail.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Runs for 300 ms on a decelerating curve, so the shrink starts fast and eases out.
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();

    }

    public static String decoded(String JWTEncoded) {
        try {
            // The token is expected to hold dot-separated segments. The second segment is
            // Base64-URL-decoded into a UTF-8 string, so "h.p.s" yields the decoded "p". A token
            // with no dot throws ArrayIndexOutOfBoundsException, which is not caught here.
            String[] split = JWTEncoded.split("\\.");
            return getJson(split[1]);
        } catch (UnsupportedEncodingException e) {
            // The caught exception is dropped, so the RuntimeException carries no cause or
            // message.
            throw new RuntimeException();
        }
    }

    public static void deleteAllSurveyImages() {
        // Removes the surveys folder from getFilePath together with everything under it; the
        // boolean outcome is discarded.
        File f = new File(getFilePath());
        deleteDirSurveyImages(f);
    }

    public static boolean deleteDataDir(Context mContext) {
        // getDataDir creates the Thread folder if it is missing, so it normally exists at the next
        // check. File.delete() only removes a directory that is already empty, and the return
        // value reports existence rather than whether the delete happened.
        String mPath = getDataDir(mContext).getAbsolutePath();
        File dir = new File(mPath);
        if (dir.exists()) {
            dir.delete();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes depth-first: every child goes before its parent. The first failing child stops the
     * walk with false and leaves the remaining entries in place. A plain file skips the loop and
     * is deleted directly; a missing path returns false from delete().
     */
    public static boolean deleteDirSurveyImages(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirSurveyImages(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it

        return dir.delete();
    }

    /**
     * Returns true whenever the path existed, whatever the individual deletes reported, and false
     * otherwise.
     */
    public static boolean deleteExitsFileDir(File file) {
        boolean result = false;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File child : files) {
                    // For a child folder this first delete does nothing while the folder still has
                    // contents; the recursive call then empties and deletes it. For a plain file,
                    // the recursive call finds it already gone.
                    child.delete();
                    deleteExitsFileDir(child);
                }
            }
            file.delete();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public static void dismissAlertDialog() {
        // Dismissing a dialog whose window was detached can throw IllegalArgumentException; it is
        // printed and ignored, and the reference stays in the field.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            try {
                mAlertDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the same guard as dismissAlertDialog to the slot used by showAlertDialogSingle.
     */
    public static void dismissAlertDialogSingle() {
        if (mAlertDialogSingle != null && mAlertDialogSingle.isShowing()) {
            try {
                mAlertDialogSingle.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public static void expandOptInToggle(View optInToggleDetail) {
        // Measures the view before it is made visible to find the height its content wants; that
        // height becomes the animation target.
        optInToggleDetail.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int measuredHeight = optInToggleDetail.getMeasuredHeight();

        // The view becomes visible already shrunk to one pixel, so growth starts from almost
        // nothing rather than at full size.
        optInToggleDetail.getLayoutParams().height = 1;
        optInToggleDetail.setVisibility(View.VISIBLE);
        // OvershootInterpolator briefly drives the value past measuredHeight before settling on
        // it, so the view grows slightly beyond its final size near the end.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, measuredHeight);
        valueAnimator.addUpdateListener(animation -> {
            optInToggleDetail.getLayoutParams().height = (int) animation.getAnimatedValue();
            optInToggleDetail.requestLayout();
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Switching back to WRAP_CONTENT after the last frame lets the view resize when
                // its content later changes, instead of staying at a fixed pixel height.
                optInToggleDetail.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new OvershootInterpolator());
        valueAnimator.start();
    }

    /**
     * Returns true when the first character is an ASCII letter or digit: "Ab" gives true and "_ab"
     * gives false. An empty string throws StringIndexOutOfBoundsException.
     */
    public static boolean firstCharacter(String charWord) {
        return !checkIfStringContainsSpecialCharacters(String.valueOf(charWord.charAt(0)));
    }

    public static String getCurrentDate(String dateFormat) {
        // The English locale keeps digits and month and day names in English whatever the device
        // language. The time comes from the device clock in its default zone.
        SimpleDateFormat df = new SimpleDateFormat(dateFormat, new Locale("en"));
        return df.format(Calendar.getInstance().getTime());

    }

    public static String getCurrentMobile() {
        Profile profile = MainApp.appComponents.getResourceBridge().getProfile();
        // Returns null when no profile is loaded, so callers must handle a missing user.
        return (profile != null) ? profile.mobile : null;
    }

    public static long getCurrentOffset() {

        Calendar mCalendar = Calendar.getInstance();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        // getRawOffset gives the device zone's offset from UTC in milliseconds, without daylight
        // saving, so a UTC+05:30 zone yields 19800000.
        return mTimeZone.getRawOffset();
    }

    public static String getCurrentUserName() {
        Profile profile = MainApp.appComponents.getResourceBridge().getProfile();
        return (profile != null) ? profile.getCognitoUsername() : null;
    }

    /**
     * Resolves the Thread folder inside the app's internal files directory, creating it and any
     * parents on first use. If mkdirs fails, the returned File points at a path that does not
     * exist.
     */
    public static File getDataDir(Context mContext) {
        String mPath = mContext.getFilesDir().getAbsolutePath() + "/" + "Thread";
        File dir = new File(mPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Same as the overload above with a caller-chosen folder name; a name containing slashes
     * creates nested folders.
     */
    public static File getDataDir(Context mContext, String name) {
        String mPath = mContext.getFilesDir().getAbsolutePath() + "/" + name;
        File dir = new File(mPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Takes the application context from MainApp, so it works without a caller context. The path
     * ends in a slash, so a file name can be appended directly.
     */
    public static String getFilePath() {
        Context mContext = MainApp.appContext;
        return mContext.getFilesDir().getPath() + "/" + "surveys/";
    }

    private static String getJson(String strEncoded) throws UnsupportedEncodingException {
        // URL_SAFE expects the '-' and '_' alphabet used in web tokens instead of '+' and '/'.
        byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }

    public static Spanned getSpannedText(String data) {
        // On API 24 and later the compact mode is passed explicitly; older releases only have the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            return Html.fromHtml(data, Html.FROM_HTML_MODE_COMPACT);

        } else {
            return Html.fromHtml(data);
        }
    }

    public static String getTimeZoneID() {
        // Returns the device zone identifier, such as "Europe/Paris", rather than an offset.
        return Calendar.getInstance(TimeZone.getDefault()).getTimeZone().getID();
    }

    /**
     * Hides the bar last created by showProgressBar and forgets it, so a second call does nothing.
     * Exceptions are printed and swallowed.
     */
    public static void hideProgressBar() {
        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                progressBar = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses and clears the general progress dialog. A call with nothing showing does nothing,
     * and dismissal errors are printed rather than thrown.
     */
    public static void hideProgressDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the separate schedule slot the same way as hideProgressDialog, so the two dialogs
     * are shown and hidden independently.
     */
    public static void hideScheduleProgressDialog() {
        try {
            if (mScheduleProgressDialog != null) {
                mScheduleProgressDialog.dismiss();
                mScheduleProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isFilePathExits(Context mContext, String mImagePath) {
        // Checks only that the path exists, whether it is a file or a folder.
        File file = new File(mImagePath);
        if (file.exists()) {
            return true;
        } else
            return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so both no network
        // and a present but unconnected network give false.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            // Network is present and connected
            isAvailable = true;
        }
        return isAvailable;
    }

    public static boolean isNullOrBlank(String text) {
        // trim drops leading and trailing characters up to the space code, so "  \t" counts as
        // blank, and null is treated the same as empty.
        return text == null || text.trim().length() == 0;
    }

    public static boolean isValidNonMobilePhNumber(String phone) {
        // This and the two validators below check null or empty through TextUtils.isEmpty first.
        // matches() then requires the whole string to fit the pattern, so "123456 " with a
        // trailing space fails.
        return !TextUtils.isEmpty(phone) && NON_MOBILE_PH_NUMBER.matcher(phone).matches();
    }

    public static boolean isValidPassword(String target) {
        return !TextUtils.isEmpty(target) && PASSWORD.matcher(target).matches();
    }

    public static boolean isValidPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE_NUMBER.matcher(phone).matches();
    }

    public static boolean lastCharacter(String charWord) {
        // Mirror of firstCharacter for the last character: "ab1" gives true, "ab!" gives false,
        // and an empty string throws.
        return !checkIfStringContainsSpecialCharacters(String.valueOf(charWord.charAt(charWord.length() - 1)));
    }

    public static String loadJsonFromAssets(Context context, String jsonFileName) {
        try {

            // The ".json" extension is appended, so "countries" opens assets/countries.json.
            InputStream is = context.getAssets().open(jsonFileName + ".json");


            // The whole asset is read in one call sized by available(). On IOException the error
            // is logged and null is returned.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();


            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogExt.e(Util.class, e);
        }
        return null;
    }

    /**
     * Picks a pattern from two inputs: the stored defaultDateFormat and the page tag. "DMY" and
     * "YMD" have their own orders; anything else, including the empty default, puts the month
     * first. The locale comes from the stored languageCulture (default "en"), so month and weekday
     * names follow the chosen language.
     */
    public static String localizationDate(Date datetime, String page) {
        String selectedDateFormat = PreferenceStore.getPrefs(true).getString("defaultDateFormat", "");
        String cultureCode = PreferenceStore.getPrefs(true).getString("languageCulture", "en");
        Locale locale = LanguageUtils.getLocaleFromSelectedLanguage(cultureCode);
        SimpleDateFormat formatter;
        // "telehealth" puts the full weekday name in front; a null page throws here.
        if (page.equals("telehealth")) {
            if ("DMY".equals(selectedDateFormat)) {
                formatter = new SimpleDateFormat("EEEE, d MMMM, yyyy", locale);
            } else if ("YMD".equals(selectedDateFormat)) {
                formatter = new SimpleDateFormat("EEEE, yyyy, MMMM d", locale);
            } else {
                formatter = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale);
            }
        } else if (page.equals("birthdate")) {
            // Loads the registration configuration to learn how much of the birth date is
            // collected.
            List<RegistrationModel.Data> totalFields = ((RegistrationModel) MainApp.storageManager.getResourceManager().getRegistrationConfiguration().create(MainApp.appContext)).totalFields;
            int i = 0;
            // The loop does not stop at a match, so the last matching field wins: 0 means a full
            // date, 1 means month and year, 2 means year only. With "DMY" and a dobWithMonthYear
            // field, the result is the month name followed by a four-digit year.
            for (RegistrationModel.Data data : totalFields) {
                if (data.key.equals("dobWithMonthYear")) {
                    i = 1;
                } else if (data.key.equals("dobWithYear")) {
                    i = 2;
                }
            }
            if ("DMY".equals(selectedDateFormat)) {
                if (i == 0) {
                    formatter = new SimpleDateFormat("d MMMM yyyy", locale);
                } else if (i == 1) {
                    formatter = new SimpleDateFormat("MMMM yyyy", locale);
                } else {
                    formatter = new SimpleDateFormat("yyyy", locale);
                }
            } else if ("YMD".equals(selectedDateFormat)) {
                if (i == 0) {
                    formatter = new SimpleDateFormat("yyyy MMMM d", locale);
                } else if (i == 1) {
                    formatter = new SimpleDateFormat("yyyy MMMM", locale);
                } else {
                    formatter = new SimpleDateFormat("yyyy", locale);
                }
            } else {
                if (i == 0) {
                    formatter = new SimpleDateFormat("MMMM d, yyyy", locale);
                } else if (i == 1) {
                    formatter = new SimpleDateFormat("MMMM, yyyy", locale);
                } else {
                    formatter = new SimpleDateFormat("yyyy", locale);
                }
            }
        } else {
            // Any other page gets the plain date without a weekday.
            if ("DMY".equals(selectedDateFormat)) {
                formatter = new SimpleDateFormat("d MMMM yyyy", locale);
            } else if ("YMD".equals(selectedDateFormat)) {
                formatter = new SimpleDateFormat("yyyy MMMM d", locale);
            } else {
                formatter = new SimpleDateFormat("MMMM d, yyyy", locale);
            }
        }
        return formatter.format(datetime);
    }

    public static String localizationTime(Date datetime) {
        String selectedTimeFormat = PreferenceStore.getPrefs(true).getString("defaultTimeFormat", "");
        String cultureCode = PreferenceStore.getPrefs(true).getString("languageCulture", "en");
        Locale locale = LanguageUtils.getLocaleFromSelectedLanguage(cultureCode);
        SimpleDateFormat formatter;

        // "24hr" selects the 24-hour HH:mm clock. Any other stored value, including the empty
        // default, gives hh:mm with the locale's AM/PM marker.
        if ("24hr".equals(selectedTimeFormat)) {
            formatter = new SimpleDateFormat("HH:mm", locale);
        } else {
            formatter = new SimpleDateFormat("hh:mm a", locale);
        }

        return formatter.format(datetime);
    }

    public static String readHtml(String url) {
        if (url.contains("file:///")) {
            BufferedReader reader = null;
            StringBuilder text = new StringBuilder();
            try {
                URL mURL = new URL(url);
                reader = new BufferedReader(new InputStreamReader(mURL.openStream()));

                String line;
                // readLine strips line terminators and nothing adds them back, so the lines are
                // joined into a single string.
                while ((line = reader.readLine()) != null) {
                    text = text.append(line);
                }
                url = text.toString();
            } catch (IOException e) {
                // on failure the original value is returned
            } finally {
                // Closes the reader on both the success and failure paths; a close error is
                // printed and ignored.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return url;
    }

    public static void setLocalizationDateTime(Context mContext) {
        // Looks up the stored two-letter country code in the country list and copies that
        // country's default date and time formats into preferences. An empty stored code, a null
        // or empty list, or no match leaves the preferences unchanged. If several entries share
        // the code, the last one's values remain.
        List<CountryCode> countryList = MainApp.appComponents.getResourceBridge().getCountryCodes(mContext);
        String countryCode = PreferenceStore.getPrefs(true).getString("countryIsoCode2", "");
        if (null != countryList && !countryList.isEmpty()) {
            for (int i = 0; i < countryList.size(); i++) {
                String code = countryList.get(i).code;
                if (!countryCode.isEmpty() && countryCode.equals(code)) {
                    PreferenceStore.getPrefs(true).edit().putString("defaultDateFormat", countryList.get(i).defaultDateFormat).apply();
                    PreferenceStore.getPrefs(true).edit().putString("defaultTimeFormat", countryList.get(i).defaultTimeFormat).apply();
                }
            }
        }
    }

    public static void showAlertDialog(Context context, String mesage) {
        // Clears any dialog still in the shared slot, so only the newest one is tracked. The OK
        // button also goes through dismissAlertDialog and closes whatever the slot holds when it
        // is pressed.
        dismissAlertDialog();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        Sydalio.setAppCompatMessage(alertDialogBuilder, mesage);

        // set positive button
        Sydalio.setAppCompatPositiveButton(alertDialogBuilder, Sydalio.getStringForView(context.getResources(), R.string.label_ok),
                (dialog, id) -> dismissAlertDialog());

        mAlertDialog = alertDialogBuilder.create();
        // show() throws BadTokenException when the context's window is gone, for example after its
        // activity finished. The error is logged and the dialog does not appear.
        try {
            mAlertDialog.show();
        } catch (final WindowManager.BadTokenException ex) {
            Logger.log("showAlertDialog", ex.getMessage());
        }
    }

    /**
     * Non-cancelable two-button dialog kept in its own slot. The positive listener is called with
     * a null view, so it must not use that argument.
     */
    public static void showAlertDialogSingle(Context mContext, String title, String message, String positiveBtnText, String neutralBtnText, View.OnClickListener positiveCallBack) {
        dismissAlertDialogSingle();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        Sydalio.setAppCompatTitle(alertDialogBuilder, title);

        Sydalio.setAppCompatMessage(alertDialogBuilder, message);

        alertDialogBuilder.setCancelable(false);

        Sydalio.setAppCompatNegativeButton(alertDialogBuilder, neutralBtnText,
                (dialog, id) -> dismissAlertDialog());

        Sydalio.setAppCompatPositiveButton(alertDialogBuilder, positiveBtnText,
                (dialog, id) -> positiveCallBack.onClick(null));

        mAlertDialogSingle = alertDialogBuilder.create();
        try {
            mAlertDialogSingle.show();
        } catch (final WindowManager.BadTokenException ex) {
            Logger.log("showAlertDialog", ex.getMessage());
        }
    }

    public static void showProgressBar(Context context) {
        // The context must be an Activity, because it is cast to find the content view. The
        // overlay is added to the window's root view, not only the content area, and a full-size
        // RelativeLayout centres the bar within it.
        ViewGroup contentViewGroup = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        contentViewGroup = (ViewGroup) contentViewGroup.getRootView();

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setGravity(Gravity.CENTER);
        relativeLayout.addView(progressBar);

        contentViewGroup.addView(relativeLayout, params);
    }

    /**
     * Replaces any earlier general progress dialog before building a new one; isCancelable decides
     * whether the user can cancel it with back.
     */
    public static void showProgressDialog(Context mContext, String msg, boolean isCancelable) {
        Util.hideProgressDialog();
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(isCancelable);
        try {
            mProgressDialog.show();
        } catch (final WindowManager.BadTokenException ex) {
            Logger.log("showAlertDialog", ex.getMessage());
        }
    }

    /**
     * Follows the same lifecycle as showProgressDialog on the separate schedule slot, so a
     * schedule spinner and a general one can be on screen at once and closed separately.
     */
    public static void showScheduleProgressDialog(Context mContext, String msg, boolean isCancelable) {
        Util.hideScheduleProgressDialog();
        mScheduleProgressDialog = new ProgressDialog(mContext);
        mScheduleProgressDialog.setMessage(msg);
        mScheduleProgressDialog.setCancelable(isCancelable);
        try {
            mScheduleProgressDialog.show();
        } catch (final WindowManager.BadTokenException ex) {
            Logger.log("showAlertDialog", ex.getMessage());
        }
    }

    public static boolean validateEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        String emailPattern = "^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$";
        return email.matches(emailPattern);
    }

    public static boolean valideUrl(String url) {
        // find() accepts any substring that fits urlRergress, so "visit ab.cd now" returns true.
        // The pattern is compiled on every call, and a null argument throws.
        Pattern pattern = Pattern.compile(urlRergress);
        Matcher matcher = pattern.matcher(url);
        return matcher.find();
    }

    /**
     * Non-cancelable dialog in the shared slot. The negative button only closes it through
     * dismissAlertDialog, and the positive listener receives a null view.
     */
    public static void showAlertDialog(Context mContext, String title, String message, String positiveBtnText, String negativeBtnText, View.OnClickListener positiveCallBack) {
        dismissAlertDialog();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        Sydalio.setAppCompatTitle(alertDialogBuilder, title);

        Sydalio.setAppCompatMessage(alertDialogBuilder, message);

        alertDialogBuilder.setCancelable(false);

        Sydalio.setAppCompatNegativeButton(alertDialogBuilder, negativeBtnText,
                (dialog, id) -> dismissAlertDialog());

        Sydalio.setAppCompatPositiveButton(alertDialogBuilder, positiveBtnText,
                (dialog, id) -> positiveCallBack.onClick(null));

        mAlertDialog = alertDialogBuilder.create();
        try {
            mAlertDialog.show();
        } catch (final WindowManager.BadTokenException ex) {
            Logger.log("showAlertDialog", ex.getMessage());
        }
    }

    /**
     * Like the overload above, but the negative button calls negativeCallBack instead of
     * dismissAlertDialog; both listeners receive a null view.
     */
    public static void showAlertDialog(Context mContext, String title, String message, String positiveBtnText, String negativeBtnText, View.OnClickListener positiveCallBack, View.OnClickListener negativeCallBack) {
        dismissAlertDialog();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        Sydalio.setAppCompatTitle(alertDialogBuilder, title);

        Sydalio.setAppCompatMessage(alertDialogBuilder, message);

        alertDialogBuilder.setCancelable(false);

        Sydalio.setAppCompatNegativeButton(alertDialogBuilder, negativeBtnText,
                (dialog, id) -> negativeCallBack.onClick(null));

        Sydalio.setAppCompatPositiveButton(alertDialogBuilder, positiveBtnText,
                (dialog, id) -> positiveCallBack.onClick(null));

        mAlertDialog = alertDialogBuilder.create();
        try {
            mAlertDialog.show();
        } catch (final WindowManager.BadTokenException ex) {
            Logger.log("showAlertDialog", ex.getMessage());
        }
    }
}
