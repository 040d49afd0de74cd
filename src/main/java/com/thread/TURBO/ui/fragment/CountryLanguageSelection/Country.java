/*
 * Plain data holder for one entry in the country picker, with a get and set pair for each field. A
 * separate selected flag tracks what the list shows as checked.
 */
package com.thread.TURBO.ui.fragment.CountryLanguageSelection;

public class Country {

    private String countryId;
    private String locale;
    private String name;
    private String localName;
    /**
     * Boxed Boolean, so unlike featured it can also be null.
     */
    private Boolean enabled;
    private String isoCode;
    private String region;
    private boolean featured;
    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * CountryAdapter compares this with the stored countryId preference, so it must be non-null
     * for any item bound while that preference is set.
     */
    public String getCountryId() {
        return countryId;
    }

    public String getName() {
        return name;
    }

    public String getLocalName() {
        return localName;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getRegion() {
        return region;
    }

    public boolean isFeatured() {
        return featured;
    }

    /**
     * UI-only flag. CountryAdapter rewrites it on each bind whenever a countryId preference is
     * stored, and otherwise it keeps whatever was last set.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
