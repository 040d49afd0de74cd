/*
 * Step that the step framework shows with BluetoothOffStepLayoutiHealth, returned from
 * getStepLayoutClass; it holds only its identifier.
 */
package com.thread.TURBO.ui.layout.ihealth;

import org.talberia.backbone.step.Step;

public class BluetoothOffStepiHealth extends Step {


    public BluetoothOffStepiHealth(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return BluetoothOffStepLayoutiHealth.class;
    }
}
