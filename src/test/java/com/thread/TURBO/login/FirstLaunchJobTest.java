package com.thread.TURBO.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.thread.TURBO.R;
import com.thread.TURBO.onboarding.OnboardingActivity;
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.SplashActivity;
import com.thread.TURBO.ui.fragment.CountryLanguageSelection.CountryListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StudyBackend;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchJobTest {

    private StudyBackend backend;

    @Before
    public void startBackend() {
        backend = StudyBackend.start();
        backend.addStudy("47745f36-999b-4b51-9229-68aac2077336", "6081586b-a7d6-4944-a258-6b02bd3d9b5b")
                .language("en", "English", "en-US").language("fr", "French", "fr-FR")
                .country("us", "United States", "US", "USA", "en")
                .country("ca", "Canada", "CA", "CAN", "en", "fr");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0);
        prefs.edit().putBoolean("country", true).putString("countryBaseURL", backend.url())
                .putString("baseUrlServerless", backend.url()).commit();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void chooseCountryAndLanguageConfirmAndReachOnboarding() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CountryAndLanguageSelectionActivity select = AppFlow.next(splash, CountryAndLanguageSelectionActivity.class);
        AppFlow.waitUntil("the countries", () -> SplashActivity.countryItems != null && SplashActivity.countryItems.size() == 2);
        select = AppFlow.current(select);

        select.findViewById(R.id.country_container).performClick();
        AppFlow.idle();
        CountryListFragment picker = (CountryListFragment) select.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = picker.getView().findViewById(R.id.rv_selection);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // sorted: Canada first
        CountryAndLanguageSelectionActivity before = select;
        AppFlow.waitUntil("Canada's languages", () -> SplashActivity.languageItems != null && SplashActivity.languageItems.size() == 2);
        select = AppFlow.current(before);

        assertEquals("Canada", ((TextView) select.findViewById(R.id.country_value)).getText().toString());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0);
        assertEquals("ca", prefs.getString("countryId", null));
        assertEquals(backend.url(), prefs.getString("countryBaseURL", null));
        assertTrue(select.findViewById(R.id.nextBtn).isEnabled());

        select.findViewById(R.id.nextBtn).performClick();
        LanguageConfirmationActivity confirm = AppFlow.next(select, LanguageConfirmationActivity.class);
        assertEquals("Canada", ((TextView) confirm.findViewById(R.id.country_name)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        AppFlow.next(confirm, OnboardingActivity.class);
    }
}
