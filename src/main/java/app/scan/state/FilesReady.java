/*
 * Event wrapping a list of files that are ready. The constructor checks for null and stores the
 * caller's list as is.
 */
package app.scan.state;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FilesReady extends Event {
    public final List<File> files;

    public FilesReady(List<? extends File> files) {
        Intrinsics.checkNotNullParameter(files, "files");
        this.files = (List<File>) files;
    }
}
