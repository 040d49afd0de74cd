/*
 * Drives the Profile tab of a home screen that HomeSupport.signedIn(3) produced for a new
 * participant on study day 3. One test covers the name, SMS opt-in, language, feedback, sharing
 * and withdrawal. The others cover adding a second account, switching between accounts, logging
 * out, and listing a saved phone account. openProfile, accounts and secondAccountAdded are helpers
 * the tests share; secondAccountAdded chains the selection, confirmation, onboarding and sign-in
 * screens through AppFlow.next. Each step waits with AppFlow.waitUntil for its asynchronous result
 * on the backend participant or in the UI before the next one starts.
 */
package com.thread.TURBO.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.eligibility.SignUpTaskActivity;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.login.LoginSupport;
import com.thread.TURBO.onboarding.OnboardingActivity;
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity;
import com.thread.TURBO.ui.DisplaySelectedLanguageActivity;
import com.thread.TURBO.ui.FeedbackActivity;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.SmsToggleChangeActivity;
import com.thread.TURBO.ui.fragment.profile.ProfileFragment;
import com.thread.TURBO.ui.fragment.profile.accounts.AccountListFragment;
import com.thread.TURBO.ui.fragment.thankyou.ThankYouFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import backend.StudyBackend;

/**
 * Profile (the last tab of the home screen), from the app's start: the name edited and saved, the SMS
 * opt-in, the language, feedback, spreading the word, withdrawal with its thank-you page; a second account
 * added from the accounts list and a switch back to the first; logout.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * Selecting the tab adds the profile fragment under its class name as tag; the idle runs that
     * transaction, and without it the lookup below would return null.
     */
    static ProfileFragment openProfile(MainActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_profile);
        AppFlow.idle();
        return (ProfileFragment) home.getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName());
    }

    @Test
    public void theParticipantEditsTheProfileGivesFeedbackAndWithdraws() throws Exception {
        MainActivity home = HomeSupport.signedIn(3);
        StudyBackend.Participant p = HomeSupport.participant;
        ProfileFragment profile = openProfile(home);
        assertTrue(AppFlow.texts(home).contains(p.email));

        ((EditText) profile.getView().findViewById(R.id.profile_first_name)).setText("Ada");
        ((EditText) profile.getView().findViewById(R.id.profile_last_name)).setText("Lovelace");
        profile.getView().findViewById(R.id.profile_save).performClick();
        // Waits for lastName, which the save sends together with firstName, then checks the first
        // name.
        AppFlow.waitUntil("the saved name", () -> p.meta.has("lastName"));
        assertEquals("Ada", p.meta.get("firstName").getAsString());

        profile.getView().findViewById(R.id.profile_sms).performClick();
        SmsToggleChangeActivity sms = AppFlow.next(home, SmsToggleChangeActivity.class);
        // Both settings (SMS, verification SMS) loaded: they share one progress dialog, which the first answer hides.
        AppFlow.waitUntil("the SMS setting", () -> org.robolectric.shadows.ShadowLog.getLogs().stream()
                .filter(l -> logging.LogTags.DEFAULT.equals(l.tag) && "Getting messaging preference.".equals(l.msg)).count() == 2);
        ((SwitchCompat) sms.findViewById(R.id.switchMessageToggleButton)).setChecked(true);
        // The app's answer too (an alert with the server's message): coming later, it would be the last dialog and
        // take the press meant for the withdrawal's confirmation below.
        AppFlow.waitUntil("the SMS opt-in", () -> p.optInSms && "SMS setting saved".equals(AppFlow.dialogMessage()));

        profile.getView().findViewById(R.id.profile_language).performClick();
        // The study declares English as its only language, so that is the one listed.
        assertTrue(AppFlow.texts(AppFlow.next(home, DisplaySelectedLanguageActivity.class)).contains("English"));

        profile.getView().findViewById(R.id.profile_feedback).performClick();
        FeedbackActivity feedback = AppFlow.next(home, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.ll_container).getFocusables(android.view.View.FOCUS_DOWN).get(0)).setText("More reminders");
        feedback.findViewById(R.id.bt_send).performClick();
        AppFlow.waitUntil("the feedback", () -> p.records("feedback").size() == 1);
        assertTrue(p.records("feedback").toString().contains("More reminders"));

        profile.getView().findViewById(R.id.profile_spread_word).performClick();
        AppFlow.idle();
        // The row comes from the sharingOptions e-mail entry in learn_more.json; row scrolls the
        // list to it and throws if it is missing.
        HomeSupport.row(home.findViewById(R.id.rv_spread_word), "Share via Email").performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        // The started intent carries the e-mail intent in EXTRA_INTENT, and that inner intent is
        // the one checked.
        assertEquals(Intent.ACTION_SENDTO, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Pops the spread-the-word fragment so the profile's views are shown again for the
        // withdrawal.
        home.getSupportFragmentManager().popBackStackImmediate();

        profile.getView().findViewById(R.id.profile_withdraw).performClick();
        AppFlow.idle();
        // Presses the positive button of the latest dialog, the withdrawal confirmation, which is
        // why the SMS answer had to arrive first.
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        AppFlow.waitUntil("the thank-you page", () -> home.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container) instanceof ThankYouFragment);
        // The backend's record of the participant is what proves the withdrawal reached the
        // server.
        assertEquals("WITHDRAWN", p.status);
    }

    /** The profile's accounts list, opened: its rows. */
    static RecyclerView accounts(ProfileFragment profile) {
        profile.getView().findViewById(R.id.profile_accounts).performClick();
        AppFlow.idle();
        // The accounts list lives in a dialog fragment, so its rows are found in the dialog and
        // not in the fragment's view.
        return ((AccountListFragment) profile.getChildFragmentManager().findFragmentByTag(AccountListFragment.class.getName()))
                .getDialog().findViewById(R.id.rv_accounts);
    }

    /** A second participant's account added from the accounts list and signed in: its home screen. */
    static MainActivity secondAccountAdded(MainActivity home) throws Exception {
        HomeSupport.row(accounts(openProfile(home)), "Add an account").performClick();
        AppFlow.idle();
        // The start screen is built by hand from the intent the row's tap started, since
        // Robolectric only records that intent.
        CountryAndLanguageSelectionActivity select = AppFlow.current(Robolectric.buildActivity(CountryAndLanguageSelectionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get());
        select.findViewById(R.id.nextBtn).performClick();
        LanguageConfirmationActivity confirm = AppFlow.next(select, LanguageConfirmationActivity.class);
        confirm.findViewById(R.id.btn_confirm).performClick();
        OnboardingActivity onboarding = AppFlow.next(confirm, OnboardingActivity.class);
        // Created directly on the backend; the nanoTime in the e-mail keeps it distinct from the
        // first participant and from earlier runs.
        StudyBackend.Participant second = HomeSupport.backend.addParticipant(LoginSupport.STUDY,
                "second" + System.nanoTime() + "@example.org", LoginSupport.PASSWORD);
        second.languageId = "en";
        second.countryId = "us";
        SignUpTaskActivity signIn = LoginSupport.typeSignIn(onboarding, second.email, second.password);
        AppFlow.waitUntil("the second account signed in", signIn::isFinishing);
        // The finished sign-in's result is handed back to onboarding explicitly, which then goes
        // on to the home screen.
        AppFlow.returnResult(signIn, onboarding);
        MainActivity secondHome = AppFlow.next(onboarding, MainActivity.class);
        // The bridge now answers with the second participant's pid, so the new sign-in replaced
        // the active account.
        assertEquals(second.pid, MainApp.storageManager.getBridge().getParticipantId());
        return secondHome;
    }

    @Test
    public void anAddedAccountAndTheFirstOneAreSwitchedBetween() throws Exception {
        MainActivity home = HomeSupport.signedIn(3);
        StudyBackend.Participant first = HomeSupport.participant;
        MainActivity secondHome = secondAccountAdded(home);

        // The first account, picked from the list, after the device's PIN and a confirmation.
        HomeSupport.row(accounts(openProfile(secondHome)), first.email).performClick();
        AppFlow.idle();
        // The PIN entry is a private field of the activity, reached by reflection; typing the PIN
        // that LoginSupport set leads to the confirmation dialog.
        View pin = ReflectionHelpers.getField(secondHome, "pinCodeLayout");
        ((EditText) pin.findViewById(R.id.pincode)).setText(LoginSupport.PIN);
        AppFlow.waitUntil("the confirmation", () -> secondHome.getString(R.string.profile_switch_account_confirm).equals(AppFlow.dialogMessage()));
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        // Switching finishes the second account's home; the first account's home is started as a
        // new MainActivity, checked below.
        AppFlow.waitUntil("the first account's home", secondHome::isFinishing);
        assertEquals(first.pid, MainApp.storageManager.getBridge().getParticipantId());
        assertEquals(MainActivity.class.getName(), shadowOf(secondHome).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * In a study of one language and one country (no country choice), on a device without a PIN code, the
     * added account's logout switches back to the first account.
     */
    @Test
    public void logoutOfAnAddedAccountWithoutAPinCodeSwitchesToTheFirst() throws Exception {
        MainActivity home = HomeSupport.signedIn(3);
        StudyBackend.Participant first = HomeSupport.participant;
        MainActivity secondHome = secondAccountAdded(home);
        PreferenceStore.getPrefs(true).edit().putBoolean("country", false).apply(); // as a one-country study's download leaves it
        // Without a stored PIN code, logout cannot ask for one before switching accounts.
        MainApp.storageManager.getStorageAccess().removePinCode(secondHome); // the PIN code forgotten
        openProfile(secondHome).getView().findViewById(R.id.profile_logout).performClick();
        AppFlow.waitUntil("the first account's home", secondHome::isFinishing);
        assertEquals(first.pid, MainApp.storageManager.getBridge().getParticipantId());
    }

    /** A phone account saved on a device that holds an e-mail account joins it in the accounts list. */
    @Test
    public void aPhoneAccountIsListedBesideTheEmailAccount() throws Exception {
        MainActivity home = HomeSupport.signedIn(3);
        // Stores an account by phone number only; the two null arguments leave its other fields
        // empty.
        MainApp.appComponents.getAccountManager().saveAccount(null, null, "0472666234");
        RecyclerView list = accounts(openProfile(home));
        // row throws an AssertionError when no row shows the text, so these two calls are the
        // test's assertions.
        HomeSupport.row(list, HomeSupport.participant.email);
        HomeSupport.row(list, "0472666234");
    }

    @Test
    public void logoutClearsTheDeviceAndOpensTheStartScreen() throws Exception {
        MainActivity home = HomeSupport.signedIn(3);
        openProfile(home).getView().findViewById(R.id.profile_logout).performClick();
        // Logout finishes the home screen; the next started activity shows where the app went.
        AppFlow.waitUntil("the start screen", home::isFinishing);

        assertEquals(CountryAndLanguageSelectionActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The signed-in flag reads false after logout, with false also as the default when the key
        // is absent.
        assertEquals(false, PreferenceStore.getOrDefault(PrefKeys.IS_SIGNED_IN, false));
    }
}
