/*
 * An ArrayList of CountryCode; its countryCodes field is a separate list, apart from the elements
 * of this one.
 */
package com.thread.TURBO.model;

import java.util.ArrayList;

public class CountryCodeList extends ArrayList<CountryCode> {

    public ArrayList<CountryCode> countryCodes;
}
