/*
 * Event wrapping a list of loaded files. The constructor rejects null and keeps the caller's list
 * object, only casting its type.
 */
package app.scan.state;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FilesLoaded extends Event {
    public final List<File> files;

    public FilesLoaded(List<? extends File> files) {
        Intrinsics.checkNotNullParameter(files, "files");
        this.files = (List<File>) files;
    }
}
