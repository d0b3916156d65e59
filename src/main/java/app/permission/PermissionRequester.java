package app.permission;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/**
 * The denial callback receives the permissions that were not granted.
 */
public interface PermissionRequester {
    void requestPermissions(String[] permissions, Function0<Unit> onGranted, Function1<? super String[], Unit> onDenied);

    /**
     * Receives the values handed back by the system for a permission request made with
     * requestCode.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
