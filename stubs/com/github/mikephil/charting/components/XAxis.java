// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only): the members the app calls.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
