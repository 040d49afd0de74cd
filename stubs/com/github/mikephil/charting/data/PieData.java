// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only): the members the app calls.
package com.github.mikephil.charting.data;

public class PieData {
}
