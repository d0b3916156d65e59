package app.dialogs;

import android.content.Context;

import org.braretro.util.g;

/**
 * Holds the context and the callback to which the file action dialogs report the chosen file.
 */
public final class FileChooser {
    public final Context context;
    public final FileActionCallback listener;

    public FileChooser(Context context, FileActionCallback fileActionCallback) {
        g.d(context, "context");
        g.d(fileActionCallback, "listener");
        this.context = context;
        this.listener = fileActionCallback;
    }
}
