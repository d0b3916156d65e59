/*
 * Function of one File bound to a Device. invoke requires a non-null file, passes it to the device
 * config's upload method and returns that Boolean unchanged.
 */
package app.scan.state;

import app.access.api.Device;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class FileUploader extends Lambda<Boolean> implements Function1<File, Boolean> {

    public final Device device;

    public FileUploader(Device device) {
        super(1);
        this.device = device;
    }

    public final Boolean invoke(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        return device.getConfig().upload(file);
    }
}
