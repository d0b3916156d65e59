/*
 * A system feature that reports whether it is on and can ask the user to enable it.
 */
package app.permission.service.impl;

import android.app.Activity;
import kotlin.coroutines.Continuation;

public interface Service {
    boolean isEnabled();

    Object requestEnable(Activity activity, int requestCode, Continuation<? super Boolean> continuation);

    boolean shouldRequest(int i);
}
