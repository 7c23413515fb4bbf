/*
 * Checks a resident ID number rule by rule and returns the message of the first failed rule, or an
 * empty string when all pass. A 15-digit number is widened to an 18-digit body by inserting the
 * century "19" after the region code. The date and region checks then read the same positions for
 * both lengths. Only 18-digit numbers carry a check digit.
 */
package com.valletor.gamebox.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Chinese resident ID numbers (15 or 18 digits): region, birth date and the MOD 11-2 check digit.
 */
public class IDCardValidate {

    /**
     * Accepted two-digit region prefixes.
     */
    private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
            "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
    /**
     * Weight for each of the first 17 digits, in order.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11: remainder 0 expects '1', 2 expects 'X' and 10 expects
     * '2'.
     */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * Returns "" for a valid number, otherwise the reason it is not.
     */
    public static String IDCardValidate(String IDStr) throws ParseException {
        // Upper-casing lets a lower-case x check digit match 'X'. A null argument throws here.
        String id = IDStr.trim().toUpperCase();
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位";
        }
        // An 18-digit number keeps its first 17 characters. A 15-digit one becomes its six region
        // digits, then "19", then its remaining nine digits, 17 in all.
        String body = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6);
        if (!body.matches("\\d{17}")) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects impossible dates, such as month 13 or day 32, instead of
        // rolling them over. The ParsePosition overload returns null rather than throwing.
        format.setLenient(false);
        Date birth = format.parse(body.substring(6, 14), new ParsePosition(0));
        if (birth == null) {
            return "身份证生日无效";
        }
        // Compares the four-digit year as text; at a fixed width this orders like numbers.
        if (birth.after(new Date()) || body.substring(6, 10).compareTo("1900") < 0) {
            return "身份证生日不在有效范围";
        }
        if (!PROVINCES.contains(body.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Sum of digit times weight. If the sum is 189, then 189 mod 11 is 2 and the 18th
                // character must be 'X'.
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            if (id.charAt(17) != CHECK_CODES.charAt(sum % 11)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
