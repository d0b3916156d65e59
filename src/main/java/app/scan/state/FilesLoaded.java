package app.scan.state;

import java.io.File;
import java.util.List;

import org.braretro.util.g;

public final class FilesLoaded extends Event {
    public final List<File> files;

    public FilesLoaded(List<? extends File> files) {
        g.d(files, "files");
        // The same list object is stored, so later mutation by the caller shows here.
        this.files = (List<File>) files;
    }
}
