/*
 * Static date and time helpers that convert between epoch milliseconds, `Date`, Joda `DateTime`
 * and `Calendar`, shift dates by whole days, and format or parse strings with `SimpleDateFormat`.
 * The class holds no state of its own. Most parsing helpers catch `ParseException`, print the
 * stack trace and return null. `getUATTimeTravelDateAndTimeCombination` reads two preferences from
 * `PreferenceStore`, then calls `getTimeIn24Format`, which pads its input through `hourMinuteZero`
 * and attaches the stored preference date.
 */
package com.thread.TURBO.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.talberia.backbone.utils.FormatHelper;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

public class DateUtils {

  /**
   * Takes a `Calendar` for the current instant and replaces only its year, month and day with
   * those of `date` in the local zone. The hour and minute stay as they are now. `Time.month` is
   * 0-based, the same as `Calendar`.
   */
  private static Calendar getCalendar(long date) {
    Time t = new Time();
    t.set(date);
    Calendar calendar = Calendar.getInstance();
    calendar.set(t.year, t.month, t.monthDay);
    return calendar;
  }

  /**
   * Integer division truncates toward zero, so 36 hours gives 1 and 23 hours gives 0. The result
   * is negative when `d2` is before `d1`.
   */
  public static int daysBetween(Date d1, Date d2) {
    return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
  }

  /**
   * Formatting and then parsing with the same pattern drops every field the pattern lacks. For
   * example, "yyyy-MM-dd" yields midnight of that day in the default zone. The result is null if
   * the parse fails.
   */
  public static Date getCurrentdate(String dateFormat, Date date) {
    SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
    String dateString = formatter.format(date);
    Date formattedDate = null;
    try {
      formattedDate = formatter.parse(dateString);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return formattedDate;
  }

  /**
   * The input is read in the `FormatHelper` date-time pattern as UTC and written in its 12-hour
   * pattern in the device zone. The result is null if the input cannot be parsed.
   */
  public static String getLocalTimeFromUTC(String time) {
    String finalDate = null;
    final SimpleDateFormat sourceFormat = FormatHelper.SIMPLE_FORMAT_DATE_TIME();
    sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    final SimpleDateFormat destFormat = FormatHelper.SIMPLE_FORMAT_12_TIME();
    destFormat.setTimeZone(TimeZone.getDefault());
    try {
      final Date date = sourceFormat.parse(time);
      finalDate = destFormat.format(date);
    } catch (final ParseException e) {
      e.printStackTrace();
    }
    return finalDate;
  }

  public static Date dateDeviation() {
    return null;
  }

  public static Date getDayAfter(Date startDate, int days) {
    // The 24L makes the product a long. Thirty days is 2,592,000,000 ms, which would overflow an
    // int. Days are fixed at 24 hours, so the wall-clock hour moves across a DST change.
    return new Date(startDate.getTime() + (days * 24L * 60 * 60 * 1000));
  }

  public static Date getDayBefore(Date date, int days) {
    return new Date(date.getTime() - (days * 24L * 60 * 60 * 1000));
  }

  /**
   * The GMT calendar only supplies the current instant. The formatter prints the UTC offset of the
   * default time zone, because it uses its own default zone.
   */
  public static String getLocalTimeZone(){
    Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
    Date currenTimeZone = mCalendar.getTime();
    SimpleDateFormat sdf = new SimpleDateFormat("ZZZZZ", Locale.getDefault());
    return sdf.format(currenTimeZone);
  }

  public static DateTime convertIntoDateTime(Date date) {
    return new DateTime(date);
  }

  public static Date convertLongToDate(long userDate) {
    return new Date(userDate);
  }

  /**
   * Compares calendar dates in the default zone, so 23:00 one day against 01:00 the next gives 1.
   * Two times on the same day give 0. A negative count, when `d2` is earlier, is clamped to 0.
   */
  public static int getDays(long activityAssessmentDueTime, long d2) {
    DateTime startDate = new DateTime(activityAssessmentDueTime);
    DateTime todayDate = new DateTime(d2);
    final org.joda.time.Days daysBetween = org.joda.time.Days.daysBetween(startDate.toLocalDate(), todayDate.toLocalDate());
    return Math.max(daysBetween.getDays(), 0);
  }

  @SuppressLint("SimpleDateFormat")
  public static String getPlainDateFromDateTime(Object dateTime) {
    // `DateTime.toString()` gives ISO text starting with "yyyy-MM-dd" in the DateTime's own zone.
    // `parse` reads that prefix and ignores the rest. The date is then rewritten as "MM-dd-yyyy",
    // or null if parsing failed.
    final DateTime joda = new DateTime(dateTime);

    DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
    Date mDate = null;
    try {
     mDate = inputFormat.parse(joda.toString());
    } catch (ParseException e) {
      e.printStackTrace();
    }

    String valueText = null;
    SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
    if(mDate != null){
      valueText = df.format(mDate);
    }
    return  valueText;

  }

  public static boolean is12HourFormat(final String time) {
    // The pattern takes an hour from 1 to 12 with no leading zero, two-digit minutes, optional
    // whitespace and am/pm in any case. "9:05 pm" matches, but "09:05pm" and "13:00 PM" do not.
    final String pattern = "(1[012]|[1-9]):[0-5][0-9](\\s)?(?i)(am|pm|AM|PM)";
    if (TextUtils.isEmpty(time)) {
      return false;
    }
    Pattern compiledPattern = Pattern.compile(pattern);
    Matcher matcher = compiledPattern.matcher(time);
    return matcher.matches();
  }

  /**
   * Pads each part to two digits, so (7, 5) gives "07:05" and (12, 30) gives "12:30".
   */
  public static String hourMinuteZero(final int hour, final int minute) {

    String hour1;
    String minute1;

    if (hour < 10) {
      hour1 = String.format("0%s", Integer.toString(hour));
    } else {
      hour1 = Integer.toString(hour);
    }

    if (minute < 10) {
      minute1 = String.format("0%s", Integer.toString(minute));
    } else {
      minute1 = Integer.toString(minute);
    }

    return hour1 + ":" + minute1;
  }

  /**
   * Returns the value parsed back from date.toString(), read with English day and month names
   * whatever the default locale.
   */
  public static Date getFormatedDate(String dateFormat, Date date, Context context) {
    Date currentDate = null;
    try {

      SimpleDateFormat outputFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
      SimpleDateFormat currentFormat = new SimpleDateFormat(dateFormat);

      // `Date.toString()` always uses this English pattern, so parsing with `Locale.ENGLISH` works
      // under any default locale. The value set here is the return value, truncated to whole
      // seconds, even if a later step throws a caught `ParseException`.
      currentDate = outputFormat.parse(date.toString());
      String dateString = currentFormat.format(currentDate);
      Date reformattedDate = currentFormat.parse(dateString);
      final java.text.DateFormat dateFormat1 = android.text.format.DateFormat.getDateFormat(context);

      SimpleDateFormat formatter_ = new SimpleDateFormat("dd/MM/yyyy");
      new SimpleDateFormat(dateFormat);
      dateString = dateFormat1.format(reformattedDate);

      formatter_.parse(dateString);

    } catch (ParseException e) {
      e.printStackTrace();
    }
    return currentDate;
  }

  /**
   * Writes in the same UTC date-time pattern that `getLocalTimeFromUTC` reads.
   */
  public static String getUTCTime(Date date) {
    final SimpleDateFormat sdf = FormatHelper.SIMPLE_FORMAT_DATE_TIME();
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    return sdf.format(date);
  }

  public static String getTimeInEpoch() {
    // Milliseconds since the epoch, as a decimal string.
    return String.valueOf(new Date().getTime());
  }

  public static Date getUATTimeTravelDateAndTimeCombination() {
    Date date;
    // The stored text is split on commas into hour, minute and am/pm, and these are combined with
    // the stored travel date. Fewer than three parts throws `ArrayIndexOutOfBoundsException`. When
    // the text is absent, the stored travel date is returned unchanged.
    String uatTimeSet = PreferenceStore.get(PrefKeys.UAT_TIME_SET);
    if (uatTimeSet != null) {
      String[] parameters = uatTimeSet.split(",");
      date = getTimeIn24Format(parameters[0],parameters[1],parameters[2]);
      if (date == null)
        date = null;
    } else {
      date = PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE);
    }
    return date;
  }

