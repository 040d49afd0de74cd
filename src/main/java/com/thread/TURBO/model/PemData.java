/*
 * Holds two path strings, one labelled for Android and one for iOS, both null until set.
 */
package com.thread.TURBO.model;

public class PemData {

    private String androidpath;

    private String iospath;

    public String getAndroidpath() {
        return this.androidpath;
    }

    public String getIospath() {
        return this.iospath;
    }

    public void setAndroidpath(String androidpath) {
        this.androidpath = androidpath;
    }

    public void setIospath(String iospath) {
        this.iospath = iospath;
    }

    @Override
    public String toString() {
        // Prints, for example, "ClassPojo [iospath = a, androidpath = null]" when only the iOS
        // path is set.
        return "ClassPojo [iospath = " + iospath + ", androidpath = " + androidpath + "]";
    }
}
