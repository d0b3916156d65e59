/*
 * A shared, stateless dialog button handler that only dismisses the dialog, whichever button was
 * pressed.
 */
package app.settings.mobileid;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {
  public static final CancelListener INSTANCE = new CancelListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
