/*
 * Gson-mapped edit check carrying an id, a check, a type, min and max bounds, and a value. Numeric
 * fields are 0 when their keys are absent.
 */
package org.talberia.backbone.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataEditChecks implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("check")
    public String check;

    @SerializedName("type")
    public String type;

    @SerializedName("min")
    public int min;

    @SerializedName("max")
    public int max;

    @SerializedName("value")
    public String value;

    @SerializedName("EQUAL")
    public int EQUAL;

}
