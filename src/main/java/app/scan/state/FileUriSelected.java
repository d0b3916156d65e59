package app.scan.state;

import android.net.Uri;

import org.braretro.util.g;

public final class FileUriSelected extends Event {
    /**
     * Keeps the Uri as given; no file is opened or resolved here.
     */
    public final Uri fileUri;

    public FileUriSelected(Uri fileUri) {
        g.d(fileUri, "fileUri");
        this.fileUri = fileUri;
    }
}
