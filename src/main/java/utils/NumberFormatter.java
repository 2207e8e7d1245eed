/*
 * Holds game-wide state and number formatting in one lazily created singleton. getInstance builds
 * it on first call, and the application class forces creation at startup through createInstance.
 * Other code reads and writes its public fields directly, with no accessors. formatAmount prints
 * amounts below one million with digit grouping and passes larger ones to abbreviate, which
 * divides by a power of a thousand, appends a suffix letter and trims the fraction with
 * roundTwoDecimals. scaleHeight and scaleWidth map coordinates from a 1280 by 720 design layout to
 * the stored screen size.
 */
package utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatter {

    public final String publicKey = "YOUR_LICENSE_PUBLIC_KEY";
    public final int zeroCode = 0;
    public final int oneCode = 1;
    public final int twoCode = 2;
    public final int threeCode = 3;
    public final int fourCode = 4;
    public Context context;
    public String title;
    public boolean paused = false;
    public int lineCount;
    public int dayOfYear, bonusDay;
    public int cardLimit;
    public int maxRows;
    public boolean enabled;
    public int screenHeight;
    public Typeface typeface;
    public long turnTime;
    public int year, month;
    public int dayOfMonth;
    public String versionName;
    /**
     * Grouping pattern with no fraction digits that uses the default locale's separator, so
     * 1234567 prints as "1,234,567" under an English locale.
     */
    public final NumberFormat numberFormat = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###");
    public int[] betAmounts = {10, 50, 100, 250, 500, 1000, 2500, 5000, 7500, 10000, 12500, 15000};
    public boolean isLoading=false,lowBalance=false;
    @SuppressLint("StaticFieldLeak")
    private static NumberFormatter instance;
    public Activity activity;
    public boolean showResult=false;
    // column names
    public String imageColumn = "image";
    public String nameColumn = "name";
    public String chipsColumn = "chips";
    public String idColumn = "_id";
    public String playedColumn = "played";
    public String winColumn = "win";
    public String bigWonColumn = "big_won";
    public int selectedIndex=-1;
    public boolean animate = true;
    public boolean isDebug = false;
    public long chips=0;
    public long chipsBeforeGame=0;
    public int counter=0;
    public int level = 0;
    public int dbVersion = 1;

    /**
     * Private, so instances come only through createInstance; fields not set here keep their
     * initializers or Java defaults.
     */
    private NumberFormatter() {
        versionName = "";
        maxRows = 10;
        enabled = true;
    }

    /**
     * Rounds half-even to at most two fraction digits and drops trailing zeros, so 1.234567 is
     * formatted as "1.23" and read back as the double 1.23.
     */
    private double roundTwoDecimals(double d) {

        DecimalFormat twoDForm = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(d));
    }

    public static NumberFormatter getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Clamps any level of 9 or more to the last name, so 12 gives "Whales"; a negative level
     * throws inside the try, which prints the error and returns "".
     */
    public static String getLevelName(int level) {
        try {
            String[] levels = {"Fish", "Rookie", "Talented", "Big Dog", "Expert", "Master", "Star", "Pro", "Whales"};
            if (level >= 9) {
                level = 8;
            }

            if (level < 9) {
                return levels[level];
            }
        }catch (Exception e){e.printStackTrace();}
        return "";
    }

    static void createInstance() {
        if (instance == null) {
            instance = new NumberFormatter();
        }
    }

    /**
     * Maps one-letter categories case-insensitively: "F" to 0, "C" to 1, "K" to 2, "L" to 3, and
     * any other string to 4. A null argument throws NullPointerException.
     */
    public int getCategoryCode(String category) {
        int code = fourCode;
        if (category.equalsIgnoreCase("f")) {
            code = zeroCode;
        } else if (category.equalsIgnoreCase("l")) {
            code = threeCode;
        } else if (category.equalsIgnoreCase("c")) {
            code = oneCode;
        } else if (category.equalsIgnoreCase("k")) {
            code = twoCode;
        }
        return code;
    }

    public String formatAmount(long amount) {
        String strFormat;
        if (amount < 1000000) {
            strFormat = numberFormat.format(amount);
        } else {
            strFormat = abbreviate(amount);
        }
        return strFormat;
    }

    /**
     * Scales against a 720-pixel reference height in integer math, multiplying before dividing:
     * screenHeight 1080 and y 100 give 150.
     */
    public int scaleHeight(int y) {
        return screenHeight * y / 720;
    }

    /**
     * Static, unlike the instance fields above, so scaleWidth can read screenWidth without the
     * singleton.
     */
    public static int bet, tableIndex, cardSpacing, screenWidth, screenHeightBase;

    /**
     * Same scheme against a 1280-pixel reference width: screenWidth 1920 and x 64 give 96.
     */
    public static int scaleWidth(int x) {
        return screenWidth * x / 1280;
    }

    /**
     * Chooses the largest divisor among T, B, M and K that the value reaches; values under 1000,
     * including negatives, come back unchanged as plain digits.
     */
    public String abbreviate(long value) {

        try {
            final long n;
            final String s;
            if (value >= 1000000000000L) {
                n = 1000000000000L;
                s = "T";
            } else if (value >= 1000000000L) {
                n = 1000000000L;
                s = "B";
            } else if (value >= 1000000) {
                n = 1000000;
                s = "M";
            } else if (value >= 1000) {
                n = 1000;
                s = "K";
            } else {
                return String.valueOf(value);
            }

            final double d = (double) value / n;

            // isRound holds only when the quotient has no fraction. For example, 2,000,000 gives d
            // 2.0 and dt 20.0, so the result is "2.0M". 1,234,567 gives dt 12.34567, so
            // roundTwoDecimals yields "1.23M".
            double dt = (d * 10);
            boolean isRound = (dt % 10) == 0;   //true if the decimal part is equal to 0
            // roundTwoDecimals formats the number with a '.' separator in every locale and then
            // parses it back with Double.valueOf.
            return isRound ? (dt / 10) + s : roundTwoDecimals(d) + s;
        }catch (Exception e){e.printStackTrace();}
        return String.valueOf(value);
    }
}
