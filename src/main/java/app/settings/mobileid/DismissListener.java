/*
 * Reusable singleton click handler that dismisses whichever dialog invoked it and ignores the
 * button index.
 */
package app.settings.mobileid;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
  public static final DismissListener INSTANCE = new DismissListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
