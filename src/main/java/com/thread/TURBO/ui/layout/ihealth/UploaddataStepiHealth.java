/*
 * Step whose only behaviour is naming UploaddataStepLayoutiHealth as the layout the task framework
 * shows for it.
 */
package com.thread.TURBO.ui.layout.ihealth;

import org.talberia.backbone.step.Step;

public class UploaddataStepiHealth extends Step {
    public UploaddataStepiHealth(String identifier) {
        super(identifier);
    }


    @Override
    public Class getStepLayoutClass() {
        return UploaddataStepLayoutiHealth.class;
    }

}
