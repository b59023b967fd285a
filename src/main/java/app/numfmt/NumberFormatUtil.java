/*
 * Rounds numbers to three decimal places by formatting them with a #.000 DecimalFormat and parsing
 * the text back. US symbols keep the separator a dot, and a parse failure yields 0.
 */
package app.numfmt;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatUtil {

    /**
     * 保留3位小数
     */
    public static double formatDouble(double value) {
        DecimalFormat df = new DecimalFormat("#.000");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        String s = df.format(value);
        try {
            return Double.parseDouble(String.format(Locale.US, s));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 将 bytes 转换为 MB （保留3位小数）
     */
    public static double bytesToMegabytes(long value) {
        // Non-positive sizes return -1 instead of a size.
        if (value <= 0) {
            return -1;
        }
        DecimalFormat df = new DecimalFormat("#.000");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        // Divides twice by 1024 in float: 1572864 bytes gives 1.5, which is formatted as 1.500 and
        // parsed back to 1.5.
        String s = df.format(value / 1024.0f / 1024.0f);
        try {
            return Double.parseDouble(String.format(Locale.US, s));
        } catch (Exception e) {
            return 0;
        }
    }
}
