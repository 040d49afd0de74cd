/*
 * Wraps a list of schedule dates for a participant. Each entry gives a schedule day, a start day
 * and an end day, a completion window and a completion date. No field is annotated, so if Gson
 * fills it, the JSON keys must equal the field names.
 */
package com.thread.TURBO.model;

import java.util.List;

public class CalendarHistoryModel {


    /**
     * This stays null until it is set. The getter returns this same list, not a copy, so changes
     * made through getScheduleDates show up here.
     */
    private List<ScheduleDatesBean> scheduleDates;

    public List<ScheduleDatesBean> getScheduleDates() {
        return scheduleDates;
    }

    public void setScheduleDates(List<ScheduleDatesBean> scheduleDates) {
        this.scheduleDates = scheduleDates;
    }

    /**
     * This class is static, so entries can be created without an enclosing CalendarHistoryModel.
     */
    public static class ScheduleDatesBean {

        /**
         * This is typed Object, so any value may be stored here, and readers must check its
         * runtime type before casting.
         */
        private Object completionDate;
        /**
         * These int fields read 0 when never set, which cannot be told apart from a real value of
         * 0.
         */
        private int completionWindow;
        private int endDay;
        private String participantId;
        private int scheduleDay;
        private int startDay;


        public Object getCompletionDate() {
            return completionDate;
        }

        public int getCompletionWindow() {
            return completionWindow;
        }


        public int getEndDay() {
            return endDay;
        }


        public String getParticipantId() {
            return participantId;
        }


        public int getScheduleDay() {
            return scheduleDay;
        }

        public int getStartDay() {
            return startDay;
        }


        public void setCompletionDate(Object completionDate) {
            this.completionDate = completionDate;
        }

        public void setCompletionWindow(int completionWindow) {
            this.completionWindow = completionWindow;
        }

        public void setEndDay(int endDay) {
            this.endDay = endDay;
        }

        public void setParticipantId(String participantId) {
            this.participantId = participantId;
        }

        public void setScheduleDay(int scheduleDay) {
            this.scheduleDay = scheduleDay;
        }

        public void setStartDay(int startDay) {
            this.startDay = startDay;
        }


    }
}
