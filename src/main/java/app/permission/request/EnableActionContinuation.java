package app.permission.request;

import org.braretro.requester.HelperActivity;

/**
 * Holds the state of requestEnableAction between suspensions: the two spilled locals, the label
 * and the last result.
 */
@n.m.k.a.e(c = "org.braretro.requester.HelperActivity", f = "HelperActivity.kt", l = {37, 38}, m = "requestEnableAction")
public final class EnableActionContinuation extends n.m.k.a.c {
    public final HelperActivity activity;
    public Object firstSpill;
    public int labelFlags;
    public Object result;
    public Object secondSpill;

    public EnableActionContinuation(HelperActivity helperActivity, n.m.d<? super EnableActionContinuation> completion) {
        super((n.m.d) completion);
        this.activity = helperActivity;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit and leaves the lower bits unchanged.
        this.labelFlags |= Integer.MIN_VALUE;
        // The result is stored first so that the re-entered checkPermissions can read it from this
        // object.
        return HelperActivity.checkPermissions(this.activity, null, this);
    }
}
