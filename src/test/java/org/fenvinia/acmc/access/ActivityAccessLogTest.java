package org.fenvinia.acmc.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.eeprom.DeviceScanner;
import app.standin.LockReader;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;

import org.fenvinia.acmc.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** F1-F3: the event log read page by page (a record each) from a stand-in IP550 lock, searched and exported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityAccessLogTest {
    LockReader reader;
    ActivityAccessLog screen;

    @Before
    public void setUp() {
        reader = Lock.connect();
        reader.clock = new GregorianCalendar(2024, 2, 5, 8, 30, 15).getTime();
        for (int i = 0; i < 50; i++) reader.addEvent(0x08, "User " + i, null);
        reader.addEvent(0x58, null, "Cover opened");
        screen = Robolectric.buildActivity(ActivityAccessLog.class).setup().get();
        DeviceScanner log = (DeviceScanner) screen.logSource.getItemCollection();
        // Reading pauses 40 rows past the last visible one; scrolling near the end resumes it.
        Lock.until(() -> {
            screen.loadMoreRecords();
            return log.index == -1;
        });
    }

    @After
    public void tearDown() {
        Lock.close(reader);
    }

    @Test
    public void readsTheLogNewestFirst() {
        Lock.until(() -> screen.adapter.getItemCount() == 51);
        assertEquals(50, screen.adapter.records.get(0).code);
        RecyclerView list = screen.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Tamper alarm", ((TextView) list.getChildAt(0).findViewById(R.id.log_record_title)).getText().toString());
        assertEquals("Cover opened", ((TextView) list.getChildAt(0).findViewById(R.id.log_record_holder)).getText().toString());
        assertEquals("User 49", ((TextView) list.getChildAt(1).findViewById(R.id.log_record_holder)).getText().toString());
    }

    @Test
    public void searchesLabelsAndTitles() {
        EditText search = screen.findViewById(R.id.searchEdit);
        search.setText("tamper");
        screen.findViewById(R.id.search_action).performClick();
        Lock.until(() -> screen.adapter.getItemCount() == 1);
        search.setText("user 4");
        screen.findViewById(R.id.search_action).performClick();
        Lock.until(() -> screen.adapter.getItemCount() == 11);
    }

    @Test
    public void exportsCsvAndSharesIt() {
        shadowOf((Application) screen.getApplicationContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((EditText) screen.findViewById(R.id.searchEdit)).setText("er 1");
        screen.findViewById(R.id.search_action).performClick();
        Lock.until(() -> screen.adapter.getItemCount() == 11);
        screen.findViewById(R.id.exportButton).performClick();
        ShadowActivity.IntentForResult create = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
        assertTrue(create.intent.getStringExtra(Intent.EXTRA_TITLE).endsWith(".csv"));

        Uri file = Uri.parse("content://documents/log.csv");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(screen.getContentResolver()).registerOutputStream(file, out);
        shadowOf(screen).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(file));
        String[] lines = out.toString(StandardCharsets.UTF_8).split("\n");
        assertEquals(11, lines.length);
        assertEquals("\uFEFF5/3/2024 08:30:15\tAccess granted\tUser 19\t", lines[0]);
        assertEquals("5/3/2024 08:30:15\tAccess granted\tUser 1\t", lines[10]);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(file, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void restartsAndSearchesWithoutADevice() {
        ActivityController<ActivityAccessLog> activity = Robolectric.buildActivity(ActivityAccessLog.class).setup();
        activity.pause().stop();
        Lock.CONTROLLER.reset();
        activity.start().resume();
        activity.get().findViewById(R.id.search_action).performClick();
        assertFalse(activity.get().isFinishing());
    }
}
