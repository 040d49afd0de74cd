/*
 * Carries one audio item tied to a step: where its file is stored and where it is shown, its name
 * and time, the step id and step type, and optional text that isTextEnable switches on. It
 * implements Serializable, so a whole instance can go through Java serialization. The fields are
 * package-private, so code in this package can also reach them without the accessors.
 */
package com.thread.TURBO.model;

import java.io.Serializable;

public class AudioModel implements Serializable {
    String path;
    String viewPath;
    String name;
    String time;
     String stepId;
    String stepType;
    String text;
    /**
     * This starts false, so the text stays off until setTextEnable(true) is called.
     */
    boolean isTextEnable=false;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getStepId() {
        return stepId;
    }

    public String getStepType() {
        return stepType;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getViewPath() {
        return viewPath;
    }

    public boolean isTextEnable() {
        return isTextEnable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public void setStepType(String stepType) {
        this.stepType = stepType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextEnable(boolean textEnable) {
        isTextEnable = textEnable;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setViewPath(String viewPath) {
        this.viewPath = viewPath;
    }
}
