/*
 * Continuation for a suspending HelperActivity call: when the awaited step finishes, invokeSuspend
 * stores the result and calls HelperActivity.checkPermissions again with this object and a null
 * second argument.
 */
package app.permission.request;

import org.braretro.requester.HelperActivity;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "org.braretro.requester.HelperActivity", f = "HelperActivity.kt", l = {37, 38}, m = "requestEnableAction")
public final class EnableActionContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final HelperActivity activity;
    public Object firstSpill;
    public int labelFlags;
    public Object result;
    public Object secondSpill;

    public EnableActionContinuation(HelperActivity helperActivity, kotlin.coroutines.Continuation<? super EnableActionContinuation> completion) {
        super((kotlin.coroutines.Continuation) completion);
        this.activity = helperActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of labelFlags, the usual Kotlin marker that the coming call is a
        // resumption rather than a fresh start.
        this.labelFlags |= Integer.MIN_VALUE;
        return HelperActivity.checkPermissions(this.activity, null, this);
    }
}
