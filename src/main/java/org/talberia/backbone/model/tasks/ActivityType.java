/*
 * Enumerates the activities a test can run, each with its own display string from toString;
 * names() collects those strings for every constant in declaration order.
 */
package org.talberia.backbone.model.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * The ActivityType is the activity you want to run for your test.
 */
public enum ActivityType {
    SPIRO_METER,
    SPIRO_METER_FVC,
    GP_SKIN_BARRIER,
    SPIRO_METER_FEV1;

    /**
     * Uses the overridden toString rather than name(), so SPIRO_METER contributes "MirSpirometer";
     * a new list is built on each call.
     */
    public static List<String> names() {
        ActivityType[] values = ActivityType.values();
        List<String> list = new ArrayList<>();
        for (ActivityType value : values) {
            list.add(value.toString());
        }
        return list;
    }

    @Override
    public String toString() {
        switch (this) {
            case SPIRO_METER:
                return "MirSpirometer";
            case SPIRO_METER_FVC:
                return "MirSpirometerFVC";
            case SPIRO_METER_FEV1:
                return "MirSpirometerFEV1";
            case GP_SKIN_BARRIER:
                return "Skin Health Activity";
            default:
                return super.toString();
        }
    }
}
