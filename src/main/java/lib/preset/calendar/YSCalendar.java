/*
 * Extends GregorianCalendar with parsing and formatting by pattern in UTC or the default zone,
 * 1-based field getters, and helpers for month and week boundaries. firstDayOfMonth,
 * lastDayOfMonth, firstDayOfWeek, lastDayOfWeek, addDate and addTime change this instance, while
 * getGessyo, getGetsumatsu, the weekday getters and the getAdd methods change only a clone made by
 * copy(). getSunday through getFriday start from the Sunday of the current week and add days,
 * while getSaturday uses lastDayOfWeek. The isClearTime flag decides whether the time of day is
 * kept or reset; for month and week ends, reset means 23:59:59.
 */
package lib.preset.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * java.util.GregorianCalendar拡張クラス
 */

public class YSCalendar extends GregorianCalendar {
    /**
     * コンストラクター(複数の定義)
     */
    public YSCalendar(){}
    /**
     * Starts from the current time set by the implicit super() call and, when asked, truncates it
     * to midnight of the same day.
     */
    public YSCalendar(boolean isClearSecondAndLower){
        if(isClearSecondAndLower){
            int year = 0;
            int month = 0;
            int day = 0;

            year = this.getYear();
            // getMonth() is 1-based, so 1 is subtracted to get the 0-based value that set()
            // expects; March reads as 3 and is set as 2.
            month = this.getMonth() - 1;
            day = this.getDay();

            // clear() wipes every field, including hour, minute, second and millisecond, so after
            // set(year, month, day) the time is 00:00:00.000.
            this.clear();
            this.set(year, month, day);
        }
    }
    public YSCalendar(TimeZone zone) {
        super(zone);
    }
    public YSCalendar(Locale aLocale) {
        super(aLocale);
    }
    public YSCalendar(TimeZone zone, Locale aLocale) {
        super(zone, aLocale);
    }
    public YSCalendar(String text, boolean useUTC) throws ParseException {
        // Uses the pattern year-month-day hours:minutes:seconds; text that does not match makes
        // parse throw ParseException.
        this(text, "yyyy-MM-dd HH:mm:ss", useUTC);
    }
    /**
     * Null text or a null pattern throws ParseException with offset 0. useUTC only picks the zone
     * the text is read in; the instant is then shown through this calendar's own zone, which the
     * implicit super() sets to the default, so "00:00:00" read as UTC gives getHour() 9 in a zone
     * nine hours ahead.
     */
    public YSCalendar(String text,String formatText, boolean useUTC) throws ParseException {
        if (text == null || formatText == null) {
            throw new ParseException("paramater is Null", 0);
        }
        Date date = null;

        if (useUTC == true) {
            SimpleDateFormat format = new SimpleDateFormat(formatText, Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = format.parse(text);
        }
        else{
            SimpleDateFormat format = new SimpleDateFormat(formatText, Locale.getDefault());
            format.setTimeZone(TimeZone.getDefault());
            date=format.parse(text);
        }
        if (date == null){
            throw new ParseException("date is Null", 0);
        }
        setTime(date);
    }
    public YSCalendar(Date date) {
        this.setTime(date);
    }
    public YSCalendar(int year, int month, int dayOfMonth) {
        super(year, month, dayOfMonth);
    }
    public YSCalendar(int year, int month, int dayOfMonth, int hourOfDay,
                         int minute) {
        super(year, month, dayOfMonth, hourOfDay, minute);
    }
    public YSCalendar(int year, int month, int dayOfMonth, int hourOfDay,
                      int minute, int second) {
        super(year, month, dayOfMonth, hourOfDay, minute, second);
    }

    /**
     * YSCalendar情報を文字列型で取得します
     * YSCalendar to String
     * @return
     */
    public final String getText() {
        // The month comes 1-based from getMonth(), and milliseconds follow a colon padded to four
        // digits, so 7 ms prints as 0007.
        return String.format("%04d/%02d/%02d %02d:%02d:%02d:%04d",
                this.getYear(),
                this.getMonth(),
                this.getDay(),
                this.getHour(),
                this.getMinute(),
                this.getSecond(),
                this.getMillisecond());
    }

    /**
     * フォーマットに従い日付を取得
     * YSCalendar to String, to showDateFormat
     * @param formatText
     * @param useUTC
     * @return 設定された時間文字列　or null
     */
    public final String getTextValue(String formatText, boolean useUTC) {
        // A null pattern returns null, and the catch also turns any formatting failure, such as a
        // pattern the SimpleDateFormat constructor rejects, into null.
        if (formatText == null) {
            return null;
        }
        try {
            // useUTC only picks the zone the time is written in; the calendar itself is not
            // changed.
            if (useUTC == true) {
                SimpleDateFormat format = new SimpleDateFormat(formatText, Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.format(this.getTime());
            }
            else{
                SimpleDateFormat format = new SimpleDateFormat(formatText, Locale.getDefault());
                format.setTimeZone(TimeZone.getDefault());
                return format.format(this.getTime());
            }
        }
        catch (Exception ex){
            return null;
        }
    }

    /**
     * 年を返します
     * get Year [YSCalendar:getYear()]
     * @return YEAR
     */
    public final int getYear() {
        return this.get(this.YEAR);
    }

    /**
     * 月を返します
     * ※注意！　 1月は0としてOSが返すので+1して返す
     * [YSCalendar:getMonth()]
     * @return MONTH + 1
     */
    public final int getMonth() {
        return this.get(this.MONTH) + 1;
    }
    /**
     * 日を返します
     * get Day [YSCalendar:getDay()]
     * @return DAY_OF_MONTH
     */
    public final int getDay(){return this.get(this.DATE);}

    /**
     * 時を返します
     * [YSCalendar:getHour()]
     * @return HOUR_OF_DAY
     */
    public final int getHour() {
        return this.get(this.HOUR_OF_DAY);
    }

    /**
     * 分を返します
     * [YSCalendar:getMinute()]
     * @return MINUTE
     */
    public final int getMinute() {
        return this.get(this.MINUTE);
    }

    /**
     * 秒を返します
     * [YSCalendar:getSecond()]
     * @return SECOND
     */
    public final int getSecond() {
        return this.get(this.SECOND);
    }

    /**
     * ミリ単位を返します
     * [YSCalendar:getMillisecond()]
     * @return MILLISECOND
     */
    public final int getMillisecond() {
        return this.get(this.MILLISECOND);
    }

    /**
     * 曜日を返します
     * [YSCalendar:getYoubi()]
     * @return DAY_OF_WEEK
     */
    public final int getYoubi() {
        return this.get(this.DAY_OF_WEEK);
    }
    /**
     * 月初を返します
     * [YSCalendar:getGessyo(false)]
     * @param isClearTime  false:時分秒ミリ情報を保持　true:時分秒ミリをクリアする
     * @return 月初
     */
    public final YSCalendar getGessyo(boolean isClearTime) {
        YSCalendar result = this.copy();
        result.firstDayOfMonth(isClearTime);
        return result;
    }
    /**
     * 月末を返します
     * [YSCalendar:getGetsumatsu(false)]
     * @param isClearTime  false:時分秒ミリ情報を保持　true:時分秒ミリをクリアする
     * @return 月末
     */
    public final YSCalendar getGetsumatsu(boolean isClearTime) {
        YSCalendar result = this.copy();
        result.lastDayOfMonth(isClearTime);
        return result;
    }

    /**
     * 日曜を返します
     * [YSCalendar:getSunday(false)]
     * * @param isClearTime   false:時分秒ミリ情報を保持　true:時分秒ミリをクリアする
     * @return 日曜
     */
    public final YSCalendar getSunday(boolean isClearTime) {
        YSCalendar result = this.copy();
        result.firstDayOfWeek(isClearTime);
        return result;
    }
    /**
     * 月曜を返します
     * [YSCalendar:getMonday(false)]
     * * @param isClearTime   false:時分秒ミリ情報を保持　true:時分秒ミリをクリアする
     * @return 月曜
     */
    public final YSCalendar getMonday(boolean isClearTime) {
        // Monday is the week's Sunday plus one day, so with isClearTime true it is at 00:00.
        // Tuesday to Friday follow the same pattern with offsets 2 to 5.
        YSCalendar result = this.getSunday(isClearTime);
        result.addDate(0,0,1);
        return result;
    }
    /**
     * 火曜を返します
     * [YSCalendar:->instance.getTuesday(false)]
     * * @param isClearTime   false:時分秒ミリ情報を保持　true:時分秒ミリをクリアする
     * @return 火曜
     */
    public final  YSCalendar getTuesday(boolean isClearTime) {
        YSCalendar result = this.getSunday(isClearTime);
        result.addDate(0,0,2);
        return result;
    }
    /**
     * 水曜を返します
     * [YSCalendar:->instance.getWednesday(false)]
     * * @param isClearTime   false:時分秒ミリ情報を保持　true:時分秒ミリをクリアする
     * @return 水曜
     */
    public final YSCalendar getWednesday(boolean isClearTime) {
        YSCalendar result = this.getSunday(isClearTime);
        result.addDate(0,0,3);
        return result;
    }
    /**
     * 木曜を返します
     * * @param isClearTime    false:時分秒ミリ情報を保持　true:時分秒ミリをクリアする
     * @return 木曜
     */
    public final  YSCalendar getThursday(boolean isClearTime) {
        YSCalendar result = this.getSunday(isClearTime);
        result.addDate(0,0,4);
        return result;
    }
    /**
     * 金曜を返します
     * * @param isClearTime     false:時分秒ミリ情報を保持　true:時分秒ミリをクリアする
     * @return 金曜
     */
    public final YSCalendar getFriday(boolean isClearTime) {
        YSCalendar result = this.getSunday(isClearTime);
        result.addDate(0,0,5);
        return result;
    }
    /**
     * 土曜を返します
     * * @param isClearTime      false:時分秒ミリ情報を保持　true:時分秒ミリをクリアする
     * @return 土曜
     */
    public final YSCalendar getSaturday(boolean isClearTime) {
        // Unlike the other weekday getters, this goes through lastDayOfWeek, so with isClearTime
        // true the result is Saturday 23:59:59.000, not midnight.
        YSCalendar result = this.copy();
        result.lastDayOfWeek(isClearTime);
        return result;
    }

    /**
     * set 月初め　[YSCalendar:firstDayOfMonth]
     * * @param isClearTime - false:時分秒ミリ情報を保持　true:時分秒ミリをクリアする
     */
    public final void firstDayOfMonth(boolean isClearTime) {
        // Setting DAY_OF_MONTH to 1 keeps year and month; the time fields are zeroed only when
        // asked.
        this.set(this.DAY_OF_MONTH, 1);
        if(isClearTime){
            this.set(this.HOUR_OF_DAY, 0);
            this.set(this.MINUTE, 0);
            this.set(this.SECOND, 0);
            this.set(this.MILLISECOND, 0);
        }
    }

    /**
     * set 月末　[YSCalendar:lastDayOfMonth]
     * *  * @param isClearTime      false:時分秒ミリ情報を保持　true:時分秒ミリをクリアする
     */
    public final void lastDayOfMonth(boolean isClearTime) {
        // Moving a month ahead, then to day 1, then one step back lands on the last day whatever
        // the month length. From day 31, add clamps to the next month's last day, day 1 gives its
        // first day, and one day back gives day 31 again.
        this.add(this.MONTH, 1);

        if(isClearTime){
            this.firstDayOfMonth(true);
            // With the time cleared, the step back is one second, so the result is 23:59:59.000 of
            // the last day.
            this.addTime(0,0,-1);
        }
        else{
            this.firstDayOfMonth(false);
            // When the time is kept, the step back is a whole day, so the current time of day
            // stays on the last day.
            this.addDate(0, 0, -1);
        }
    }

    /**
     * set 週始め　[YSCalendar:firstDayOfWeek]
     * *  * @param isClearTime      false:時分秒ミリ情報を保持　true:時分秒ミリをクリアする
     */
    public final void firstDayOfWeek(boolean isClearTime) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so moving back by that value minus
        // one lands on Sunday: Wednesday (4) moves back 3 days.
        int youbi = this.getYoubi() - 1;
        this.addDate(0, 0, -youbi);
        if(isClearTime){
            this.set(this.HOUR_OF_DAY, 0);
            this.set(this.MINUTE, 0);
            this.set(this.SECOND, 0);
            this.set(this.MILLISECOND, 0);
        }
    }

    /**
     * set 週終わり　[YSCalendar:lastDayOfWeek]
     * *  * @param isClearTime      false:時分秒ミリ情報を保持　true:時分秒ミリをクリアする
     */
    public final void lastDayOfWeek(boolean isClearTime) {
        this.firstDayOfWeek(isClearTime);
        // After rewinding to Sunday, one WEEK_OF_MONTH step moves seven days ahead to the next
        // Sunday. Rewinding again keeps it there before the final step back to Saturday.
        this.add(this.WEEK_OF_MONTH, 1);

        if(isClearTime) {
            this.firstDayOfWeek(true);
            // With the time cleared, stepping back one second gives Saturday 23:59:59.000.
            this.addTime(0, 0, -1);
        }
        else{
            this.firstDayOfWeek(false);
            this.addDate(0, 0, -1);
        }
    }

    /**
     * データ更新
     * 時刻
     * @param hour
     * @param minute
     * @param second
     */
    public final void addTime(int hour, int minute, int second) {
        // Each field is added separately with Calendar.add, so overflow carries into larger
        // fields: 23:00 plus one hour becomes 00:00 of the next day.
        this.add(this.HOUR_OF_DAY, hour);
        this.add(this.MINUTE, minute);
        this.add(this.SECOND, second);
    }


    /**
     * データ更新
     * 日付
     * @param year
     * @param month
     * @param date
     */
    public final void addDate(int year, int month, int date) {
        // Year, month and day are applied in that order, and the month step clamps the day. Adding
        // (0, 1, 1) to the 31st of a month followed by a 28-day month gives that month's 28th,
        // then the 1st of the month after.
        this.add(this.YEAR, year);
        this.add(this.MONTH, month);
        this.add(this.DATE, date);
    }

    /**
     * 時間を変更したdataを出力　Calendar set Time
     *
     * @param hour
     * @param minute
     * @param second
     * @return 時分秒を加算した YSCalendar
     */
    public final YSCalendar getAddTimeCalendar(int hour, int minute, int second) {
        YSCalendar result = this.copy();
        result.addTime(hour, minute, second);
        return result;
    }

    /**
     * 日付を変更したdataを出力　Calendar set Date
     *
     * @param year
     * @param month
     * @param date
     * @return 日付を加算した YSCalendar
     */
    public final YSCalendar getAddDateCalendar(int year, int month, int date) {
        YSCalendar result = this.copy();
        result.addDate(year, month, date);
        return result;
    }

    /**
     * Calendarをコピーして返す([getXXXはコピーして返す]関数に関連)
     *
     * @return
     */
    private YSCalendar copy() {
        // clone() copies the time and fields, so the get-style helpers can change the copy without
        // touching this instance.
        return (YSCalendar)this.clone();
    }
}
