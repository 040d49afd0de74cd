/*
 * Lists the task kinds and maps each one to a lowercase string through toString.
 */
package org.talberia.backbone.model.tasks;

public enum TaskType {
    ACTIVITY,
    SURVEY,
    TRUCLINIC,
    EPRO,
    EDRO,
    TELEHEALTH;

    @Override
    public String toString() {
        // Every constant has its own case, so TELEHEALTH prints as "telehealth" while name() still
        // gives the uppercase form.
        switch (this) {
            case ACTIVITY:
                return "activity";
            case SURVEY:
                return "survey";
            case TRUCLINIC:
                return "truclinic";
            case EPRO:
                return "epro";
            case EDRO:
                return "edro";
            case TELEHEALTH:
                return "telehealth";
            default:
                return super.toString();
        }
    }
}
