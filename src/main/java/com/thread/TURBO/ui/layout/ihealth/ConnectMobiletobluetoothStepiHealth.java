/*
 * Step that the step framework shows with ConnectMobiletobluetoothStepLayoutiHealth, returned from
 * getStepLayoutClass; it holds only its identifier.
 */
package com.thread.TURBO.ui.layout.ihealth;

import org.talberia.backbone.step.Step;

public class ConnectMobiletobluetoothStepiHealth extends Step {

    public ConnectMobiletobluetoothStepiHealth(String identifier) {
        super(identifier);
    }

    @Override
    public Class getStepLayoutClass() {
        return ConnectMobiletobluetoothStepLayoutiHealth.class;
    }
}
