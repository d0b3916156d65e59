/*
 * Event reporting a scan result: an allowed flag, the scanned files and a list of Firmware check
 * results. Both lists must be non-null and are stored as given, not copied.
 */
package app.scan.state;

import app.protocol.Firmware;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ScanReport extends Event {
    public final boolean allowed;
    public final List<File> files;
    public final List<Firmware> checkResults;

    public ScanReport(boolean allowed, List<? extends File> files, List<? extends Firmware> checkResults) {
        Intrinsics.checkNotNullParameter(files, "files");
        Intrinsics.checkNotNullParameter(checkResults, "checkResults");
        this.allowed = allowed;
        this.files = (List<File>) files;
        this.checkResults = (List<Firmware>) checkResults;
    }
}
