/*
 * Negative-button listener that resumes a waiting coroutine with false, so a cancelled dialog ends
 * the suspended request as declined; the clicked button index is ignored.
 */
package app.permission.service.impl;

import android.content.DialogInterface;
import kotlin.coroutines.Continuation;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final Continuation<Boolean> continuation;

    public DialogCancelListener(Continuation<? super Boolean> continuation) {
        this.continuation = (Continuation<Boolean>) continuation;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.continuation.resumeWith(Boolean.FALSE);
    }
}
