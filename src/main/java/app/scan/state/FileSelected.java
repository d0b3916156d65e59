/*
 * Event carrying one selected File; the constructor rejects a null file.
 */
package app.scan.state;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FileSelected extends Event {
    public final File file;

    public FileSelected(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        this.file = file;
    }
}
