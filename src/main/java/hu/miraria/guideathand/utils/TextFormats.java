package hu.miraria.guideathand.utils;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;

import java.text.Normalizer;

public final class TextFormats
{
    /**
     * Formats its input value as "hour:minute".
     * @param time in minutes
     * @return String object containing the formatted string
     */
    public static String formatHoursMinutes(float time)
    {
        float timeInHR = time / 60f;
        int hour   = (int) timeInHR;
        int minute = Math.round((timeInHR - hour) * 60f);

        while (minute >= 60)
        {
            minute = minute - 60;
            hour++;
        }

        return concat(String.valueOf(hour), ":",
                      String.format("%02d", minute));
    }

    /**
     * let number values to look like 01, 02, ... 11, ... in stead of 1, 2, 11
     * @param number
     * @return 2 size string
     */
    public static String padTwoDigits(int number)
    {
        String result = String.valueOf(number);
        if (result.length() <= 1)
            result = "0" + result;
        
        return result;
    }


    /**
     * If the value of distance is less than 0, return "". Metric or English by unit.
     * @param distance as meter
     * @param unit the distance unit; "mile" is English
     * @return String object containing distance
     */
    public static String formatDistance(int distance, String unit){
        String result = "";

        if (distance < 0)
            return "";

        if ("mile".equals(unit))
        {
            if (distance >= 1609.3f)
            {
                int mile = (int) (distance / 1609.3f);
                result = mile + " mi";
            }
            else
            {
                int foot = (distance == 0) ? 0 : (int) (distance / 0.3048f);
                result = foot + " ft";
            }
        }
        else
        {
            if (distance > 1000)
                result = distance / 1000 + " km";
            else
                result = distance + " m";
        }

        return result;
    }


    /**
     * Drops everything before the first '{' of the String object
     * @param value
     * @return the text from the first '{' on
     */
    public static String trimBeforeBrace(String value)
    {
        byte[] bytes = value.getBytes();
        int pos = 0;

        while (pos < bytes.length && bytes[pos] != '{')
            pos++;

        if (pos == 0)
            return new String(bytes, 0, bytes.length);
        else
            return new String(bytes, pos, bytes.length - pos);
    }

    /**
     * If the String is longer than length, then truncate it and append " ...".
     * @param text
     * @param length
     * @return truncated text
     */
    public static String truncateWithEllipsis(String text, int length)
    {
        if (text.length() > length){
            text = text.substring(0, length - 4) + " ...";
        }
        
        return text;
    }

    public static String concat(String... pieces)
    {
        StringBuilder ret = new StringBuilder();

        for (String piece : pieces) {
            ret.append(piece);
        }

        return ret.toString();
    }

    /**
     * get the String name of the months
     * @param int month
     * @return month name
     */
    public static String getMonthName(int month){
        LanguageService lang =
            GuideAtHandApplication.getInstance().getService(LanguageService.class);

        String monthName = "";

        if (month == 0){
            monthName = lang.translate("Month1");
        }
        else if (month == 1){
            monthName = lang.translate("Month2");
        }else if (month == 2){
            monthName = lang.translate("Month3");
        }
        else if (month == 3){
            monthName = lang.translate("Month4");
        }
        else if (month == 4){
            monthName = lang.translate("Month5");
        }
        else if (month == 5){
            monthName = lang.translate("Month6");
        }
        else if (month == 6){
            monthName = lang.translate("Month7");
        }
        else if (month == 7){
            monthName = lang.translate("Month8");
        }
        else if (month == 8){
            monthName = lang.translate("Month9");
        }
        else if (month == 9){
            monthName = lang.translate("Month10");
        }
        else if (month == 10){
            monthName = lang.translate("Month11");
        }
        else if (month == 11){
            monthName = lang.translate("Month12");
        }
        return monthName;
    }

    /**
     * Converts string to ASCII
     * @param s
     * @return Normalized String object
     */
    public static String normalizeAscii(String s) {
        if (s==null)
            return "";
        s = s.toLowerCase();
        try {
            s = Normalizer.normalize(s, Normalizer.Form.NFD);
            s = s.replaceAll("[^\\p{ASCII}]", "");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return s;
    }

    /**
     * Left pads s with '0' characters up to the given length
     * @param s
     * @param length the length of the result
     * @return the padded String
     */
    public static String padLeftZeros (String s, int length){
      int n = length - s.length();
      if (n>0){
         StringBuilder sb = new StringBuilder();
         for (int i =0; i<n; i++)
            sb.append('0');
         sb.append(s);
         return sb.toString();
      }
      else return s;
    }

}
