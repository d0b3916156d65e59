package org.fenvinia.acmc.access;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A3: a file handed over by another app is kept in the app's files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityAcceptFileTest {
    @Test
    public void keepsTheFileAndOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://mail.attachments/42/template.bin");
        byte[] content = {1, 2, 3, 4};
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
        ActivityAcceptFile screen = Robolectric.buildActivity(ActivityAcceptFile.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        assertArrayEquals(content, Files.readAllBytes(new File(app.getFilesDir(), "template.bin").toPath()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("org.fenvinia.acmc.main_screen.view.MainActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
