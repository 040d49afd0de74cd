/*
 * Plain pair of target and actual float values, set by the constructor or setters, with no
 * serialization annotations.
 */
package com.thread.TURBO.model;

public class SpiroData {

    private float target;
    private float actual;

    public SpiroData(float target, float actual) {
        this.target = target;
        this.actual = actual;
    }

    public float getActual() {
        return actual;
    }

    public float getTarget() {
        return target;
    }

    public void setActual(float actual) {
        this.actual = actual;
    }

    public void setTarget(float target) {
        this.target = target;
    }

}
