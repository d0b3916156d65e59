/*
 * Event wrapping a list of picked files. A null list throws, and the given list itself is stored.
 */
package app.scan.state;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FilesPicked extends Event {
    public final List<File> files;

    public FilesPicked(List<? extends File> files) {
        Intrinsics.checkNotNullParameter(files, "files");
        this.files = (List<File>) files;
    }
}
