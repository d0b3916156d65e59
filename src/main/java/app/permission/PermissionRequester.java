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
     * requestPermissions for callbacks typed loosely (the request callbacks of
     * app.permission.request); their results are not used.
     */
    @SuppressWarnings("unchecked")
    default void request(String[] permissions, Function0<?> onGranted, Function1<? super String[], ?> onDenied) {
        requestPermissions(permissions, (Function0<Unit>) onGranted, (Function1<? super String[], Unit>) onDenied);
    }

    /**
     * Receives the values handed back by the system for a permission request made with
     * requestCode.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
