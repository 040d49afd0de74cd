package events;

import com.thread.TURBO.ui.fragment.CountryLanguageSelection.Country;

/**
 * Posted on the EventBus when a country is picked in CountryListFragment; position indexes
 * SplashActivity.countryItems.
 */
public class CountrySelectedEvent {
    private final Country country;
    /**
     * position indexes SplashActivity.countryItems, so it holds only while that list is unchanged.
     */
    private final int position;

    public CountrySelectedEvent(Country country, int position) {
        this.country = country;
        this.position = position;
    }

    public Country getCountry() {
        return country;
    }

    public int getPosition() {
        return position;
    }
}
