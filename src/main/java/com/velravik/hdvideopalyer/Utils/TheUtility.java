/*
 * Formats byte counts for display.
 */
package com.velravik.hdvideopalyer.Utils;

public class TheUtility {

    /**
     * Byte count in decimal (si: kB, MB, ...) or binary (KiB, MiB, ...) units, with one decimal.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the largest power of unit not above bytes. For 1536 with unit 1024 the log ratio
        // is about 1.06, so exp is 1, the prefix is "Ki" and the result is 1536/1024 = "1.5 KiB".
        // A long never goes past exp 6, the last prefix letter.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
