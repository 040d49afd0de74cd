package com.thread.TURBO.ui.layout.gpskin;

import org.talberia.backbone.step.Step;

/**
 * Step whose only role is to pick ConnectDeviceStepLayoutGpSkin as its view; the identifier keys
 * this step's result in the task result.
 */
public class ConnectDeviceStepGpSkin extends Step {
    /**
     * Create a Step instance with an identifier that is unique within this task. This
     * identifier is part of the result in the task results and can be used to lookup results in a
     * task result.
     *
     * @param identifier The identifier used to reference this step in the task results.
     */
    public ConnectDeviceStepGpSkin(String identifier) {
        super(identifier);
    }

    /**
     * The framework creates the layout from this class, so the class needs a constructor the
     * framework can call.
     */
    @Override
    public Class getStepLayoutClass() {
        return ConnectDeviceStepLayoutGpSkin.class;
    }
}