  public static boolean isTodayDate(Date date) {
    return(isTodayDate(date.getTime()));
  }

  public static boolean isTodayDate(long timeStamp){
    // Android compares the timestamp with the current day in the default zone.
    return(android.text.format.DateUtils.isToday(timeStamp));
  }

  public static Date getTimeIn24Format(String hourSelected, String minuteSelected, String amOrPmValue){

    // For example, ("3", "7", "PM") becomes "03:07:00 PM". A non-numeric hour or minute throws
    // `NumberFormatException`.
    String time = DateUtils.hourMinuteZero(Integer.valueOf(hourSelected), Integer.valueOf(minuteSelected)) + ":00"+" "+amOrPmValue;

    SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    Date uatTime = PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE);
    // Only the date part of the stored travel date is kept; its time of day is replaced.
    String uatmd = sdfs.format(uatTime);

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.ENGLISH);
    SimpleDateFormat sdf24hr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    Date time24 = null;
    try {
      time24 = sdf.parse(uatmd+" "+time);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    // Reformatting and then reparsing in 24-hour form gives the same instant, for example 15:07:00
    // on the travel date.
    String sDateResult = sdf24hr.format(time24);
    try {
      time24 = sdf24hr.parse(sDateResult);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return time24;

  }

  /**
   * Performs the same conversion without a date. ("3", "7", "PM") returns "15:07:00", and ("12",
   * "0", "AM") returns "00:00:00".
   */
  public static String setTimeIn24Format(String hourSelected, String minuteSelected, String amOrPmValue){

    String time = DateUtils.hourMinuteZero(Integer.valueOf(hourSelected), Integer.valueOf(minuteSelected)) + ":00"+" "+amOrPmValue;

    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss aa", new Locale("en"));
    SimpleDateFormat sdf24hr = new SimpleDateFormat("HH:mm:ss", new Locale("en"));
    Date time24 = null;
    try {
      time24 = sdf.parse(time);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return  sdf24hr.format(time24);
  }

  public static Calendar toCalendar(Date date){
    // The calendar uses the default zone and locale and is set to the instant of `date`.
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    return cal;
  }

}
