/*
 * Holds the settings of a date, date-and-time or time-of-day question and checks a chosen Date
 * against them. The result is a BodyAnswer that is either VALID or carries an error string
 * resource with its message arguments. The long constructor stores day bounds, a target date with
 * hour windows, an optional start/end time window and a list of data edit checks, which
 * getAllValidation unpacks into soft and hard bound strings with their ids. validateAnswer turns
 * the answer and each bound into comparable text through the formatting helpers, then compares
 * calendar days with CheckDates and times of day with the two time comparers. These comparers
 * return text labels rather than numbers, and callers match the labels case-insensitively.
 */
package org.talberia.backbone.answerformat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.talberia.backbone.R;
import org.talberia.backbone.model.DataEditChecks;
import org.talberia.backbone.ui.step.body.BodyAnswer;

/**
 * Instances carry state between validateAnswer calls: isCheckDatesHardMin can be turned on by one
 * call, and it changes the outcome of later calls on the same instance.
 */
public class DateAnswerFormat extends AnswerFormat
{
    /**
     * Decides what getQuestionType reports; validateAnswer does not read it.
     */
    private DateAnswerStyle style;
    /**
     * Day bounds. validateAnswer first does a millisecond pre-check against them and then compares
     * calendar days, so an answer on the same day as a bound is never rejected for its day alone.
     */
    private Date minimumDate;
    /**
     * When null, the range messages get an empty string in its place, because getFormatedDate
     * returns an empty string for null.
     */
    private Date maximumDate;
    private Date defaultDate;
    /**
     * When non-null, it moves validateAnswer into its target branches, where windows around this
     * date's hour of day limit answers that fall on the bound days.
     */
    private Date targetDate;
    private String dateFormat;
    /**
     * The value 12, in any case, picks the hh:mm a patterns and anything else picks HH:mm. The
     * long constructor calls isEmpty on it and the time helpers call equalsIgnoreCase on it, so it
     * must be non-null whenever they run.
     */
    private String timeFormat;
    /**
     * Parsed from text by the long constructor, so it holds only an hour and minute on 1 January
     * 1970 in the default zone. The start/end window check runs only when both startTime and
     * endTime are non-null.
     */
    private Date startTime;
    private Date endTime;
    String type;
    /**
     * Hours allowed before targetDate's hour on minimumDate's day, and also on maximumDate's day
     * when either window is non-zero; hoursAfter is the matching allowance after that hour.
     */
    private int hoursBefore;
    private int hoursAfter;
    /**
     * Null for instances built by the shorter constructors. This does no harm there, because those
     * constructors leave targetDate null and the hour windows are read only in the targetDate
     * branches.
     */
    private Calendar calendar;

    /**
     * Picks the outer path of validateAnswer: true adds the soft and hard bound checks built from
     * dataEditChecks, and false leaves them out.
     */
    private boolean dataconfigurecheck;
    /**
     * getAllValidation scans the whole list once to fill the bound fields, but in validateAnswer
     * only the first entry decides which comparison branch applies to whichever bound is set.
     */
    private List<DataEditChecks> dataEditChecks;
    /**
     * Bound values as strings in the shape yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. LESS_THAN entries fill
     * softMin and hardMin, and GREATER_THAN entries fill softMax and hardMax.
     */
    private String softMin, softMax, hardMin, hardMax;
    /**
     * Ids of the check entries that filled each bound. They are passed into the BodyAnswer of a
     * failing check.
     */
    private String softdataLessID,softdataGreaterID,harddataLessID,harddataGreaterID;

    private DateFormat dateformatter;

    private DateAnswerFormat format;

    private boolean softNotempty=false,hardNotempty=false;
    private boolean isSoftMin=false,isSoftMax=false,isHardMin=false,isHardMax=false;
    /**
     * isCheckDatesHardMin turns true when the HARD GREATER_THAN check rejects an answer dated
     * before hardMin, and the HARD LESS_THAN check reads it. Nothing in the class sets it back to
     * false.
     */
    private boolean isCheckDatesHardMin=false,isCheckDatesHardMax=false,isCheckDatesSoftMin=false,isCheckDatesSoftMax=false;

    /* Compares two "dd MMM yyyy" dates; returns "before", "Equal", "After", or "" if parsing fails */
    public static String CheckDates(String d1, String d2)
    {
        // Uses English month names, as do the strings built by getFormatedDate and
        // getFormatedDateDataCheck.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        // The label stays empty if a ParseException occurs, and an empty label matches none of the
        // labels callers test for.
        String ds="";
        try
        {

            // Example: d1 "17 Mar 2021" with d2 "18 Mar 2021" gives before, and swapping them
            // gives After. Both parse to midnight of their day, so only the calendar day counts.
            if(sdf.parse(d1).before(sdf.parse(d2)))
            {
                ds = "before";
            }
            else if(sdf.parse(d1).equals(sdf.parse(d2)))
            {
                ds = "Equal";
            }
            else
            {
                ds = "After";
            }


        }
        catch(ParseException ex)
        {
            ex.printStackTrace();
        }

        return ds;
    }

