package app.scan.state;

import java.io.File;

import org.braretro.util.g;

public final class FileSelected extends Event {
    /**
     * Holds one File; existence and readability are not checked here.
     */
    public final File file;

    public FileSelected(File file) {
        g.d(file, "file");
        this.file = file;
    }
}
