/*
 * Converts between compact digit timestamps (yyyyMMddHHmmss, with shorter and millisecond
 * variants) and Calendar or Date values, computes gaps between them, and formats them for display.
 * No method keeps state: each one builds its own SimpleDateFormat or Calendar from the device
 * clock or its arguments. Several methods build on others: getDrvTime uses
 * convertDateStringToCalendar, the month-term methods use dataDate, and
 * convertDiagnosisHistoryDateFormat uses getRealTime and extractDateToInt. Display methods read
 * patterns from string resources and the locale language from AppSettings. Some methods turn a
 * failed parse into 0, "" or the current time, while substring and parseInt errors in others reach
 * the caller.
 */
package app.core2;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.log.ErrorLogWriter;
import app.prefs.AppSettings;
import app.text.CommonUtils;
import nortatia.obdproject.R;

/**
 * The class has no instance fields, so other methods here create a fresh DateUtil whenever they
 * need a non-static helper.
 */
public final class DateUtil {

    /**
     * Selects one field of a compact yyyyMMddHHmmss string for extractDateToStr. DATE means the
     * whole yyyyMMdd prefix.
     */
    public enum DateUnit {
        YEAR,
        MONTH,
        DAY,
        HOUR,
        MINUTE,
        SECOND,
        DATE
    }

