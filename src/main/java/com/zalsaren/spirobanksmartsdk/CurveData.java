/*
 * Holds the values of one PEF/FEV1 test result in the units given on its getters; instances are
 * read-only once built.
 */
package com.zalsaren.spirobanksmartsdk;

/**
 * Result of a PEF/FEV1 test (packet 0xD2): extrapolated volume in ml (bytes 5..6), time to peak in
 * ms (7..8), PEF in cl/s (9..10), FEV1 in cl (11..12) and the quality flags (13..14).
 */
public class CurveData {

    private final int pefTime;

    private final int pef;

    private final int extrapolatedVolume;

    private final int fev1;

    private final int qualityFlags;

    /**
     * Protected, so only code in this package or in subclasses creates instances, passing values
     * already converted to the units below.
     */
    protected CurveData(int pefTime, int pef, int extrapolatedVolume, int fev1, int qualityFlags) {
        this.pefTime = pefTime;
        this.pef = pef;
        this.extrapolatedVolume = extrapolatedVolume;
        this.fev1 = fev1;
        this.qualityFlags = qualityFlags;
    }

    /** Quality flags. */
    public int getQualityFlags() {
        return qualityFlags;
    }

    /** PEF, cl/s. */
    public int getPef() {
        return pef;
    }

    /** FEV1, cl. */
    public int getFev1() {
        return fev1;
    }

    /** Extrapolated volume, ml. */
    public int getExtrapolatedVolume() {
        return extrapolatedVolume;
    }

    /** Time to peak flow, ms. */
    public int getPefTime() {
        return pefTime;
    }
}
