package events;

import com.thread.TURBO.ui.fragment.CountryLanguageSelection.Language;

/**
 * Posted on the EventBus when a language is picked in LanguageListFragment; position indexes
 * SplashActivity.languageItems.
 */
public class LanguageSelectedEvent {
    private final Language language;
    /**
     * position indexes SplashActivity.languageItems, so it holds only while that list is
     * unchanged.
     */
    private final int position;

    public LanguageSelectedEvent(Language language, int position) {
        this.language = language;
        this.position = position;
    }

    public Language getLanguage() {
        return language;
    }

    public int getPosition() {
        return position;
    }
}
