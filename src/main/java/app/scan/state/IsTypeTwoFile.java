/*
 * Predicate on a File, shared through INSTANCE. invoke requires a non-null file and returns true
 * only when License.readType reports type 2 for it; any other type gives false.
 */
package app.scan.state;

import app.protocol.License;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class IsTypeTwoFile extends Lambda<Boolean> implements Function1<File, Boolean> {

    public static final IsTypeTwoFile INSTANCE = new IsTypeTwoFile();

    public IsTypeTwoFile() {
        super(1);
    }

    public final Boolean invoke(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        return License.readType(file) == 2;
    }
}
