/*
 * Describes one country entry: its name and two ISO codes, its group and type, the study and
 * instance it belongs to, two base URLs, and the pinpoint and telehealth switches. No field is
 * annotated, so when Gson fills it, the JSON keys must match the field names, including
 * country_id. Every field has a getter and a setter that never check values, and toString prints
 * them all.
 */
package com.thread.TURBO.model;

public class Countrylistmodel {
    /**
     * This is a boxed Boolean, so it stays null when its key is missing, and unboxing it in a
     * condition without a null check throws NullPointerException.
     */
    private Boolean isPinpointEnable;

    private String baseUrlServerless;

    /**
     * This is kept as a String rather than a boolean, so callers compare the text, and its allowed
     * values are not fixed here.
     */
    private String active;

    private String countryGroupId;

    private String countryType;

    private Boolean isTelehealthEnabled;

    private String groupName;

    private String baseUrl;

    private String instanceId;

    private String isoCode2;

    private String isoCode3;

    private String name;

    private String studyId;

    /**
     * This field uses an underscore instead of camelCase, and its accessors keep that name, as in
     * getCountry_id.
     */
    private String country_id;

    public Boolean getIsPinpointEnable ()
    {
        return isPinpointEnable;
    }

    public void setIsPinpointEnable (Boolean isPinpointEnable)
    {
        this.isPinpointEnable = isPinpointEnable;
    }

    public String getBaseUrlServerless ()
    {
        return baseUrlServerless;
    }

    public void setBaseUrlServerless (String baseUrlServerless)
    {
        this.baseUrlServerless = baseUrlServerless;
    }

    public String getActive ()
    {
        return active;
    }

    public void setActive (String active)
    {
        this.active = active;
    }

    public String getCountryGroupId ()
    {
        return countryGroupId;
    }

    public void setCountryGroupId (String countryGroupId)
    {
        this.countryGroupId = countryGroupId;
    }

    public String getCountryType ()
    {
        return countryType;
    }

    public void setCountryType (String countryType)
    {
        this.countryType = countryType;
    }

    /**
     * This can return null in the same way as getIsPinpointEnable.
     */
    public Boolean getIsTelehealthEnabled ()
    {
        return isTelehealthEnabled;
    }

    public void setIsTelehealthEnabled (Boolean isTelehealthEnabled)
    {
        this.isTelehealthEnabled = isTelehealthEnabled;
    }

    public String getGroupName ()
    {
        return groupName;
    }

    public void setGroupName (String groupName)
    {
        this.groupName = groupName;
    }

    public String getBaseUrl ()
    {
        return baseUrl;
    }

    public void setBaseUrl (String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    public String getInstanceId ()
    {
        return instanceId;
    }

    public void setInstanceId (String instanceId)
    {
        this.instanceId = instanceId;
    }

    public String getIsoCode2 ()
    {
        return isoCode2;
    }

    public void setIsoCode2 (String isoCode2)
    {
        this.isoCode2 = isoCode2;
    }

    public String getIsoCode3 ()
    {
        return isoCode3;
    }

    public void setIsoCode3 (String isoCode3)
    {
        this.isoCode3 = isoCode3;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getStudyId ()
    {
        return studyId;
    }

    public void setStudyId (String studyId)
    {
        this.studyId = studyId;
    }

    public String getCountry_id ()
    {
        return country_id;
    }

    public void setCountry_id (String country_id)
    {
        this.country_id = country_id;
    }

    /**
     * Prints every field as name = value under the label ClassPojo; string concatenation turns
     * null fields into the word null instead of throwing.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [isPinpointEnable = "+isPinpointEnable+", baseUrlServerless = "+baseUrlServerless+", active = "+active+", countryGroupId = "+countryGroupId+", countryType = "+countryType+", isTelehealthEnabled = "+isTelehealthEnabled+", groupName = "+groupName+", baseUrl = "+baseUrl+", instanceId = "+instanceId+", isoCode2 = "+isoCode2+", isoCode3 = "+isoCode3+", name = "+name+", studyId = "+studyId+", country_id = "+country_id+"]";
    }
}
