/*
 * Cancel-button listener for the engineer code dialog. It reports cancellation to the dialog's
 * callback and passes on no typed text.
 */
package app.dialogs;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class EngineerCodeCancelListener
  implements DialogInterface.OnClickListener {
  public final EngineerCodeDialog owner;

  public EngineerCodeCancelListener(EngineerCodeDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int n) {
    final EngineerCodeDialog owner = this.owner;
    Intrinsics.checkNotNullParameter(owner, "this$0");
    owner.listener.onCancel();
  }
}
