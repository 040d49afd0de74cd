/*
 * Robolectric tests of the first launch: SplashActivity leads to the country and language screen,
 * then to the language confirmation and the onboarding pages, all served by a local StudyBackend.
 * The static lists SplashActivity.countryItems and languageItems are shared state that the tests
 * poll until loads finish. Choosing a language finishes the screen and opens a new one, so the
 * tests follow the live instance through AppFlow.current.
 */
package com.thread.TURBO.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;


import com.thread.TURBO.R;
import com.thread.TURBO.onboarding.OnboardingActivity;
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StudyBackend;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchJobTest {

    private StudyBackend backend;

    @Before
    public void firstLaunch() {
        // A fresh backend for each test.
        backend = LoginSupport.backend();
    }

    @Test
    public void chooseCountryAndLanguageConfirmAndReachOnboarding() {
        CountryAndLanguageSelectionActivity select = toCountryAndLanguage();

        AppFlow.pick(select, R.id.country_container, 0); // sorted by name: Canada first
        CountryAndLanguageSelectionActivity before = select;
        AppFlow.waitUntil("Canada's languages", () -> SplashActivity.languageItems.size() == 2);
        // The screen may have been replaced while loading; the test continues on the one now
        // showing.
        select = AppFlow.current(before);
        AppFlow.pick(select, R.id.language_container, 1); // English, French
        CountryAndLanguageSelectionActivity beforeFrench = select;
        // Choosing French finishes this screen so it reopens in French.
        AppFlow.waitUntil("the screen in French", beforeFrench::isFinishing);
        select = AppFlow.current(beforeFrench);

        assertEquals("Canada", ((TextView) select.findViewById(R.id.country_value)).getText().toString());
        // Mode 0 is MODE_PRIVATE, the file where the app keeps the chosen country and language.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0);
        assertEquals("ca", prefs.getString("countryId", null));
        assertEquals("fr", prefs.getString("languageId", null));
        assertEquals("French", ((TextView) select.findViewById(R.id.language_value)).getText().toString());
        // The country's base URL is the local backend, so the later fetches go there.
        assertEquals(backend.url(), prefs.getString("countryBaseURL", null));
        assertTrue(select.findViewById(R.id.nextBtn).isEnabled());

        select.findViewById(R.id.nextBtn).performClick();
        LanguageConfirmationActivity confirm = AppFlow.next(select, LanguageConfirmationActivity.class);
        assertEquals("Canada", ((TextView) confirm.findViewById(R.id.country_name)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        OnboardingActivity onboarding = AppFlow.next(confirm, OnboardingActivity.class);
        // First launch: the study's files are fetched, then the pages open on them.
        AppFlow.waitUntil("the study's files", () -> onboarding.isFinishing());
        OnboardingActivity pages = AppFlow.current(onboarding);
        assertTrue(AppFlow.texts(pages).contains("Welcome to the study"));
    }

    @Test
    public void aCountryWithoutLanguagesOfItsOwnOffersTheStudysLanguages() {
        // A separate backend whose Mexico names no language; try/finally stops it even when an
        // assertion fails.
        StudyBackend other = StudyBackend.start();
        try {
            other.addStudy(LoginSupport.STUDY, LoginSupport.VERSION)
                    .language("en", "English", "en-US").language("fr", "French", "fr-FR")
                    .country("us", "United States", "US", "USA", "en").country("mx", "Mexico", "MX", "MEX");
            // The app now talks to this backend instead of the one from @Before.
            TestBackend.pointAppAt(other);
            CountryAndLanguageSelectionActivity select = toCountryAndLanguage();

            AppFlow.pick(select, R.id.country_container, 0); // sorted by name: Mexico first
            // The fetched list is published to SplashActivity when Mexico's (empty) answer has come.
            AppFlow.waitUntil("Mexico's languages", () -> SplashActivity.languageItems == select.languageItems);

            // Mexico's empty answer falls back to the study's two languages, English and French.
            assertEquals(2, SplashActivity.languageItems.size());
            assertTrue(select.findViewById(R.id.nextBtn).isEnabled());
        } finally {
            other.stop();
        }
    }

    /** From the launcher to the country and language screen, the study's two countries loaded. */
    private static CountryAndLanguageSelectionActivity toCountryAndLanguage() {
        // setup() runs create, start and resume, so the splash starts loading at once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CountryAndLanguageSelectionActivity select = AppFlow.next(splash, CountryAndLanguageSelectionActivity.class);
        // The list is null until the load ends, so it is checked before its size.
        AppFlow.waitUntil("the countries", () -> SplashActivity.countryItems != null && SplashActivity.countryItems.size() == 2);
        return AppFlow.current(select);
    }
}
