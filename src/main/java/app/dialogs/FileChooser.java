/*
 * Holds the context and the file action callback that the file list and action dialog listeners
 * reach through their owner reference. Both must be non-null.
 */
package app.dialogs;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class FileChooser {
    public final Context context;
    public final FileActionCallback listener;

    public FileChooser(Context context, FileActionCallback fileActionCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fileActionCallback, "listener");
        this.context = context;
        this.listener = fileActionCallback;
    }
}
