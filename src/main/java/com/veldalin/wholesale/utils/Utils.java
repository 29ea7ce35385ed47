/*
 * Static helpers shared across the app. They build a login token from nested MD5 digests, format
 * euro amounts in the Italian locale and pick a language label from the device locale. They also
 * convert dates between the compact yyyyMMdd form and yyyy-MM-dd, pad day numbers and convert sp
 * to pixels. Every method is stateless, and each date helper creates its own SimpleDateFormat per
 * call using the device's default locale and time zone.
 */
package com.veldalin.wholesale.utils;

import android.content.Context;

import com.giusy.component.Md5;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /**
     * Concatenates prefixes of four digests (user id, the salt constant, user id again, datetime),
     * hashes that, keeps its first 20 characters and hashes once more. The substring calls need
     * every digest to be at least 31 characters long, or they throw.
     */
    public static String makeToken(String yhiduser, String datetime) {
        return Md5.Encryptionmd5(Md5.Encryptionmd5(Md5.Encryptionmd5(yhiduser).substring(0, 20) + Md5.Encryptionmd5("TOKEN_SALT_PLACEHOLDER").substring(0, 16) + Md5.Encryptionmd5(yhiduser).substring(0, 18) + Md5.Encryptionmd5(datetime).substring(0, 31)).substring(0, 20));
    }

    public static String stringToDealMoneyString(double money) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.ITALY);
        df.setMinimumFractionDigits(2);
        df.setPositivePrefix("€ ");
        df.setNegativePrefix("€ -");
        // DOWN truncates toward zero instead of rounding, so 12.349 is shown as 12,34 rather than
        // 12,35.
        df.setRoundingMode(RoundingMode.DOWN);
        String s = df.format(money);
        // Removes the last character of the formatted text unconditionally, whatever the locale
        // placed there.
        s = s.substring(0, s.length() - 1);
        return s;
    }
    public static String getLang(Context context) {
        System.out.println("getResources().getConfiguration().locale:"+context.getResources().getConfiguration().locale.getLanguage());
        String lang = "Chinese";
        String locale = String.valueOf(context.getResources().getConfiguration().locale);
        // Checks run in this order against substrings of the locale's string form; a locale that
        // matches none keeps the default label set above.
        if (locale.contains("Zh_CN")) {
            lang = "Chinese";
        } else if (locale.contains("it_IT")) {
            lang = "Italiano";
        } else if (locale.contains("en")) {
            lang = "English";
        }
        return lang;
    }

    public static String stringToDate(String dateStr, String formatStr){
        SimpleDateFormat dd = new SimpleDateFormat(formatStr);
        Date date = null;
        String s_data = "";
        try {
            // On a parse failure the stack trace is printed and the empty string is returned
            // instead of a date.
            date = dd.parse(dateStr);
            SimpleDateFormat ddd = new SimpleDateFormat("yyyy-MM-dd");
            s_data =  ddd.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s_data;
    }
    public static String getToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dates = sdf.format(new Date(System.currentTimeMillis()));
        return dates;
    }
    public static String dateToFormatter(String c_date){
        SimpleDateFormat sdf_before = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf_before.parse(c_date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return formatter.format(date);
    }
    public static String getTodayFormat(int day) {
        String dates;
        // Pads a single digit to two characters, so 7 becomes "07" while 12 stays "12".
        if (day < 10) {
            StringBuffer sb = new StringBuffer();
            sb = sb.append("0").append(day);
            dates = sb.toString();
        } else {
            StringBuffer sb = new StringBuffer();
            sb = sb.append(day);
            dates = sb.toString();
        }
        return dates;
    }
    public static String getFirstDayOfMonth(){
        Date date = new Date();
        Calendar cale = Calendar.getInstance();
        cale.setTime(date);
        // Keeps the current year and month and moves the day to 1; the time of day is unchanged
        // but is dropped by the yyyyMMdd output.
        cale.set(cale.get(Calendar.YEAR),cale.get(Calendar.MONTH),1);
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
        String first = sdf.format(cale.getTime());
        return first;
    }
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 15sp at
        // scale 1.5 gives 22.5 + 0.5 = 23.
        return (int) (spValue * fontScale + 0.5f);
    }
}
