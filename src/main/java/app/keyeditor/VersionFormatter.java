/*
 * Turns a packed firmware version into text, using the high byte as major and the low byte as
 * minor, or a no-data string when the value is zero.
 */
package app.keyeditor;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.fenvinia.acmc.R;

public class VersionFormatter {
    public static final Calendar calendar = new GregorianCalendar();

    // Formats firmware version as MAJOR.MINOR.
    public static String formatVersion(final Context context, final short value) {
        if (value == 0) {
            return context.getResources().getString(R.string.title_no_data);
        } else {
            // Extract version from its bitfields.
            final int major = (value >> 8);
            // For example, 0x0105 gives major 1 and minor 5, printed as 1.05.
            final int minor = (value & 0xFF);
            return String.format(Locale.ENGLISH, "%d.%02d", major, minor);
        }
    }
}
