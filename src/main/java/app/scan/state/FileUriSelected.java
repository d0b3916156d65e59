/*
 * Event holding the Uri of a chosen file; the constructor rejects a null Uri.
 */
package app.scan.state;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class FileUriSelected extends Event {
    public final Uri fileUri;

    public FileUriSelected(Uri fileUri) {
        Intrinsics.checkNotNullParameter(fileUri, "fileUri");
        this.fileUri = fileUri;
    }
}
