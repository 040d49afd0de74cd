/*
 * Step that the step framework shows with BluetoothSucessfulStepLayoutiHealth, returned from
 * getStepLayoutClass; it holds only its identifier.
 */
package com.thread.TURBO.ui.layout.ihealth;

import org.talberia.backbone.step.Step;

public class BluetoothSucessfulStepiHealth extends Step {


    public BluetoothSucessfulStepiHealth(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return BluetoothSucessfulStepLayoutiHealth.class;
    }
}
