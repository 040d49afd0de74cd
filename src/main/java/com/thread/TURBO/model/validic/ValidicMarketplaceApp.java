/*
 * Public fields for one marketplace app: display text, logo, tagline, type, a connected flag and
 * its connect and disconnect URLs.
 */
package com.thread.TURBO.model.validic;

public class ValidicMarketplaceApp {
    public String display_name;
    public String logo_url;
    public boolean connected;
    public String type;
    public String connect_url;
    public String disconnect_url;
    public String tagline;
}
