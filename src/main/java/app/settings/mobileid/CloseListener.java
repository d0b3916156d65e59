/*
 * Stateless dialog button handler, shared through INSTANCE, that dismisses the dialog and changes
 * nothing else.
 */
package app.settings.mobileid;

import android.content.DialogInterface;

public final class CloseListener implements DialogInterface.OnClickListener {
  public static final CloseListener INSTANCE = new CloseListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
