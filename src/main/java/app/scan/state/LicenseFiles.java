/*
 * Event carrying a list of license files. The constructor throws on null and keeps the given list
 * object instead of copying it.
 */
package app.scan.state;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LicenseFiles extends Event {
    public final List<File> licenseFiles;

    public LicenseFiles(List<? extends File> licenseFiles) {
        Intrinsics.checkNotNullParameter(licenseFiles, "licenseFiles");
        this.licenseFiles = (List<File>) licenseFiles;
    }
}
