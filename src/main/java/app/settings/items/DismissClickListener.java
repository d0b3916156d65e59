/*
 * A single shared listener that dismisses the dialog whose button was pressed. Callers reuse
 * INSTANCE.
 */
package app.settings.items;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface face, int i) {
        face.dismiss();
    }
}
