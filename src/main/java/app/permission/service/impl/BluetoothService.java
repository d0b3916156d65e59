/*
 * Bluetooth as a requestable service, kept as one stateless shared instance.
 */
package app.permission.service.impl;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import app.device.DeviceUtilsKt;
import kotlin.coroutines.Continuation;

public final class BluetoothService implements Service {
    public static final BluetoothService instance = new BluetoothService();

    @Override // app.permission.service.impl.Service
    public boolean isEnabled() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter and counts as disabled.
        return defaultAdapter != null ? defaultAdapter.isEnabled() : false;
    }

    @Override // app.permission.service.impl.Service
    public boolean shouldRequest(int i) {
        return DeviceUtilsKt.isFlagSet(this);
    }

    @Override // app.permission.service.impl.Service
    public Object requestEnable(Activity activity, int requestCode, Continuation<? super Boolean> continuation) {
        // Returns TRUE without suspending as soon as the system enable prompt is launched. The
        // user's answer comes later through the activity result for requestCode, and the
        // continuation goes unused.
        activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), requestCode);
        return Boolean.TRUE;
    }
}
