/*
 * OK-button listener for the engineer code dialog that sends the field's current text to the
 * callback's authorize method.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

public final class InputConfirmListener
  implements DialogInterface.OnClickListener {
  public final EditText input;
  public final EngineerCodeDialog owner;

  public InputConfirmListener(EngineerCodeDialog owner, EditText input) {
    this.owner = owner;
    this.input = input;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int n) {
    final EngineerCodeDialog owner = this.owner;
    final EditText input = this.input;
    Intrinsics.checkNotNullParameter(owner, "this$0");
    Intrinsics.checkNotNullParameter(input, "$input");
    owner.listener.onAuthorizeRequest(input.getText().toString());
  }
}