    //==============Date 구분===================================================================
    public int getDiffDate(String strDate) {
        // Stays 0 if either date fails to parse, which looks the same as "same day".
        int resdiffCnt = 0;
        long nowTime = System.currentTimeMillis();
        Date vDate 		= new Date(nowTime);
        java.text.SimpleDateFormat vDateFormat = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        String nowDate = vDateFormat.format(vDate);
        // Both days are parsed at midnight from their first eight characters, so the hour digits
        // never affect the count.
        java.text.SimpleDateFormat vdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        try {
            Date start 	= vdf.parse(nowDate.substring(0, 8));
            Date end 	= vdf.parse(strDate.substring(0,8));

            // The result is whole days from strDate to today, and it is positive when strDate is
            // in the past. A strDate from yesterday gives 86,400,000 ms / 86,400,000 = 1.
            resdiffCnt = (int) ((start.getTime() - end.getTime()) / (24 * 60 * 60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resdiffCnt;
    }

    public boolean checkNewDrv(String preDate, String curDate, String engineStartFlag) {
        try {
            java.text.SimpleDateFormat vdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date start = vdf.parse(preDate);
            Date end = vdf.parse(curDate);
            // The gap is in whole seconds and is negative if curDate comes before preDate.
            long gapTime = (end.getTime()-start.getTime())/(1000);
            // A flag counts as set only if it is non-null, non-empty and not the literal text
            // "null".
            boolean checkEngineStartFlag = engineStartFlag != null && !engineStartFlag.equals("null") && !engineStartFlag.equals("");
            // A new drive starts after a gap of 300 seconds or more, or whenever the engine-start
            // flag is set. A gap of 299 with no flag gives false.
            return gapTime >= 300 || checkEngineStartFlag;

        } catch (Exception e) {
            // A parse failure is logged and the method returns false, which means "same drive".
            new ErrorLogWriter().saveErrorLog(e);
        }
        return false;
    }

    public long getDiffSec(String pre, String cur) {
        long resdiffSec = 0;
        try {
            StringBuilder preTime = new StringBuilder(pre);
            // A short pre value is padded on the right with zeros up to 14 characters. An 8-digit
            // day becomes that day at 00:00:00. The loop ends once the length reaches 14 because
            // each append makes the string longer.
            if (pre.length() < 14) {
                for (int i = 0; i < preTime.length(); i++) {
                    if (preTime.length() == 14)
                        break;
                    preTime.append("0");
                }
                pre = preTime.toString();
            }
            java.text.SimpleDateFormat vdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date start = vdf.parse(pre);
            Date end = vdf.parse(cur);
            // Only pre is padded, so cur must already be a full 14-character timestamp or the
            // parse fails and 0 is returned.
            resdiffSec = end.getTime() - start.getTime();
            resdiffSec = resdiffSec / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resdiffSec;
    }

    public long getDiffMSec(String pre, String cur) {
        long resdiffSec = 0;
        // A null argument returns 0 at once instead of throwing inside the builder.
        if (pre == null || cur == null) {
            return resdiffSec;
        }
        try {
            StringBuilder preTime = new StringBuilder(pre);
            // This is the millisecond variant of getDiffSec: pre is zero-padded to 17 characters,
            // and the raw millisecond difference is returned without division.
            if (pre.length() < 17) {
                for (int i = 0; i < preTime.length(); i++) {
                    if (preTime.length() == 17)
                        break;
                    preTime.append("0");
                }
                pre = preTime.toString();
            }
            java.text.SimpleDateFormat vdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            Date start = vdf.parse(pre);
            Date end = vdf.parse(cur);
            resdiffSec = end.getTime() - start.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resdiffSec;
    }

    public long getDiffMin(String pre, String cur) {
        long resdiffSec = 0;
        try {
            // Both inputs lose their last two characters, the seconds, before parsing, so they are
            // compared at minute resolution.
            pre = pre.substring(0, pre.length()-2);
            cur = cur.substring(0, cur.length()-2);
            StringBuilder preTime = new StringBuilder(pre);
            if (pre.length() < 12) {
                for (int i = 0; i < preTime.length(); i++) {
                    if (preTime.length() == 12)
                        break;
                    preTime.append("0");
                }
                pre = preTime.toString();
            }
            java.text.SimpleDateFormat vdf = new SimpleDateFormat("yyyyMMddHHmm");
            Date start = vdf.parse(pre);
            Date end = vdf.parse(cur);
            resdiffSec = end.getTime() - start.getTime();
            resdiffSec = resdiffSec / (1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resdiffSec;
    }

    public boolean isThisYear(String year) {
        long nowTime = System.currentTimeMillis();
        Date vDate 		= new Date(nowTime);
        java.text.SimpleDateFormat vdf = new java.text.SimpleDateFormat("yyyy");
        String strDate = vdf.format(vDate);

        // Only the first four characters are compared with the current year, so a full timestamp
        // works as well as a bare year. Input shorter than four characters throws.
        year = year.substring(0,4);

        if (year.equals(strDate))
            return true;
        else
            return false;
    }

    public String getCurrentHourMin() {
        long nowTime = System.currentTimeMillis();
        Date vDate 		= new Date(nowTime);
        java.text.SimpleDateFormat vdf = new java.text.SimpleDateFormat("HH:mm");
        String strDate = vdf.format(vDate);

        return strDate;
    }

    /**
     * [ 시간 표기 ]
     * 월/일, 월/년
     * 오전/오후
     * 시간, 분, 초
     */

    public String getDate(final String date, final int data) {
        Calendar calendar = null;
        try {
            calendar = toCalendar(date);
        } catch (Exception e)
        {
            calendar = Calendar.getInstance();
        }
        Context context = AppContextHolder.getMainContext();

        SimpleDateFormat df;
        switch (data) {
            case ALL_DATE:
                df = new SimpleDateFormat(context.getResources().getString(R.string.date_all), new Locale(AppSettings.getLanguage(context)));
                break;
            case YEAR_MONTH:
                df = new SimpleDateFormat(context.getResources().getString(R.string.date_yearMonth), new Locale(AppSettings.getLanguage(context)));
                break;
            case MONTH_DAY:
                df = new SimpleDateFormat(context.getResources().getString(R.string.date_monthDay), new Locale(AppSettings.getLanguage(context)));
                break;
            case HALF_ALL_DATE:
                // HALF_ALL_DATE reuses the full-date resource pattern with a two-digit year.
                df = new SimpleDateFormat(context.getResources().getString(R.string.date_all).replace("yyyy", "yy"), new Locale(AppSettings.getLanguage(context)));
                break;
            case MONTH:
                // MONTH removes the year, day and slash tokens from the full-date pattern and
                // formats with whatever remains.
                df = new SimpleDateFormat(context.getResources().getString(R.string.date_all).replace("yyyy", "").replace("dd", "").replace("/", ""), new Locale(AppSettings.getLanguage(context)));
                break;
            default:
                df = new SimpleDateFormat(context.getResources().getString(R.string.date_all), new Locale(AppSettings.getLanguage(context)));
                break;
        }

        return df.format(calendar.getTime());
    }

    public String getTime(Context context, final String date) {
        Calendar calendar = toCalendar(date);
        SimpleDateFormat df;
        // A time setting of "0" picks the time_sandard pattern, and any other value picks
        // time_apm. The formatter locale comes from the stored language.
        if (AppSettings.getTime(context).equals("0")) {
            df = new SimpleDateFormat(CommonUtils.getStringResource(R.string.time_sandard), new Locale(AppSettings.getLanguage(context)));
        } else {
            df = new SimpleDateFormat(CommonUtils.getStringResource(R.string.time_apm), new Locale(AppSettings.getLanguage(context)));
        }
        return df.format(calendar.getTime());
    }

    public String getTimeSec(Context context, final String date) {
        Calendar calendar = toCalendar(date);
        SimpleDateFormat df;
        // Same setting switch as getTime, but with the seconds-bearing resource patterns.
        if (AppSettings.getTime(context).equals("0")) {
            df = new SimpleDateFormat(CommonUtils.getStringResource(R.string.time_sec), new Locale(AppSettings.getLanguage(context)));
        } else {
            df = new SimpleDateFormat(CommonUtils.getStringResource(R.string.time_sec_apm), new Locale(AppSettings.getLanguage(context)));
        }
        return df.format(calendar.getTime());
    }

    public String getDiagTime(Context context, String date) {
        DateFormat df;
        if (AppSettings.getTime(context).equals("0")) {
            // Joins the DateFormatter_04 date pattern and one of two time patterns with a space.
            // The choice depends on the same "0" time setting.
            df = new SimpleDateFormat(context.getResources().getString(R.string.DateFormatter_04) + " " + context.getResources().getString(R.string.DateFormatter_09), new Locale(AppSettings.getLanguage(context)));
        } else {
            df = new SimpleDateFormat(context.getResources().getString(R.string.DateFormatter_04) + " " + context.getResources().getString(R.string.DateFormatter_08), new Locale(AppSettings.getLanguage(context)));
        }
        Date parsedDate;
        try {
            parsedDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            // fall back to the current time when the date cannot be parsed
            parsedDate = new Date(System.currentTimeMillis());
        }
        return df.format(parsedDate);
    }

    public String getMinSec(Context context, final String date) {
        Calendar calendar = toCalendar(date);
        // Only the minute and second of the parsed date appear in the result.
        SimpleDateFormat df = new SimpleDateFormat("mm:ss");
        return df.format(calendar.getTime());
    }

    /**
     * Starts from the current moment, so milliseconds always come from now. An 8-character input
     * also keeps the current hour, minute and second, unlike convertDateStringToCalendar. A
     * malformed string throws, which getDate relies on for its fallback.
     */
    public final Calendar toCalendar(final String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
        // The month digits are 1-based in the string and 0-based in Calendar, so "01" becomes 0.
        calendar.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) - 1);
        calendar.set(Calendar.DATE, Integer.parseInt(date.substring(6, 8)));
        if (date.length() > 8) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(date.substring(8, 10)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(date.substring(10, 12)));
            calendar.set(Calendar.SECOND, Integer.parseInt(date.substring(12, 14)));
        }

        return calendar;
    }

    public Calendar convertDateStringToCalendar(final String date) {
        // Milliseconds are set to 0, so equal strings give equal times. An eight-character date
        // gets 00:00:00 for its time.
        Calendar calendar = Calendar.getInstance();
        int hour = 0, min = 0, sec = 0;
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6)) - 1;
        int day = Integer.parseInt(date.substring(6, 8));

        if (date.length() > 8) {
            hour = Integer.parseInt(date.substring(8, 10));
            min = Integer.parseInt(date.substring(10, 12));
            sec = Integer.parseInt(date.substring(12, 14));
        }
        // The all-in-one set replaces every field from year to second, leaving only milliseconds
        // from the current moment until the next line clears them.
        calendar.set(year, month, day, hour, min, sec);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Reads fixed positions of a yyyyMMddHHmmss string. SECOND takes everything from index 12 on,
     * so a millisecond string yields "ssSSS".
     */
    public static String extractDateToStr(final String date, final DateUnit unit) {
        try {
            switch (unit) {
                case YEAR:
                    return date.substring(0, 4);
                case MONTH:
                    return date.substring(4, 6);
                case DAY:
                    return date.substring(6, 8);
                case HOUR:
                    return date.substring(8, 10);
                case MINUTE:
                    return date.substring(10, 12);
                case SECOND:
                    return date.substring(12);
                case DATE:
                    return date.substring(0, 8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A string too short for the requested unit throws inside substring, which is caught, and
        // the whole input is returned unchanged.
        return date;
    }

    public static int extractDateToInt(final String date, final DateUnit unit) {
        // If extraction fell back to the whole string, parseInt then parses that string instead,
        // and it may throw NumberFormatException.
        return Integer.parseInt(extractDateToStr(date, unit));
    }

    public Calendar dataDate(final String date) {
        Calendar calendar = Calendar.getInstance();
        // Needs at least 14 characters. The 1-based string month is made 0-based for Calendar.
        calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8)), Integer.parseInt(date.substring(8, 10)), Integer.parseInt(date.substring(10, 12)), Integer.parseInt(date.substring(12, 14)));
        return calendar;
    }

    /**
     * Selector values for the data argument of getDate. An unknown value formats like ALL_DATE.
     */
    public static final int ALL_DATE = 0;
    public static final int YEAR_MONTH = 1;
    public static final int MONTH_DAY = 2;
    public static final int HALF_ALL_DATE = 3;
    public static final int MONTH = 4;

    //==============Date 표지===================================================================
    public String getGlobalTime() {
        long nowTime = System.currentTimeMillis();
        Date vDate 		= new Date(nowTime);
        java.text.SimpleDateFormat vdf = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        // Unlike the other current-time methods, this one always formats in the Asia/Seoul zone,
        // whatever the device time zone is.
        vdf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        String strDate = vdf.format(vDate);
        return strDate;
    }

    public String getMsecTime() {
        long nowTime = System.currentTimeMillis();
        Date vDate 		= new Date(nowTime);
        java.text.SimpleDateFormat vdf = new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS");
        String strDate = vdf.format(vDate);
        return strDate;
    }

    public String getRealTime() {
        long nowTime = System.currentTimeMillis();
        Date vDate 		= new Date(nowTime);
        java.text.SimpleDateFormat vdf = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        String strDate = vdf.format(vDate);

        return strDate;
    }

    public String getPreRealTime() {
        long nowTime = System.currentTimeMillis();
        // The current time minus one second, in the same 14-digit form as getRealTime.
        Date vDate 		= new Date(nowTime - 1000);
        java.text.SimpleDateFormat vdf = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        String strDate = vdf.format(vDate);
        return strDate;
    }

    public String getServerRealTime() {
        long nowTime = System.currentTimeMillis();
        Date vDate 		= new Date(nowTime);
        java.text.SimpleDateFormat vdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = vdf.format(vDate);
        return strDate;
    }

    public String getTokenTime(String validTime) {
        long nowTime = System.currentTimeMillis();
        // validTime is a millisecond offset added to now. Non-numeric text throws
        // NumberFormatException.
        long validTotalTime = Long.parseLong(validTime);
        nowTime += validTotalTime;
        Date vDate 		= new Date(nowTime);
        java.text.SimpleDateFormat vdf = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        String strDate = vdf.format(vDate);

        return strDate;
    }

    public String getDrvTime(Context context, String start , String end) {
        // A missing endpoint shows as "-" instead of a duration.
        if (start == null || end == null) {
            return "-";
        }
        Calendar cal1 = new DateUtil().convertDateStringToCalendar(start);
        // Seconds are zeroed on both ends, so the duration counts only whole clock minutes
        // crossed.
        cal1.set(Calendar.SECOND, 0);
        Calendar cal2 = new DateUtil().convertDateStringToCalendar(end);
        cal2.set(Calendar.SECOND, 0);

        int sec = (int)(cal2.getTime().getTime() - cal1.getTime().getTime()) / 1000;
        // For example, 5400 seconds gives hour 1 and min 30, shown as the hour label, then 30 and
        // the minute label. The hour part is left out entirely when it is 0.
        int hour = sec / 3600;
        int min = (sec / 60) % 60;
        return (hour != 0 ? hour + context.getResources().getString(R.string.basic_hour) + " " : "") + min + context.getResources().getString(R.string.basic_min);
    }

    public String getLogMsecTime() {
        long nowTime = System.currentTimeMillis();
        Date vDate 		= new Date(nowTime);
        java.text.SimpleDateFormat vdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String strDate = vdf.format(vDate);
        return strDate;
    }

    public int getServerTimeToCountTime(String serverTime){
        int time = 0;
        // A null value, "N" or an empty string means no time and counts as 0 seconds.
        if (serverTime == null) return time;
        if (serverTime.equals("N") ) return time;
        if (serverTime.equals("") ) return time;

        // Expects "H:m:s" with exactly three numeric parts. For example, "01:02:05" becomes 3600 +
        // 120 + 5 = 3725 seconds.
        String[] times = serverTime.split(":");
        time = Integer.parseInt(times[0]) * 3600 + Integer.parseInt(times[1]) * 60 + Integer.parseInt(times[2]);

        return time;
    }

    public String getServerTimeFormat(String date) {
        // The regex patterns here are plain literals, so they match only the exact strings "",
        // "null" and "0". Any other value must hold at least 14 characters.
        if (date == null || date.matches("") || date.matches("null") || date.matches("0"))
            return "";
        String year = date.substring(0,4);
        String month = date.substring(4,6);
        String day = date.substring(6,8);
        String hour = date.substring(8,10);
        String min = date.substring(10,12);
        String sec = date.substring(12,14);

        return year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec;
    }

    public String getAppTimeTerm(String data,int period)
    {
        // 시작: 날짜
        Calendar calendar = Calendar.getInstance();
        // dataDate requires a full 14-character timestamp, and its milliseconds come from the
        // current moment.
        calendar.setTimeInMillis(new DateUtil().dataDate(data).getTimeInMillis());
        // Goes back period months from the calendar that dataDate builds.
        calendar.add(Calendar.MONTH, -period);
        java.text.SimpleDateFormat vdf = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        String min = vdf.format(new Date(calendar.getTimeInMillis()));

        return min;
    }

    public String getLogNameTime() {
        long nowTime = System.currentTimeMillis();
        Date vDate 		= new Date(nowTime);
        java.text.SimpleDateFormat vdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        String strDate = vdf.format(vDate);
        return strDate;
    }

    public String getMinSec() {
        long nowTime = System.currentTimeMillis();
        Date vDate 		= new Date(nowTime);
        java.text.SimpleDateFormat vdf = new java.text.SimpleDateFormat("mm:ss");
        String strDate = vdf.format(vDate);
        return strDate;
    }

    public String getMelvovexExpendTime(String date) {
        String year = null, mon = null, day = null;

        if(date != null) {
            year = date.substring(0, 4);
            mon = date.substring(4, 6);
            day = date.substring(6, 8);
        }

        // Returns only the yyyyMMdd prefix, and a null input returns null.
        return date != null ? year + mon + day : null;
    }

    public String getTimeAppFormat(String data) {
        Calendar calendar = Calendar.getInstance();
        if(data == null || data.equals("")){
            return null;
        }

        // Expects a dashed form such as "yyyy-MM-dd HH:mm" with optional ":ss". Fields are read at
        // fixed offsets 0, 5, 8, 11, 14 and 17, then re-joined as zero-padded yyyyMMddHHmmss.
        int year = Integer.parseInt(data.substring(0,4));
        int month = Integer.parseInt(data.substring(5,7));
        int day = Integer.parseInt(data.substring(8,10));

        int hour = Integer.parseInt(data.substring(11,13));
        int minute = Integer.parseInt(data.substring(14,16));
        int second = 0;

        // Any input longer than 16 characters must have seconds at positions 17-18.
        if(data.length() > 16)
            second = Integer.parseInt(data.substring(17,19));

        return year + String.format("%02d", month) + String.format("%02d", day)
                + String.format("%02d", hour) + String.format("%02d", minute)
                + String.format("%02d", second);
    }

    public String getTerms(String data, int putIdx) {
        // 시작: 날짜
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(new DateUtil().dataDate(data).getTimeInMillis());
        // This is the same month subtraction as getAppTimeTerm, but formatted as "yyyy-MM-dd
        // HH:mm:ss".
        calendar.add(Calendar.MONTH, -putIdx);
        SimpleDateFormat vdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String min = vdf.format(new Date(calendar.getTimeInMillis()));

        return min;
    }

    public String getTermMelvovexExpendTime(String data, int selectMonth) {
        // 시작: 날짜
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(new DateUtil().dataDate(data).getTimeInMillis());
        // This is the same month subtraction again, but only the yyyyMMdd day is kept.
        calendar.add(Calendar.MONTH, -selectMonth);
        SimpleDateFormat vdf = new SimpleDateFormat("yyyyMMdd");
        String min = vdf.format(new Date(calendar.getTimeInMillis()));

        return min;
    }

    public String getTermAppFormat(String termTime) {
        int time = 0;

        // Reads "HH:mm:ss" at offsets 0, 3 and 6 and returns the total seconds as text. For
        // example, "01:02:05" gives "3725". A null or empty value gives "0".
        if (termTime != null && !termTime.equals("")) {
            int hour = Integer.parseInt(termTime.substring(0, 2)) * 3600;
            int min = Integer.parseInt(termTime.substring(3, 5)) * 60;
            int sec = Integer.parseInt(termTime.substring(6, 8));
            time = hour + min + sec;
            return String.valueOf(time);
        }else{
            return "0";
        }
    }

    public String getServerCountToTime(String melvovexUtilTime){
        String time = "00:00:00";
        // Only the literal text "null" is treated as missing, and a Java null would throw here.
        // For example, 3725 gives hour 1, min (3725 - 3600) / 60 = 2 and sec 5, shown as
        // "01:02:05".
        if(!melvovexUtilTime.matches("null")) {
            int hour = Integer.parseInt(melvovexUtilTime) / 3600;
            int min = (Integer.parseInt(melvovexUtilTime) - (hour * 3600)) / 60;
            int sec = Integer.parseInt(melvovexUtilTime) - (hour * 3600) - (min * 60);
            time = String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", (sec));
        }
        return time;
    }

    public String getAlgorithmTimeAppFormat(String time){
        String hour,minute,second,totalTime;

        // A missing time becomes "000000". Otherwise the colons of an "HH:mm:ss" value are dropped
        // by reading fixed offsets.
        if(time == null || time.equals(""))
            return "000000";

        hour = time.substring(0,2);
        minute = time.substring(3,5);
        second = time.substring(6,8);
        totalTime = hour + minute + second;
        return totalTime;
    }

    public String getMelvovexTimeFormat(String date) {
        // Same empty checks as getServerTimeFormat, but the result is a date-only "yyyy-MM-dd".
        if(date == null || date.matches("") || date.matches("null") || date.matches("0"))
            return "";
        String year = date.substring(0,4);
        String month = date.substring(4,6);
        String day = date.substring(6,8);

        return year + "-" + month + "-" + day;
    }

    public String convertDiagnosisHistoryDateFormat(final Context context, String date) {
        boolean isThisYear;
        boolean isKorean = AppSettings.isKorean(context);

        StringBuilder builder;
        String str = null;
        // 연도가 같은지 검사
        isThisYear = Integer.parseInt(getRealTime().substring(0,4)) == extractDateToInt(date, DateUnit.YEAR);

        if(isKorean) {
            builder = new StringBuilder();
            if(!isThisYear) {
                builder.append(extractDateToInt(date, DateUnit.YEAR));
                builder.append("년 ");
            }
            // Converting through int drops leading zeros, so a month of "03" appears as 3.
            builder.append(extractDateToInt(date, DateUnit.MONTH)).append("월 ").append(extractDateToInt(date, DateUnit.DAY)).append("일");
            str = builder.toString();
        }
        else {
            Date parsedDate = null;
            SimpleDateFormat formatter = null;
            try {
                // The non-Korean path parses only yyyyMMdd and returns "" on any parse or resource
                // failure. DateFormatter_03 is used for the current year and DateFormatter_04
                // otherwise.
                parsedDate = new SimpleDateFormat("yyyyMMdd").parse(date);
                formatter = new SimpleDateFormat(isThisYear ?
                        context.getResources().getString(R.string.DateFormatter_03) :
                        context.getResources().getString(R.string.DateFormatter_04));

                str = formatter.format(parsedDate);
            } catch (Exception e) {
                return "";
            }
        }
        return str;
    }

    public String convertValriTixDateFormat(final Context context, final String date) {
        boolean isKorean = AppSettings.isKorean(context);
        String str = null;

        if(isKorean) {
            // The Korean form always includes the year. The day is read from index 6 to the end,
            // so the input must be exactly yyyyMMdd for parseInt to succeed.
            str =   date.substring(0,4) + "년 " +
                    Integer.parseInt(date.substring(4,6)) + "월 " +
                    Integer.parseInt(date.substring(6)) + "일";
        }
        else {
            Date parsedDate = null;
            SimpleDateFormat formatter = null;
            try {
                parsedDate = new SimpleDateFormat("yyyyMMdd").parse(date);
                formatter = new SimpleDateFormat(context.getResources().getString(R.string.DateFormatter_04));

                str = formatter.format(parsedDate);
            } catch (Exception e) {
                return "";
            }
        }
        return str;
    }

    /**
     * The output pattern is applied to a Calendar, a Date or an epoch-millisecond Long. A String
     * is first parsed as yyyyMMddHHmmss.
     */
    public static <T> String convertObjToStr(T obj, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);

        if(obj instanceof Calendar)
            return formatter.format(((Calendar) obj).getTime());
        if(obj instanceof Date)
            return formatter.format(((Date) obj));
        if(obj instanceof Long) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis((Long) obj);
            return formatter.format(calendar.getTime());
        }

        if(obj instanceof String) {
            String str = (String) obj;
            // Only 14-character strings are parsed. Any other length, or a failed parse, returns a
            // "Convert Fail!" message instead of throwing.
            if (str.length() == 14) {
                try {
                    return formatter.format((new SimpleDateFormat("yyyyMMddHHmmss").parse(str)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ("Convert Fail! => " + str + " length is " + str.length());
        }
        // Unsupported types get a message naming their class. A null obj matches no instanceof
        // check and reaches getClass, which throws NullPointerException.
        return ("Convert Fail! => " + obj.getClass().getName());
    }
}
