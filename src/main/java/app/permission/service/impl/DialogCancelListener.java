package app.permission.service.impl;

import android.content.DialogInterface;

/**
 * Completes the request with FALSE whichever button index it is called with.
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final n.m.d<Boolean> continuation;

    public DialogCancelListener(n.m.d<? super Boolean> continuation) {
        this.continuation = (n.m.d<Boolean>) continuation;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.continuation.g(Boolean.FALSE);
    }
}
