/*
 * Helpers shared across the app: string values kept in one private preferences file named by the
 * build config, number and licence-plate checks by regular expression, input filters for edit
 * fields, the default AMap location option, and fare parts computed from a Price. The fare methods
 * read every Price field through number, which turns a missing or non-numeric string into 0. A
 * partly filled price therefore gives a smaller fare instead of an exception.
 */
package com.vellalor.driver.tools;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.amap.api.location.AMapLocationClientOption;
import com.vellalor.driver.BuildConfig;
import com.vellalor.driver.entity.Price;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class FutileUtils {
    /**
     * The pattern takes an optional minus, digits, and an optional fractional part with at least
     * one digit: "12" and "-3.5" match, while "12." and ".5" do not.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
    private static final Pattern CAR = Pattern.compile(
            "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z][A-Z0-9]{5,6}");
    private static final Pattern CHINA_ENGLISH_NUMBER = Pattern.compile("[\\u4e00-\\u9fa5A-Za-z0-9]*");

    /**
     * A saved value, "" when unset.
     */
    public static String getValue(Context context, String key) {
        return context.getSharedPreferences(BuildConfig.SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveValue(Context context, String key, String value) {
        context.getSharedPreferences(BuildConfig.SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The number rounded half up to scale decimals.
     */
    public static String getbignum(String number, int scale) {
        // BigDecimal parses the string exactly, so "2.345" at scale 2 gives "2.35". A string that
        // is not a number throws NumberFormatException.
        return new BigDecimal(number).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static boolean contentisNumer(String content) {
        return content != null && NUMBER.matcher(content).matches();
    }

    /**
     * A Chinese plate: province character, a letter, then 5 or 6 letters or digits.
     */
    public static boolean contentisCar(String carnum) {
        // The plate is upper-cased first, so lower-case letters pass; the province character is
        // unchanged by this.
        return carnum != null && CAR.matcher(carnum.toUpperCase()).matches();
    }

    /**
     * Lets through Chinese characters, letters and digits only.
     */
    public static InputFilter getChinaEnglishNumberInput() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null keeps the typed text. Returning "" drops the whole inserted run
                // if any one character is outside the set, so a pasted mix is refused entirely.
                return CHINA_ENGLISH_NUMBER.matcher(source.subSequence(start, end)).matches() ? null : "";
            }
        };
    }

    /**
     * Drops emoji (characters outside the basic plane and symbols).
     */
    public static InputFilter getFeedInput() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    // Each half of a surrogate pair is dropped on its own, which removes every
                    // character beyond the basic plane.
                    if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                        kept.append(c);
                    }
                }
                // When nothing was dropped, null keeps the source with its spans; otherwise the
                // kept characters replace it, without spans.
                return kept.length() == end - start ? null : kept;
            }
        };
    }

    public static AMapLocationClientOption getdefLocationOption(long interval) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(interval);
        option.setNeedAddress(true);
        return option;
    }

    /**
     * Distance charge in yuan: the start price, plus each started km past the included distance.
     */
    public static int getDriverMonery(double km, Price price) {
        if (price == null) {
            return 0;
        }
        // Each started km past the included distance counts. With start_distance 3 and 4.2 km,
        // ceil(1.2) gives 2 extra km; at 2 yuan per km and a start price of 10, that makes 14.
        // Below the included distance, extra is negative and max clamps it to 0.
        double extra = Math.ceil(km - number(price.getStart_distance()));
        // The cast truncates, so fractional totals lose their decimals: 10.5 + 1 × 2 gives 12.
        return (int) (number(price.getStart_price()) + Math.max(0, extra) * number(price.getDistance_price()));
    }

    /**
     * Time charge in yuan: the start price, plus each minute past the included time.
     */
    public static int getDriverTimePrice(String minutes, Price price) {
        if (price == null) {
            return 0;
        }
        // Minutes are not rounded up. With 12.5 minutes against start_time 10, extra is 2.5; at
        // 0.4 yuan each that adds 1.0, so a start price of 10 gives 11.
        double extra = number(minutes) - number(price.getStart_time());
        return (int) (number(price.getStart_price()) + Math.max(0, extra) * number(price.getTime_price()));
    }

    /**
     * Waiting charge in yuan: each started minute past the free wait.
     */
    public static int getWaitMoney(String seconds, Price price) {
        if (price == null) {
            return 0;
        }
        // free_wait is in minutes and is turned into seconds before the subtraction. With 400 s
        // and 5 free minutes, ceil(100 / 60) gives 2 started minutes, which at 1 yuan each comes
        // to 2. No start price is added here.
        double extra = Math.ceil((number(seconds) - number(price.getFree_wait()) * 60) / 60);
        return (int) (Math.max(0, extra) * number(price.getWait_price()));
    }

    private static double number(String value) {
        // Because the match covers the whole string, "1e3" or " 5" with a leading space also count
        // as 0.
        return contentisNumer(value) ? Double.parseDouble(value) : 0;
    }
}
