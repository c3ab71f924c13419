/*
 * Formats counts for display and compares strings with null counted as equal to null.
 */
package com.dalneno.corelib.util;

public class StringUtil {

    /**
     * 计数显示：一万以上显示为 "1.2w"
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Counts of 10000 and above are truncated, not rounded, to tenths of ten thousand: 12345
        // gives 12, shown as "1.2w", and 20000 gives 20, shown as "2w" with no ".0".
        int tenths = count / 1000;
        return (tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10)) + "w";
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
