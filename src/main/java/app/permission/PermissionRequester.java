package app.permission;

import n.j_2;
import n.o.a.l_2;

/**
 * The denial callback receives the permissions that were not granted.
 */
public interface PermissionRequester {
    void requestPermissions(String[] permissions, n.o.a.a<j_2> onGranted, l_2<? super String[], j_2> onDenied);

    /**
     * Receives the values handed back by the system for a permission request made with
     * requestCode.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
