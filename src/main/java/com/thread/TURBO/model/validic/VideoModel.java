/*
 * A Serializable bean for one video step. It holds string fields for text, thumbnail, step type,
 * time, step id and several file paths, plus a flag for whether text is enabled. Each field has a
 * getter and a setter, and nothing is validated or derived.
 */
package com.thread.TURBO.model.validic;

import java.io.Serializable;

public class VideoModel implements Serializable {

     /**
      * These fields are package-private, so same-package code can bypass the accessors. Because
      * the class is Serializable, every field is written out with the object, and so is the flag.
      */
     String text;
     String thumbnail;
     String stepType;
     String time;
     String stepId;
     String thumbnailPath;
     String path;
     String viewPath;
     String name;
     /**
      * Starts false, and only setTextEnable changes it. Its accessors drop the is prefix,
      * following the bean convention for booleans.
      */
     boolean isTextEnable = false;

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

    public String getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getTime() {
        return time;
    }

    public String getViewPath() {
        return viewPath;
    }

    /**
     * Returns the flag exactly as last set, or false if it was never set.
     */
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

    /**
     * Sets the value that isTextEnable() returns.
     */
    public void setTextEnable(boolean textEnable) {
        isTextEnable = textEnable;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setViewPath(String viewPath) {
        this.viewPath = viewPath;
    }
}
