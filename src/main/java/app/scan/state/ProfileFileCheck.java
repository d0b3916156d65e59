/*
 * Shared predicate that reports whether a file starts with a company-profile header. It opens the
 * file, reads up to 17 bytes, and answers true only when exactly 17 arrive and the first byte
 * matches. Any open or read failure gives false.
 */
package app.scan.state;

import app.protocol.ProfileHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileFileCheck extends Lambda<Boolean> implements Function1<File, Boolean> {

    public static final ProfileFileCheck INSTANCE = new ProfileFileCheck();

    public ProfileFileCheck() {
        super(1);
    }

    public final Boolean invoke(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        ProfileHeader.FileKind kind = ProfileHeader.FileKind.UNKNOWN;
        InputStream stream;
        // A file that cannot be opened, for example a missing one or a directory, has its stack
        // trace printed and counts as not a profile.
        try {
            stream = new FileInputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // a company profile has a 17-byte header whose first byte is -100
        try (InputStream input = stream) {
            byte[] header = new byte[17];
            // A file shorter than 17 bytes makes read return less than 17, or -1 when the file is
            // empty, so it is rejected before the first byte is checked.
            if (input.read(header, 0, 17) == 17 && header[0] == -100) {
                kind = ProfileHeader.FileKind.COMPANY_PROFILE;
            }
        } catch (IOException e) {
            // A read error leaves the kind as UNKNOWN, so the result is false. Try-with-resources
            // closes the stream on every path.
            kind = ProfileHeader.FileKind.UNKNOWN;
        }
        return ProfileHeader.FileKind.COMPANY_PROFILE == kind;
    }
}
