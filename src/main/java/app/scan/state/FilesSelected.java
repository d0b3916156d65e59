/*
 * Event wrapping a list of selected files. The list must be non-null and is kept as passed, with
 * only a cast.
 */
package app.scan.state;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FilesSelected extends Event {
    public final List<File> files;

    public FilesSelected(List<? extends File> files) {
        Intrinsics.checkNotNullParameter(files, "files");
        this.files = (List<File>) files;
    }
}
