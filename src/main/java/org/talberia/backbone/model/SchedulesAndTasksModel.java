package org.talberia.backbone.model;

import org.talberia.backbone.model.tasks.TaskType;

import java.util.List;

/**
 * The study's tasks and their schedules, read from its tasks-and-schedules file.
 */
public class SchedulesAndTasksModel {

    public List<ScheduleModel> schedules;

    public static class ScheduleModel {

        public List<TaskScheduleModel> tasks;

        /**
         * A schedule names its tasks.
         */
        public boolean isValid() {
            // An empty task list still counts as valid; only a null one does not.
            return tasks != null;
        }
    }

    public static class TaskScheduleModel {

        public String taskID;

        public String taskTitle;

        public String taskType;

        public String taskClassName;

        public String taskFileName;

        public boolean allowMultiple;

        /**
         * Matched case-insensitively against TaskType's toString; a null taskType gives false here
         * and in isTeleHealth.
         */
        public boolean isSurvey() {
            return TaskType.SURVEY.toString().equalsIgnoreCase(taskType);
        }

        public boolean isTeleHealth() {
            return TaskType.TELEHEALTH.toString().equalsIgnoreCase(taskType);
        }
    }
}
