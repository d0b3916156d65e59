package org.fenvinia.acmc.main_screen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import app.access.api.MailDatabase;
import app.device.BlockCipher;
import app.device.Crc8;
import app.device.main.MainViewModelImpl;
import app.util.Bcd;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import org.fenvinia.acmc.R;
import org.fenvinia.acmc.email_send.ActivityEmailSend;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Approval and demand links (deep links into the main screen), the result screen, the e-mail shortcut. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenLinksTest {
    final MailDatabase db = new MailDatabase(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    static MainScreen open(String path, String id) {
        return new MainScreen(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://acmc.fenvinia.org/" + path + "?id=" + id + "&name=Ann")));
    }

    static String approval(String personalId, UUID request) {
        byte[] id = Bcd.encode(personalId);
        ByteBuffer b = ByteBuffer.allocate(1 + id.length + 16).put((byte) 1).put(id)
                .putLong(request.getMostSignificantBits()).putLong(request.getLeastSignificantBits());
        return Base64.encodeToString(b.array(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    int count(String table) {
        try (Cursor c = db.readableDb().query(table, null, null, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void approvalLinksWithinTheRequestsLimitThenQueuedOrRejected() {
        UUID request = UUID.randomUUID();
        ContentValues guid = new ContentValues();
        guid.put("GUID", "reader");
        long guidId = db.writableDb().insert("GUIDS", null, guid);
        ContentValues row = new ContentValues();
        row.put("REQUEST_ID", request.toString());
        row.put("GUID_ID", guidId);
        row.put("NUMBER_OF_LINKS", 1);
        row.put("CONFIREMED_NUMBER", 0);
        db.writableDb().insert("MAIL_REQUESTS", null, row);

        MainScreen m = open("approve", approval("1234567890", request));
        assertTrue(m.screen().contains("Invitation approved"));
        assertEquals(1, count("APPROOVS"));
        m.click(R.id.action_cancel_error);
        assertTrue(m.activity.isFinishing());

        assertTrue(open("approve", approval("1234567890", request)).screen().contains("waiting"));
        assertTrue(open("approve", approval("5555555555", request)).screen().contains("rejected"));
        assertTrue(open("approve", "AAAA").screen().contains("rejected"));
        assertEquals(1, count("APPROOVS"));

        UUID next = UUID.randomUUID();
        row.put("REQUEST_ID", next.toString());
        db.writableDb().insert("MAIL_REQUESTS", null, row);
        assertTrue(open("approve", approval("1234567890", next)).screen().contains("Invitation approved"));
        assertEquals(2, count("APPROOVS"));
    }

    @Test
    public void demandLinkIsStoredOnceAndOnlyWithAMatchingChecksum() {
        byte[] record = new byte[60];
        for (int i = 2; i < 34; i++) record[i] = (byte) i;
        System.arraycopy(Bcd.encode("0000001234567890"), 0, record, 34, 8);
        System.arraycopy(Bcd.encode("000000000000000042"), 0, record, 42, 9);
        record[1] = Crc8.Dallas.compute(record, 2, record.length - 1);
        String id = Base64.encodeToString(BlockCipher.encrypt(MainViewModelImpl.firmwareKey, record),
                Base64.URL_SAFE | Base64.NO_WRAP);

        assertTrue(open("demand", id).screen().contains("Invitation approved"));
        assertEquals(1, count("DEMANDS"));
        assertEquals("Ann", db.loadDemands().get(0).clientName);
        assertTrue(open("demand", id).screen().contains("waiting"));

        record[1]++;
        String tampered = Base64.encodeToString(BlockCipher.encrypt(MainViewModelImpl.firmwareKey, record),
                Base64.URL_SAFE | Base64.NO_WRAP);
        assertTrue(open("demand", tampered).screen().contains("rejected"));
        assertEquals(1, count("DEMANDS"));

        byte[] cut = Arrays.copyOf(record, 48);
        cut[1] = Crc8.Dallas.compute(cut, 2, cut.length - 1);
        String shortId = Base64.encodeToString(BlockCipher.encrypt(MainViewModelImpl.firmwareKey, cut),
                Base64.URL_SAFE | Base64.NO_WRAP);
        assertTrue(open("demand", shortId).screen().contains("rejected"));
        assertEquals(1, count("DEMANDS"));
    }

    @Test
    public void emailInvitationShortcut() {
        MainScreen m = new MainScreen();
        m.click(R.id.send);
        assertEquals(ActivityEmailSend.class.getName(),
                Shadows.shadowOf(m.activity).getNextStartedActivity().getComponent().getClassName());
    }
}
