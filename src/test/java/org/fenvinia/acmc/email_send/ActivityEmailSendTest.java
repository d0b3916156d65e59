package org.fenvinia.acmc.email_send;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.EditText;

import app.access.api.MailDatabase;
import app.device.main.MainViewModelImpl;

import java.util.UUID;

import org.fenvinia.acmc.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** E1: an invitation mail with its link, and the request row it leaves in MAIL_REQUESTS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityEmailSendTest {
    @Test
    public void enterSendsTheInvitationAndRecordsTheRequest() {
        ActivityEmailSend screen = Robolectric.buildActivity(ActivityEmailSend.class).setup().get();
        EditText email = screen.findViewById(R.id.invite_email);
        email.setText("guest@example.org");
        email.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(screen.isFinishing());

        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"guest@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Sent over TLS, with no line break inside the id.
        assertFalse(body.contains("%0A"));
        Uri link = Uri.parse(body.substring(body.indexOf("https://")).split("\\s")[0]);
        assertEquals("/access/invite", link.getPath());
        byte[] id = Base64.decode(link.getQueryParameter("id"), Base64.URL_SAFE);
        assertEquals(33, id.length);
        assertEquals(0, id[0]);

        MailDatabase db = new MailDatabase(screen);
        try (Cursor row = db.getReadableDb().query("MAIL_REQUESTS", null, null, null, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            UUID request = UUID.fromString(row.getString(row.getColumnIndex("REQUEST_ID")));
            byte[] tail = new byte[16];
            System.arraycopy(id, 17, tail, 0, 16);
            assertArrayEquals(MailDatabase.Demand.toBytes(request), tail);
            assertEquals("guest@example.org", row.getString(row.getColumnIndex("CUSTOMER_EMAIL")));
            assertEquals(db.findGuidId(MainViewModelImpl.serviceUuid), row.getLong(row.getColumnIndex("GUID_ID")));
        }
    }
}
