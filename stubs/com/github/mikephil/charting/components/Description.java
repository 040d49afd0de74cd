// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only): the members the app calls.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
