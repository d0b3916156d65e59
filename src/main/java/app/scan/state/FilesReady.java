package app.scan.state;

import java.io.File;
import java.util.List;

import org.braretro.util.g;

public final class FilesReady extends Event {
    public final List<File> files;

    public FilesReady(List<? extends File> files) {
        g.d(files, "files");
        // The caller's list is stored by reference, so later changes to it show here.
        this.files = (List<File>) files;
    }
}
