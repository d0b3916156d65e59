package app.protocol;

import java.util.Date;

/**
 * One access-log entry of a lock, parsed by {@link Protocol#parseRecords(byte[])}. Label and text
 * may be null.
 */
public class Record {
    public final int code;
    public final Date date;
    public final int kind;
    public final String label;
    public final String text;

    public Record(int code, Date date, int kind, String label, String text) {
        this.code = code;
        this.date = date;
        this.kind = kind;
        this.label = label;
        this.text = text;
    }
}