    /* Compares only the time of day of two dates, using the configured 12 or 24 hour format */
    private String CheckDatesWith(Date d1, Date d2)
    {
        // The pattern must match the one getFormatedTime uses, since its strings are parsed back
        // here. Both results land on the same base day, so before and equals compare only the hour
        // and minute. Example in 24-hour mode: 08:15 against 09:00 gives before.
        SimpleDateFormat sdf;
        if (timeFormat.equalsIgnoreCase("12")) {
            sdf = new SimpleDateFormat("hh:mm a");
        } else {
            sdf = new SimpleDateFormat("HH:mm");
        }
        // The catch takes any Exception, so a failure inside getFormatedTime or in parsing leaves
        // the label empty.
        String ds="";
        try
        {

            if(sdf.parse(getFormatedTime(d1)).before(sdf.parse(getFormatedTime(d2))))
            {
                ds = "before";
            }
            else if(sdf.parse(getFormatedTime(d1)).equals(sdf.parse(getFormatedTime(d2))))
            {
                ds = "Equal";
            }
            else
            {
                ds = "After";
            }


        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return ds;
    }

    /**
     * Works like CheckDatesWith, but takes two time strings that are already in the configured
     * pattern, such as getFormatedTime(answer) and getFormatedDataCheckTime(bound). A string the
     * pattern cannot parse gives an empty label. Example in 12-hour mode: "09:00 AM" against
     * "09:30 AM" gives before.
     */
    private String CheckDatesWithDataCheck(String d1, String d2)
    {
        SimpleDateFormat sdf;
        if (timeFormat.equalsIgnoreCase("12")) {
            sdf = new SimpleDateFormat("hh:mm a");
        } else {
            sdf = new SimpleDateFormat("HH:mm");
        }
        String ds="";
        try
        {

            if(sdf.parse(d1).before(sdf.parse(d2)))
            {
                ds = "before";
            }
            else if(sdf.parse(d1).equals(sdf.parse(d2)))
            {
                ds = "Equal";
            }
            else
            {
                ds = "After";
            }


        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return ds;
    }

    /**
     * Copies each SOFT or HARD entry whose type is LESS_THAN or GREATER_THAN into the matching
     * bound value, id and flag. A later entry of the same kind replaces an earlier one. A null or
     * empty list leaves every bound null. check is compared without a null test, so every entry
     * needs a non-null check, while a null type only makes the entry be skipped. Example: [HARD
     * GREATER_THAN v1 id a, SOFT LESS_THAN v2 id b] sets hardMax=v1 with harddataGreaterID=a, and
     * softMin=v2 with softdataLessID=b.
     */
    private void getAllValidation(List<DataEditChecks> dataEditChecks) {
        if (dataEditChecks != null && dataEditChecks.size()>0){
            for (DataEditChecks d: dataEditChecks ) {
                if (d.check.equalsIgnoreCase("SOFT")){
                    if (d.type!=null && d.type.equalsIgnoreCase("LESS_THAN")) {
                        isSoftMin=true;
                        softMin=d.value;
                        softdataLessID=d.id;
                    }
                }
                if (d.check.equalsIgnoreCase("SOFT")){
                    if (d.type!=null && d.type.equalsIgnoreCase("GREATER_THAN")) {
                        isSoftMax=true;
                        softMax=d.value;
                        softdataGreaterID=d.id;
                    }
                }
                if (d.check.equalsIgnoreCase("HARD")) {
                    if (d.type!=null && d.type.equalsIgnoreCase("LESS_THAN")) {
                        isHardMin=true;
                        hardMin=d.value;
                        harddataLessID=d.id;
                    }
                }
                if (d.check.equalsIgnoreCase("HARD")) {
                    if (d.type!=null && d.type.equalsIgnoreCase("GREATER_THAN")) {
                        isHardMax=true;
                        hardMax=d.value;
                        harddataGreaterID=d.id;
                    }
                }
            }
        }
    }


    /*
    convert Thu Mar 18 00:00:00 BRT 2021 date to 18 Mar 2021
     */
    private String getFormatedDate(Date date)
    {
        // Goes through Date.toString, which prints the local clock in the EEE MMM dd HH:mm:ss zzz
        // yyyy shape with English names. It parses that text back in English and keeps only the
        // day, month and year. A null date gives an empty string, which CheckDates cannot parse.
        if (date!=null) {
            DateFormat fromSdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
            DateFormat toSdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            String d = date + "";
            // If the parse below fails, fromDate keeps this starting value, the current moment, so
            // the method returns today's date.
            Date fromDate = new Date();
            try {
                fromDate = fromSdf.parse(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return toSdf.format(fromDate);
        }
        else {
            return "";
        }
    }

    /*
    convert 2020-11-19T00:00:00.000Z date to 19 Nov 2020
   */
    private String getFormatedDateDataCheck(String date) {
        // The quoted 'Z' is matched as a literal letter, so the date part is taken as written,
        // with no time-zone conversion: "2020-11-19T23:30:00.000Z" gives "19 Nov 2020" in any
        // zone. On any failure the input comes back unchanged, and CheckDates then fails to parse
        // it and returns an empty label.
        java.time.format.DateTimeFormatter fromdateformatter = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",  Locale.ENGLISH);
        java.time.format.DateTimeFormatter todateformatter = java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy",  Locale.ENGLISH);
        try {
            String outdate = todateformatter.format(LocalDate.parse(date, fromdateformatter));
            System.out.println(outdate);
            date = outdate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /*
    convert Thu Mar 18 09:00:00 BRT 2021 date to 09:00
     */
    private String getFormatedTime(Date date)
    {
        // Uses the same Date.toString round trip as getFormatedDate but keeps only the local clock
        // time in the configured pattern, for example 09:00, or 09:00 AM in 12-hour mode. A parse
        // failure gives an empty string. A null date throws a NullPointerException from toString,
        // and this catch does not handle it.
        DateFormat fromSdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
        SimpleDateFormat toSdf;
        if (timeFormat.equalsIgnoreCase("12")) {
            toSdf = new SimpleDateFormat("hh:mm a");
        } else {
            toSdf = new SimpleDateFormat("HH:mm");
        }
        String d = date + "";
        String date1 = "";
        try {
            Date fromDate = new Date();
            fromDate = fromSdf.parse(date.toString());
            date1 = toSdf.format(fromDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1;
    }


    /*
    convert 2020-11-19T09:30:00.000Z date format to 09:30
       */
    public String getFormatedDataCheckTime(String time) {
        // LocalTime.parse keeps only the time fields of the bound string, again with no zone
        // conversion: "2020-11-19T09:30:00.000Z" gives "09:30", or "09:30 AM" in 12-hour mode.
        // Midnight comes out as "00:00" in 24-hour mode and as "12:00 AM" in 12-hour mode, which
        // affects where validateAnswer compares this result with "00:00". On failure the input
        // comes back unchanged.
        java.time.format.DateTimeFormatter fromfmt = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",  Locale.ENGLISH);
        java.time.format.DateTimeFormatter tofmt;
        if (timeFormat.equalsIgnoreCase("12")) {
            tofmt = java.time.format.DateTimeFormatter.ofPattern("hh:mm a",  Locale.ENGLISH);
        } else {
            tofmt = java.time.format.DateTimeFormatter.ofPattern("HH:mm",  Locale.ENGLISH);
        }
        try {
            String outdate = tofmt.format(LocalTime.parse(time, fromfmt));
            time = outdate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }




    /**
     * Leaves both day bounds, the target, the time window and the checks unset, so validateAnswer
     * always returns VALID for an instance built here.
     */
    public DateAnswerFormat(DateAnswerStyle style){
        this.style = style;
    }

    /**
     * Only the day bounds and the default date are set, so validateAnswer applies just the
     * calendar-day minimum and maximum checks, and an answer on either bound day passes. The
     * default date plays no part in validation.
     */
    public DateAnswerFormat(DateAnswerStyle style, Date defaultDate, Date minimumDate, Date maximumDate){
        this.style = style;
        this.defaultDate = defaultDate;
        this.minimumDate = minimumDate;
        this.maximumDate = maximumDate;
    }

    /**
     * Package-private. Every field keeps its default value, so getQuestionType reports None and
     * validateAnswer returns VALID.
     */
    DateAnswerFormat() {

    }

    /**
     * Stores the full configuration and derives the rest: the calendar from targetDate, the soft
     * and hard bounds from the check list, and startTime and endTime parsed with the pattern that
     * timeFormat picks. timeFormat must be non-null. An empty timeFormat skips both time parses.
     * Each parse has its own try, so a bad time string leaves only its own field null, and in
     * either case the start/end window check is skipped. Example: timeFormat "24" with "08:00" and
     * "17:30" gives those clock times on the base day.
     */
    public DateAnswerFormat(DateAnswerStyle style, String dateFormat, String timeFormat, Date minimumDate, Date maximumDate, Date targetDate, String applyMinMax, String startTime, String endTime, int hoursBefore, int hoursAfter,boolean dataconfigurecheck,List<DataEditChecks>dataEditChecks) {

        this.style = style;
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.maximumDate = maximumDate;
        this.minimumDate = minimumDate;
        this.targetDate = targetDate;
        this.type = applyMinMax;
        this.hoursBefore = hoursBefore;
        this.hoursAfter = hoursAfter;
        // Set to targetDate here when one is given. Its hour is the targetHour used for every later
        // hour-window check on this instance.
        calendar = Calendar.getInstance();
        // Without a target, the calendar keeps the construction time. It is not read then, because
        // the hour windows sit in the targetDate branches.
        if (targetDate != null) {
            calendar.setTime(targetDate);
        }

        this.dataconfigurecheck=dataconfigurecheck;
        this.dataEditChecks=dataEditChecks;
        getAllValidation(dataEditChecks);

        if (!timeFormat.isEmpty()) {
            try {

                // These parsers use the default locale, as do the parsers in the two time
                // comparers, so an AM/PM marker given here must be written the way that locale
                // writes it.
                SimpleDateFormat sdf12hr = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat sdf24hr = new SimpleDateFormat("HH:mm");
                if (startTime != null) {
                    if (timeFormat.equalsIgnoreCase("12")) {
                        this.startTime = sdf12hr.parse(startTime);
                    } else {
                        this.startTime = sdf24hr.parse(startTime);
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }


            try {

                SimpleDateFormat sdf12hr = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat sdf24hr = new SimpleDateFormat("HH:mm");
                if (endTime!=null) {
                    if (timeFormat.equalsIgnoreCase("12")) {
                        this.endTime = sdf12hr.parse(endTime);
                    } else {
                        this.endTime = sdf24hr.parse(endTime);
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Value of the last SOFT LESS_THAN entry, or null if the list had none.
     */
    public String getSoftMin(){


            return softMin;


    }

    /**
     * Value of the last SOFT GREATER_THAN entry, or null if the list had none.
     */
    public String getSoftMax(){

        return softMax;

    }

    /**
     * Value of the last HARD LESS_THAN entry, or null if the list had none.
     */
    public String getHardMin() {
        return hardMin;
    }

    /**
     * Value of the last HARD GREATER_THAN entry, or null if the list had none.
     */
    public String getHardMax() {
        return hardMax;
    }

    /**
     * The setters change only the bound value, not its flag, its id or dataEditChecks. A non-null
     * value can still move validateAnswer to a different branch, because it tries hardMax, then
     * hardMin, then softMax, then softMin, and stops at the first one that is not null.
     */
    public void setSoftMin(String softMin) {
        this.softMin = softMin;
    }

    public void setSoftMax(String softMax) {
        this.softMax = softMax;
    }

    public void setHardMin(String hardMin) {
        this.hardMin = hardMin;
    }

    public void setHardMax(String hardMax) {
        this.hardMax = hardMax;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public Date getMinimumDate() {
        return minimumDate;
    }

    public Date getMaximumDate() {
        return maximumDate;
    }

    public Date getDefaultDate() {
        return defaultDate;
    }

    public DateAnswerStyle getStyle() {
        return style;
    }

    /**
     * Maps each of the three styles to its Type constant. Any other style, including the null left
     * by the no-argument constructor, reports QuestionType.None.
     */
    @Override
    public QuestionType getQuestionType()
    {
        QuestionType type = QuestionType.None;
        if(style == DateAnswerStyle.Date)
        {
            type = Type.Date;
        }
        else if(style == DateAnswerStyle.DateAndTime)
        {
            type = Type.DateAndTime;
        }
        else if(style == DateAnswerStyle.TimeOfDay)
        {
            type = Type.TimeOfDay;
        }

        return type;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    /**
     * Returns the first check that fails as a BodyAnswer with an error resource and its message
     * arguments, or VALID when no check fails. dataconfigurecheck picks the outer path, and
     * targetDate picks the branch inside it. Only the first non-null bound of hardMax, hardMin,
     * softMax and softMin is checked, and the first entry of dataEditChecks picks which comparison
     * runs on it. A null answer throws wherever a check reaches getTime or toString on it.
     */
    public BodyAnswer validateAnswer(Date answer) {
        if (this.dataconfigurecheck) {
            // Data-check path with no target: no minimum or maximum day checks and no hour windows
            // here, only the bound strings and, further down, the start/end window.
            if (this.targetDate == null) {

                // hardMax holds the last HARD GREATER_THAN value. fd joins its date and time, for
                // example "18 Mar 2021 09:30", for messages that need both.
                if (this.hardMax != null) {

                    String fd = getFormatedDateDataCheck(this.hardMax) + " " + getFormatedDataCheckTime(this.hardMax);
                    // HARD LESS_THAN: an answer on a later day than the bound fails with the
                    // bound's date, and one on the same day fails only if its time is after the
                    // bound's time. Example with 18 Mar 2021 09:30: 19 Mar fails with "18 Mar
                    // 2021", 18 Mar 09:45 fails with "09:30", and 18 Mar 09:30 passes.
                    if (dataEditChecks.get(0).check.equalsIgnoreCase("HARD") && dataEditChecks.get(0).type.equalsIgnoreCase("LESS_THAN")) {
                        if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMax)).equalsIgnoreCase("After") && !CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMax)).equalsIgnoreCase("Equal")) {
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), this.hardMax).equalsIgnoreCase("After") ||
                                    CheckDatesWithDataCheck(getFormatedTime(answer), this.hardMax).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(harddataLessID,"HARD",false, R.string.rsb_hard_less_than_data_check, this.hardMax);
                            }
                        } else {
                            if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMax)).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(harddataLessID,"HARD",false, R.string.rsb_hard_less_than_data_check, getFormatedDateDataCheck(this.hardMax));
                            }
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.hardMax)).equalsIgnoreCase("After")) {
                                return new BodyAnswer(harddataLessID,"HARD",false, R.string.rsb_hard_less_than_data_check, getFormatedDataCheckTime(this.hardMax));
                            }
                        }
                    } else if (dataEditChecks.get(0).check.equalsIgnoreCase("HARD") && dataEditChecks.get(0).type.equalsIgnoreCase("GREATER_THAN")) {
                        // HARD GREATER_THAN: an answer dated before the bound day fails. So does
                        // one on the bound day when the bound time is 00:00, which makes that
                        // whole day unacceptable. The message shows fd, or only the date for a
                        // midnight bound. Example with 18 Mar 2021 09:30: 17 Mar fails with "18
                        // Mar 2021 09:30".
                        if (CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMax)).equalsIgnoreCase("before") || CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMax)).equalsIgnoreCase("Equal")) {
                            if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMax)).equalsIgnoreCase("Equal") || getFormatedDataCheckTime(this.hardMax).equals("00:00")) {
                                if (!getFormatedDataCheckTime(this.hardMax).equals("00:00")) {
                                    return new BodyAnswer(harddataGreaterID,"HARD",false, R.string.rsb_hard_greter_than_data_check, fd);
                                } else {
                                    return new BodyAnswer(harddataGreaterID,"HARD",false, R.string.rsb_hard_greter_than_data_check, getFormatedDateDataCheck(this.hardMax));
                                }
                            }
                            // Same day with a non-midnight bound: a time before the bound fails
                            // with the time alone, and a time equal to it fails with fd, so only
                            // later times pass, for example 09:45 against 09:30.
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.hardMax)).equalsIgnoreCase("before"))
                                return new BodyAnswer(softdataLessID,"HARD",false, R.string.rsb_hard_greter_than_data_check, getFormatedDataCheckTime(this.hardMax));
                            else if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.hardMax)).equalsIgnoreCase("Equal"))
                                return new BodyAnswer(softdataLessID,"HARD",false, R.string.rsb_hard_greter_than_data_check, fd);
                        }
                        if (CheckDatesWithDataCheck(getFormatedTime(answer), this.hardMax).equalsIgnoreCase("before")
                                || CheckDatesWithDataCheck(getFormatedTime(answer), this.hardMax).equalsIgnoreCase("Equal")) {
                            return new BodyAnswer(harddataGreaterID,"HARD",false, R.string.rsb_hard_greter_than_data_check, this.hardMax);
                        }

                    }
                } else if (this.hardMin != null) {

                    // hardMin holds the last HARD LESS_THAN value and is checked only when hardMax
                    // is null.
                    String fd = getFormatedDateDataCheck(this.hardMin) + " " + getFormatedDataCheckTime(this.hardMin);
                    // HARD LESS_THAN on hardMin: an answer on the bound day or later fails unless
                    // it is on that day and before the bound time, and a 00:00 bound rejects its
                    // whole day. Example with 18 Mar 2021 09:30: 19 Mar fails with fd, 18 Mar
                    // 09:30 fails with fd, and 18 Mar 09:00 passes.
                    if (dataEditChecks.get(0).check.equalsIgnoreCase("HARD") && dataEditChecks.get(0).type.equalsIgnoreCase("LESS_THAN")) {
                        if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMin)).equalsIgnoreCase("After") && !CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMin)).equalsIgnoreCase("Equal")) {
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), this.hardMin).equalsIgnoreCase("After") ||
                                    CheckDatesWithDataCheck(getFormatedTime(answer), this.hardMin).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(harddataLessID,"HARD",false, R.string.rsb_hard_less_than_data_check, this.hardMin);
                            } else if (isCheckDatesHardMin) {
                                if (!getFormatedDataCheckTime(this.hardMin).equals("00:00")) {
                                    if ((CheckDatesWithDataCheck(getFormatedTime(answer),getFormatedDataCheckTime(this.hardMin))
                                            .equalsIgnoreCase("After"))
                                            || CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.hardMin)).equalsIgnoreCase("Equal"))
                                    {
                                        return new BodyAnswer(harddataLessID,"HARD",false, R.string.rsb_hard_less_than_data_check, getFormatedDataCheckTime(this.hardMin));
                                    }
                                }
                            }

                        } else {
                            if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMin)).equalsIgnoreCase("Equal") || getFormatedDataCheckTime(this.hardMin).equals("00:00")) {
                                if (!getFormatedDataCheckTime(this.hardMin).equals("00:00")) {
                                    return new BodyAnswer(harddataLessID,"HARD",false, R.string.rsb_hard_less_than_data_check, fd);
                                } else {
                                    return new BodyAnswer(harddataLessID,"HARD",false, R.string.rsb_hard_less_than_data_check, getFormatedDateDataCheck(this.hardMin));
                                }
                            }
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.hardMin)).equalsIgnoreCase("After")) {
                                return new BodyAnswer(harddataGreaterID,"HARD",false, R.string.rsb_hard_less_than_data_check, getFormatedDataCheckTime(this.hardMin));
                            }else if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.hardMin)).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(harddataGreaterID,"HARD",false, R.string.rsb_hard_less_than_data_check, fd);
                            }

                        }
                    } else if (dataEditChecks.get(0).check.equalsIgnoreCase("HARD") && dataEditChecks.get(0).type.equalsIgnoreCase("GREATER_THAN")) {
                        // HARD GREATER_THAN on hardMin: an answer on an earlier day fails with the
                        // bound date and sets isCheckDatesHardMin for later calls. On the bound
                        // day, a time before the bound fails with the time, and the bound time
                        // itself passes.
                        if (CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMin)).equalsIgnoreCase("before")) {
                            isCheckDatesHardMin = true;
                            return new BodyAnswer(harddataGreaterID,"HARD",false, R.string.rsb_hard_greter_than_data_check, getFormatedDateDataCheck(this.hardMin));
                        } else {
                            if (CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMin)).equalsIgnoreCase("Equal") && CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.hardMin)).equalsIgnoreCase("before")) {
                                return new BodyAnswer(harddataGreaterID,"HARD",false, R.string.rsb_hard_greter_than_data_check, getFormatedDataCheckTime(this.hardMin));
                            }
                        }
                    }
                } else  if (this.softMax != null) {

                    // softMax holds the last SOFT GREATER_THAN value and is used only when both
                    // hard bounds are null.
                    String fd = getFormatedDateDataCheck(this.softMax) + " " + getFormatedDataCheckTime(this.softMax);
                    // SOFT LESS_THAN on softMax: a later day fails with the date, and on the bound
                    // day a time at or after the bound fails with the time, so the exact bound
                    // time is rejected here. Example with 18 Mar 2021 09:30: 18 Mar 09:30 fails
                    // with "09:30" and 18 Mar 09:00 passes.
                    if (dataEditChecks.get(0).check.equalsIgnoreCase("SOFT") && dataEditChecks.get(0).type.equalsIgnoreCase("LESS_THAN")) {
                        if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMax)).equalsIgnoreCase("After") && !CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMax)).equalsIgnoreCase("Equal")) {
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), this.softMax).equalsIgnoreCase("After") ||
                                    CheckDatesWithDataCheck(getFormatedTime(answer), this.softMax).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_hard_less_than_data_check, this.softMax);
                            }
                        } else {
                            if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMax)).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_less_than_data_check, getFormatedDateDataCheck(this.softMax));
                            }
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.softMax)).equalsIgnoreCase("After")
                                    || CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.softMax)).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_less_than_data_check, getFormatedDataCheckTime(this.softMax));
                            }


                        }
                    } else if (dataEditChecks.get(0).check.equalsIgnoreCase("SOFT") && dataEditChecks.get(0).type.equalsIgnoreCase("GREATER_THAN")) {
                        // SOFT GREATER_THAN on softMax: answers on the bound day or earlier fail,
                        // except same-day times after a non-midnight bound. An earlier day shows
                        // fd, or only the date for a 00:00 bound. A same-day earlier time shows
                        // the time, and the exact bound time shows fd.
                        if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMax)).equalsIgnoreCase("before") && !CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMax)).equalsIgnoreCase("Equal")) {
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), this.softMax).equalsIgnoreCase("before")
                                    || CheckDatesWithDataCheck(getFormatedTime(answer), this.softMax).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(softdataGreaterID,"SOFT",false, R.string.rsb_soft_greter_than_data_check, this.softMax);
                            }
                        } else {
                            if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMax)).equalsIgnoreCase("Equal") || getFormatedDataCheckTime(this.softMax).equals("00:00")) {
                                if (!getFormatedDataCheckTime(this.softMax).equals("00:00")) {
                                    return new BodyAnswer(softdataGreaterID,"SOFT",false, R.string.rsb_soft_greter_than_data_check, fd);
                                } else {
                                    return new BodyAnswer(softdataGreaterID,"SOFT",false, R.string.rsb_soft_greter_than_data_check, getFormatedDateDataCheck(this.softMax));
                                }
                            }
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.softMax)).equalsIgnoreCase("before"))
                                return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_greter_than_data_check, getFormatedDataCheckTime(this.softMax));
                            else if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.softMax)).equalsIgnoreCase("Equal"))
                                return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_greter_than_data_check, fd);
                        }

                    }
                } else  if (this.softMin != null) {

                    // softMin holds the last SOFT LESS_THAN value and is tried only when the other
                    // three bounds are null.
                    String fd = getFormatedDateDataCheck(this.softMin) + " " + getFormatedDataCheckTime(this.softMin);
                    // The lowercase "soft" still matches entries stored as SOFT, because the
                    // comparison ignores case. An answer on the bound day or later fails unless it
                    // is on that day and earlier than the bound time, and a 00:00 bound excludes
                    // its whole day. There is no isCheckDatesHardMin extension here.
                    if (dataEditChecks.get(0).check.equalsIgnoreCase("soft") && dataEditChecks.get(0).type.equalsIgnoreCase("LESS_THAN")) {
                        if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMin)).equalsIgnoreCase("After") && !CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMin)).equalsIgnoreCase("Equal")) {
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), this.softMin).equalsIgnoreCase("After") ||
                                    CheckDatesWithDataCheck(getFormatedTime(answer), this.softMin).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_less_than_data_check, this.softMin);
                            }
                        } else {
                            if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMin)).equalsIgnoreCase("Equal") || getFormatedDataCheckTime(this.softMin).equals("00:00")) {
                                if (!getFormatedDataCheckTime(this.softMin).equals("00:00")) {
                                    return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_less_than_data_check, fd);
                                } else {
                                    return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_less_than_data_check, getFormatedDateDataCheck(this.softMin));
                                }
                            }
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.softMin)).equalsIgnoreCase("After")) {
                                return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_less_than_data_check, getFormatedDataCheckTime(this.softMin));
                            }else if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.softMin)).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_less_than_data_check, fd);
                            }


                        }
                    } else if (dataEditChecks.get(0).check.equalsIgnoreCase("soft") && dataEditChecks.get(0).type.equalsIgnoreCase("GREATER_THAN")) {
                        // SOFT GREATER_THAN on softMin: an earlier day fails with the bound date,
                        // a same-day earlier time fails with the bound time, and the bound time
                        // itself passes.
                        if (CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMin)).equalsIgnoreCase("before")) {
                            return new BodyAnswer(softdataGreaterID,"SOFT",false, R.string.rsb_soft_greter_than_data_check, getFormatedDateDataCheck(this.softMin));
                        } else {
                            if (CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMin)).equalsIgnoreCase("Equal") && CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.softMin)).equalsIgnoreCase("before")) {
                                return new BodyAnswer(softdataGreaterID,"SOFT",false, R.string.rsb_soft_greter_than_data_check, getFormatedDataCheckTime(this.softMin));
                            }
                        }
                    }
                }
            } else {

                // Target branch: an answer instant at or before minimumDate is rejected only if it
                // falls on an earlier calendar day; on the same day the hour window decides. The
                // range message carries both bound dates, with an empty string in place of a null
                // maximumDate.
                if (this.minimumDate != null && answer.getTime() <= minimumDate.getTime()) {
                    if (CheckDates(getFormatedDate(answer), getFormatedDate(this.minimumDate)).equalsIgnoreCase("before")) {
                        return new BodyAnswer(false, R.string.rsb_invalid_answer_date_range, getFormatedDate(this.minimumDate), getFormatedDate(this.maximumDate));
                    } else {
                        if (CheckDates(getFormatedDate(answer), getFormatedDate(this.minimumDate)).equalsIgnoreCase("equal")) {
                            Calendar c = Calendar.getInstance();
                            c.setTimeInMillis(answer.getTime());
                            // targetHour comes from the calendar set to targetDate when the format
                            // was constructed. It is the hour of targetDate, not the hour of
                            // minimumDate.
                            int targetHour = calendar.get(Calendar.HOUR_OF_DAY);
                            int selectedHour = c.get(Calendar.HOUR_OF_DAY);
                            // Example: targetDate at 14:00 and hoursBefore 3 give a floor of 11,
                            // so an answer at 10:xx on minimumDate's day fails with "11" and "14".
                            // Only whole hours are compared, so 11:59 passes. A floor below zero,
                            // such as target 02:00 with hoursBefore 3, rejects nothing.
                            if ((targetHour - hoursBefore) > selectedHour) {
                                return new BodyAnswer(false, R.string.rsb_invalid_answer_time_range, (targetHour - hoursBefore) + "", targetHour + "");
                            }
                        }
                    }
                }
                // Mirror of the minimum check: an instant at or after maximumDate fails when it
                // falls on a later day, and on the same day the hoursAfter window applies.
                if (this.maximumDate != null && answer.getTime() >= maximumDate.getTime()) {
                    if (CheckDates(getFormatedDate(answer), getFormatedDate(this.maximumDate)).equalsIgnoreCase("AFTER")) {
                        return new BodyAnswer(false, R.string.rsb_invalid_answer_date_range, getFormatedDate(this.minimumDate), getFormatedDate(this.maximumDate));
                    } else {
                        if (CheckDates(getFormatedDate(answer), getFormatedDate(this.maximumDate)).equalsIgnoreCase("equal")) {
                            Calendar c = Calendar.getInstance();
                            c.setTimeInMillis(answer.getTime());
                            int targetHour = calendar.get(Calendar.HOUR_OF_DAY);
                            int selectedHour = c.get(Calendar.HOUR_OF_DAY);
                            // Example: targetDate at 14:00 and hoursAfter 2 give a ceiling of 16;
                            // 17:xx on maximumDate's day fails with "14" and "16", while 16:59
                            // passes. A ceiling above 23 rejects nothing.
                            if ((targetHour + hoursAfter) < selectedHour) {
                                return new BodyAnswer(false, R.string.rsb_invalid_answer_time_range, targetHour + "", (targetHour + hoursAfter) + "");
                            }
                        }
                    }
                }
                // Once the target range checks pass, the same bound order and branch rules as the
                // targetless branch run, with the same messages.
                if (this.hardMax != null) {

                    String fd = getFormatedDateDataCheck(this.hardMax) + " " + getFormatedDataCheckTime(this.hardMax);
                    // HARD LESS_THAN on hardMax: a later day fails with the date, the same day
                    // fails only for a time after the bound, and the exact time passes.
                    if (dataEditChecks.get(0).check.equalsIgnoreCase("HARD") && dataEditChecks.get(0).type.equalsIgnoreCase("LESS_THAN")) {
                        if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMax)).equalsIgnoreCase("After") && !CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMax)).equalsIgnoreCase("Equal")) {
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), this.hardMax).equalsIgnoreCase("After") ||
                                    CheckDatesWithDataCheck(getFormatedTime(answer), this.hardMax).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(harddataLessID,"HARD",false, R.string.rsb_hard_less_than_data_check, this.hardMax);
                            }
                        } else {
                            if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMax)).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(harddataLessID,"HARD",false, R.string.rsb_hard_less_than_data_check, getFormatedDateDataCheck(this.hardMax));
                            }
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.hardMax)).equalsIgnoreCase("After")) {
                                return new BodyAnswer(harddataLessID,"HARD",false, R.string.rsb_hard_less_than_data_check, getFormatedDataCheckTime(this.hardMax));
                            }
                        }
                    } else if (dataEditChecks.get(0).check.equalsIgnoreCase("HARD") && dataEditChecks.get(0).type.equalsIgnoreCase("GREATER_THAN")) {
                        // HARD GREATER_THAN on hardMax: an earlier day or a midnight bound day
                        // fails, and on the bound day only times after the bound pass.
                        if (CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMax)).equalsIgnoreCase("before") || CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMax)).equalsIgnoreCase("Equal")) {
                            if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMax)).equalsIgnoreCase("Equal") || getFormatedDataCheckTime(this.hardMax).equals("00:00")) {
                                if (!getFormatedDataCheckTime(this.hardMax).equals("00:00")) {
                                    return new BodyAnswer(harddataGreaterID,"HARD",false, R.string.rsb_hard_greter_than_data_check, fd);
                                } else {
                                    return new BodyAnswer(harddataGreaterID,"HARD",false, R.string.rsb_hard_greter_than_data_check, getFormatedDateDataCheck(this.hardMax));
                                }
                            }
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.hardMax)).equalsIgnoreCase("before"))
                                return new BodyAnswer(softdataLessID,"HARD",false, R.string.rsb_hard_greter_than_data_check, getFormatedDataCheckTime(this.hardMax));
                            else if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.hardMax)).equalsIgnoreCase("Equal"))
                                return new BodyAnswer(softdataLessID,"HARD",false, R.string.rsb_hard_greter_than_data_check, fd);
                        }
                        if (CheckDatesWithDataCheck(getFormatedTime(answer), this.hardMax).equalsIgnoreCase("before")
                                || CheckDatesWithDataCheck(getFormatedTime(answer), this.hardMax).equalsIgnoreCase("Equal")) {
                            return new BodyAnswer(harddataGreaterID,"HARD",false, R.string.rsb_hard_greter_than_data_check, this.hardMax);
                        }

                    }
                } else if (this.hardMin != null) {

                    String fd = getFormatedDateDataCheck(this.hardMin) + " " + getFormatedDataCheckTime(this.hardMin);
                    // HARD LESS_THAN on hardMin, including the extra earlier-day time test once
                    // isCheckDatesHardMin is set.
                    if (dataEditChecks.get(0).check.equalsIgnoreCase("HARD") && dataEditChecks.get(0).type.equalsIgnoreCase("LESS_THAN")) {
                        if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMin)).equalsIgnoreCase("After") && !CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMin)).equalsIgnoreCase("Equal")) {
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), this.hardMin).equalsIgnoreCase("After") ||
                                    CheckDatesWithDataCheck(getFormatedTime(answer), this.hardMin).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(harddataLessID,"HARD",false, R.string.rsb_hard_less_than_data_check, this.hardMin);
                            } else if (isCheckDatesHardMin) {
                                if (!getFormatedDataCheckTime(this.hardMin).equals("00:00")) {
                                    if ((CheckDatesWithDataCheck(getFormatedTime(answer),getFormatedDataCheckTime(this.hardMin))
                                            .equalsIgnoreCase("After"))
                                            || CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.hardMin)).equalsIgnoreCase("Equal"))
                                    {
                                        return new BodyAnswer(harddataLessID,"HARD",false, R.string.rsb_hard_less_than_data_check, getFormatedDataCheckTime(this.hardMin));
                                    }
                                }
                            }

                        } else {
                            if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMin)).equalsIgnoreCase("Equal") || getFormatedDataCheckTime(this.hardMin).equals("00:00")) {
                                if (!getFormatedDataCheckTime(this.hardMin).equals("00:00")) {
                                    return new BodyAnswer(harddataLessID,"HARD",false, R.string.rsb_hard_less_than_data_check, fd);
                                } else {
                                    return new BodyAnswer(harddataLessID,"HARD",false, R.string.rsb_hard_less_than_data_check, getFormatedDateDataCheck(this.hardMin));
                                }
                            }
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.hardMin)).equalsIgnoreCase("After")) {
                                return new BodyAnswer(harddataGreaterID,"HARD",false, R.string.rsb_hard_less_than_data_check, getFormatedDataCheckTime(this.hardMin));
                            }else if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.hardMin)).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(harddataGreaterID,"HARD",false, R.string.rsb_hard_less_than_data_check, fd);
                            }


                        }
                    } else if (dataEditChecks.get(0).check.equalsIgnoreCase("HARD") && dataEditChecks.get(0).type.equalsIgnoreCase("GREATER_THAN")) {
                        if (CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMin)).equalsIgnoreCase("before")) {
                            // This sets the same flag as the targetless branch, so a rejection on
                            // either branch affects later HARD LESS_THAN checks on both.
                            isCheckDatesHardMin = true;
                            return new BodyAnswer(harddataGreaterID,"HARD",false, R.string.rsb_hard_greter_than_data_check, getFormatedDateDataCheck(this.hardMin));
                        } else {
                            if (CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.hardMin)).equalsIgnoreCase("Equal") && CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.hardMin)).equalsIgnoreCase("before")) {
                                return new BodyAnswer(harddataGreaterID,"HARD",false, R.string.rsb_hard_greter_than_data_check, getFormatedDataCheckTime(this.hardMin));
                            }
                        }
                    }
                } else if (this.softMax != null) {

                    String fd = getFormatedDateDataCheck(this.softMax) + " " + getFormatedDataCheckTime(this.softMax);
                    // SOFT LESS_THAN on softMax: a later day fails, and on the bound day the exact
                    // bound time and anything after it fail.
                    if (dataEditChecks.get(0).check.equalsIgnoreCase("SOFT") && dataEditChecks.get(0).type.equalsIgnoreCase("LESS_THAN")) {
                        if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMax)).equalsIgnoreCase("After") && !CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMax)).equalsIgnoreCase("Equal")) {
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), this.softMax).equalsIgnoreCase("After") ||
                                    CheckDatesWithDataCheck(getFormatedTime(answer), this.softMax).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_hard_less_than_data_check, this.softMax);
                            }
                        } else {
                            if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMax)).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_less_than_data_check, getFormatedDateDataCheck(this.softMax));
                            }
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.softMax)).equalsIgnoreCase("After")
                                    || CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.softMax)).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_less_than_data_check, getFormatedDataCheckTime(this.softMax));
                            }


                        }
                    } else if (dataEditChecks.get(0).check.equalsIgnoreCase("SOFT") && dataEditChecks.get(0).type.equalsIgnoreCase("GREATER_THAN")) {
                        // SOFT GREATER_THAN on softMax: only same-day times after a non-midnight
                        // bound pass among answers on or before the bound day.
                        if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMax)).equalsIgnoreCase("before") && !CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMax)).equalsIgnoreCase("Equal")) {
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), this.softMax).equalsIgnoreCase("before")
                                    || CheckDatesWithDataCheck(getFormatedTime(answer), this.softMax).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(softdataGreaterID,"SOFT",false, R.string.rsb_soft_greter_than_data_check, this.softMax);
                            }
                        } else {
                            if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMax)).equalsIgnoreCase("Equal") || getFormatedDataCheckTime(this.softMax).equals("00:00")) {
                                if (!getFormatedDataCheckTime(this.softMax).equals("00:00")) {
                                    return new BodyAnswer(softdataGreaterID,"SOFT",false, R.string.rsb_soft_greter_than_data_check, fd);
                                } else {
                                    return new BodyAnswer(softdataGreaterID,"SOFT",false, R.string.rsb_soft_greter_than_data_check, getFormatedDateDataCheck(this.softMax));
                                }
                            }
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.softMax)).equalsIgnoreCase("before"))
                                return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_greter_than_data_check, getFormatedDataCheckTime(this.softMax));
                            else if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.softMax)).equalsIgnoreCase("Equal"))
                                return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_greter_than_data_check, fd);
                        }

                    }
                } else if (this.softMin != null) {

                    String fd = getFormatedDateDataCheck(this.softMin) + " " + getFormatedDataCheckTime(this.softMin);
                    // SOFT LESS_THAN on softMin: on or after the bound day, only same-day times
                    // before a non-midnight bound pass.
                    if (dataEditChecks.get(0).check.equalsIgnoreCase("soft") && dataEditChecks.get(0).type.equalsIgnoreCase("LESS_THAN")) {
                        if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMin)).equalsIgnoreCase("After") && !CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMin)).equalsIgnoreCase("Equal")) {
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), this.softMin).equalsIgnoreCase("After") ||
                                    CheckDatesWithDataCheck(getFormatedTime(answer), this.softMin).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_less_than_data_check, this.softMin);
                            }
                        } else {
                            if (!CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMin)).equalsIgnoreCase("Equal") || getFormatedDataCheckTime(this.softMin).equals("00:00")) {
                                if (!getFormatedDataCheckTime(this.softMin).equals("00:00")) {
                                    return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_less_than_data_check, fd);
                                } else {
                                    return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_less_than_data_check, getFormatedDateDataCheck(this.softMin));
                                }
                            }
                            if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.softMin)).equalsIgnoreCase("After")) {
                                return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_less_than_data_check, getFormatedDataCheckTime(this.softMin));
                            }else if (CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.softMin)).equalsIgnoreCase("Equal")) {
                                return new BodyAnswer(softdataLessID,"SOFT",false, R.string.rsb_soft_less_than_data_check, fd);
                            }


                        }
                    } else if (dataEditChecks.get(0).check.equalsIgnoreCase("soft") && dataEditChecks.get(0).type.equalsIgnoreCase("GREATER_THAN")) {
                        // SOFT GREATER_THAN on softMin: an earlier day or an earlier same-day time
                        // fails, and the exact bound time passes.
                        if (CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMin)).equalsIgnoreCase("before")) {
                            return new BodyAnswer(softdataGreaterID,"SOFT",false, R.string.rsb_soft_greter_than_data_check, getFormatedDateDataCheck(this.softMin));
                        } else {
                            if (CheckDates(getFormatedDate(answer), getFormatedDateDataCheck(this.softMin)).equalsIgnoreCase("Equal") && CheckDatesWithDataCheck(getFormatedTime(answer), getFormatedDataCheckTime(this.softMin)).equalsIgnoreCase("before")) {
                                return new BodyAnswer(softdataGreaterID,"SOFT",false, R.string.rsb_soft_greter_than_data_check, getFormatedDataCheckTime(this.softMin));
                            }
                        }
                    }
                }
            }

            // Start/end window, applied on the data-check path only when neither day bound is set.
            // The message always formats startTime and endTime as HH:mm, even in 12-hour mode, so
            // a configured "02:30 PM" shows as "14:30".
            if (this.minimumDate == null && this.maximumDate == null) {
                if (this.startTime != null && this.endTime != null) {
                    // Only the time of day is compared, so an answer at 07:59 on any date fails
                    // against a start of 08:00. Both limits are inclusive: exactly the start or
                    // the end time passes.
                    if (CheckDatesWith(answer, this.startTime).equalsIgnoreCase("before")) {
                        String oldTime = null;
                        SimpleDateFormat date12Format = new SimpleDateFormat("HH:mm");
                        oldTime = date12Format.format(this.startTime);
                        String newTime = date12Format.format(this.endTime);
                        return new BodyAnswer(false, R.string.rsb_invalid_answer_time_range, oldTime, newTime);
                    } else if (CheckDatesWith(answer, this.endTime).equalsIgnoreCase("after")) {
                        String oldTime = null;
                        SimpleDateFormat date12Format = new SimpleDateFormat("HH:mm");
                        oldTime = date12Format.format(this.startTime);
                        String newTime = date12Format.format(this.endTime);
                        return new BodyAnswer(false, R.string.rsb_invalid_answer_time_range, oldTime, newTime);
                    }
                }
            }
        } else {
                // No data checks and no target: day bounds are checked by calendar day only, so
                // the bound days themselves pass and no hour window applies.
                if (this.targetDate == null) {
                    if (this.minimumDate != null && answer.getTime() <= minimumDate.getTime()) {
                        if ((CheckDates(getFormatedDate(answer), getFormatedDate(this.minimumDate)).equalsIgnoreCase("before"))) {
                            return new BodyAnswer(false, R.string.rsb_invalid_answer_date_range, getFormatedDate(this.minimumDate), getFormatedDate(this.maximumDate));
                        }
                    }
                    if ((this.maximumDate != null && answer.getTime() >= maximumDate.getTime())) {
                        if (CheckDates(getFormatedDate(answer), getFormatedDate(this.maximumDate)).equalsIgnoreCase("AFTER"))
                            return new BodyAnswer(false, R.string.rsb_invalid_answer_date_range, getFormatedDate(this.minimumDate), getFormatedDate(this.maximumDate));
                    }

                    // On this branch the start/end window runs whether or not day bounds are set,
                    // with the same inclusive limits and HH:mm message.
                    if (this.startTime != null && this.endTime != null) {
                        if (CheckDatesWith(answer, this.startTime).equalsIgnoreCase("before")) {

                            String oldTime = null;
                            SimpleDateFormat date12Format = new SimpleDateFormat("HH:mm");
                            oldTime = date12Format.format(this.startTime);
                            String newTime = date12Format.format(this.endTime);
                            return new BodyAnswer(false, R.string.rsb_invalid_answer_time_range, oldTime, newTime);

                        } else if (CheckDatesWith(answer, this.endTime).equalsIgnoreCase("after")) {

                            String oldTime = null;
                            SimpleDateFormat date12Format = new SimpleDateFormat("HH:mm");
                            oldTime = date12Format.format(this.startTime);
                            String newTime = date12Format.format(this.endTime);
                            return new BodyAnswer(false, R.string.rsb_invalid_answer_time_range, oldTime, newTime);

                        }
                    }

                } else {
                    // With a target, each kind of failure has its own message: a day before
                    // minimumDate shows only the minimum date, and a day after maximumDate only
                    // the maximum date.
                    if (this.minimumDate != null && answer.getTime() <= minimumDate.getTime()) {
                        if (CheckDates(getFormatedDate(answer), getFormatedDate(this.minimumDate)).equalsIgnoreCase("before")) {
                            return new BodyAnswer(false, R.string.rsb_invalid_answer_date_minimum, getFormatedDate(this.minimumDate));
                        } else {

                            // On minimumDate's own day the hour floor is targetHour - hoursBefore,
                            // as on the data-check path.
                            if (CheckDates(getFormatedDate(answer), getFormatedDate(this.minimumDate)).equalsIgnoreCase("equal")) {
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(answer.getTime());
                                int targetHour = calendar.get(Calendar.HOUR_OF_DAY);
                                int selectedHour = c.get(Calendar.HOUR_OF_DAY);
                                if ((targetHour - hoursBefore) > selectedHour) {
                                    return new BodyAnswer(false, R.string.rsb_invalid_answer_time_range, (targetHour - hoursBefore) + "", targetHour + "");
                                }
                            }
                        }
                    }
                    if (this.maximumDate != null && answer.getTime() >= maximumDate.getTime()) {
                        if (CheckDates(getFormatedDate(answer), getFormatedDate(this.maximumDate)).equalsIgnoreCase("AFTER")) {
                            return new BodyAnswer(false, R.string.rsb_invalid_answer_date_maximum, getFormatedDate(this.maximumDate));
                        } else {
                            if (CheckDates(getFormatedDate(answer), getFormatedDate(this.maximumDate)).equalsIgnoreCase("equal")) {
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(answer.getTime());
                                int targetHour = calendar.get(Calendar.HOUR_OF_DAY);
                                int selectedHour = c.get(Calendar.HOUR_OF_DAY);

                                // On maximumDate's own day the hour ceiling is targetHour +
                                // hoursAfter.
                                if ((targetHour + hoursAfter) < selectedHour) {
                                    return new BodyAnswer(false, R.string.rsb_invalid_answer_time_range, targetHour + "", (targetHour + hoursAfter) + "");
                                }
                            }
                        }
                    }
                    // Applies both windows on maximumDate's day even when the answer instant is
                    // earlier than maximumDate, which the check above skips; it is skipped when
                    // both windows are 0. Example: target 14:00, hoursBefore 2, maximumDate 18 Mar
                    // 20:00, answer 18 Mar 11:00 fails with "12" and "14".
                    if (this.maximumDate != null && answer != null) {
                        if (CheckDates(getFormatedDate(answer), getFormatedDate(this.maximumDate)).equalsIgnoreCase("equal") && (hoursAfter != 0 || hoursBefore != 0)) {
                            Calendar c = Calendar.getInstance();
                            c.setTimeInMillis(answer.getTime());
                            int targetHour = calendar.get(Calendar.HOUR_OF_DAY);
                            int selectedHour = c.get(Calendar.HOUR_OF_DAY);
                            if ((targetHour + hoursAfter) < selectedHour) {
                                return new BodyAnswer(false, R.string.rsb_invalid_answer_time_range, targetHour + "", (targetHour + hoursAfter) + "");
                            }
                            if ((targetHour - hoursBefore) > selectedHour) {
                                return new BodyAnswer(false, R.string.rsb_invalid_answer_time_range, (targetHour - hoursBefore) + "", targetHour + "");
                            }
                        }
                    }
                    // Start/end window on the target branch, inclusive at both ends and reported
                    // in HH:mm.
                    if (this.startTime != null && this.endTime != null) {
                        if (CheckDatesWith(answer, this.startTime).equalsIgnoreCase("before")) {
                            String oldTime = null;
                            SimpleDateFormat date12Format = new SimpleDateFormat("HH:mm");
                            oldTime = date12Format.format(this.startTime);
                            String newTime = date12Format.format(this.endTime);


                            return new BodyAnswer(false, R.string.rsb_invalid_answer_time_range, oldTime, newTime);

                        } else if (CheckDatesWith(answer, this.endTime).equalsIgnoreCase("after")) {
                            String oldTime = null;
                            SimpleDateFormat date12Format = new SimpleDateFormat("HH:mm");
                            oldTime = date12Format.format(this.startTime);
                            String newTime = date12Format.format(this.endTime);
                            return new BodyAnswer(false, R.string.rsb_invalid_answer_time_range, oldTime, newTime);
                        }
                    }
                }

                if (this.minimumDate == null && this.maximumDate == null) {
                    if (this.startTime != null && this.endTime != null) {
                        if (CheckDatesWith(answer, this.startTime).equalsIgnoreCase("before")) {

                            String oldTime = null;
                            SimpleDateFormat date12Format = new SimpleDateFormat("HH:mm");
                            oldTime = date12Format.format(this.startTime);
                            String newTime = date12Format.format(this.endTime);
                            return new BodyAnswer(false, R.string.rsb_invalid_answer_time_range, oldTime, newTime);

                        } else if (CheckDatesWith(answer, this.endTime).equalsIgnoreCase("after")) {

                            String oldTime = null;
                            SimpleDateFormat date12Format = new SimpleDateFormat("HH:mm");
                            oldTime = date12Format.format(this.startTime);
                            String newTime = date12Format.format(this.endTime);
                            return new BodyAnswer(false, R.string.rsb_invalid_answer_time_range, oldTime, newTime);

                        }
                    }
                }

        }
        // Reached when no check returned, which includes comparisons that came back empty because
        // a bound or time string could not be parsed.
        return BodyAnswer.VALID;
    }

}
