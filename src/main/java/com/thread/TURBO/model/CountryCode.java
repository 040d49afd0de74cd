package com.thread.TURBO.model;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so all fields must be too; the Drawable field is not a Serializable type.
 */
public class CountryCode implements Serializable {

    @SerializedName("name")
    public String name;
    @SerializedName("code")
    public String code;
    @SerializedName("dial_code")
    public String dial_code;
    @SerializedName("image")
    public String image;
    @SerializedName("defaultDateFormat")
    public String defaultDateFormat;
    @SerializedName("defaultTimeFormat")
    public String defaultTimeFormat;
   /**
    * The flag shown next to the country (CountryCodeAdapter). Set in code, never read from JSON:
    * transient keeps Gson from reflecting into Drawable, which a JDK with strong encapsulation
    * refuses (java.lang.ref.Reference#referent).
    */
    public transient Drawable imageFile;
}
