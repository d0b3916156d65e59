package org.fenvinia.acmc.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.access.api.DeviceConfig;
import app.access.api.MailDatabase;
import app.access.api.MailDatabaseTest;
import app.device.main.MainViewModelImpl;
import app.standin.LockReader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.fenvinia.acmc.R;
import org.fenvinia.acmc.email_send.ActivityEmailSend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** C1-C9: the access list screen with its fragments, on a stand-in IP550 lock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpandableAccessListTest {
    LockReader reader;
    ExpandableAccessList screen;

    @Before
    public void setUp() {
        reader = Lock.connect();
    }

    void open() {
        screen = Robolectric.buildActivity(ExpandableAccessList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        Lock.close(reader);
    }

    static RecyclerView laidOut(RecyclerView rv) {
        rv.setItemAnimator(null);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    RecyclerView list() {
        return laidOut(screen.findViewById(R.id.recyclerView));
    }

    List<String> rows() {
        List<String> rows = new ArrayList<>();
        RecyclerView rv = list();
        for (int i = 0; i < rv.getChildCount(); i++)
            rows.add(((TextView) rv.getChildAt(i).findViewById(R.id.access_holder)).getText().toString());
        return rows;
    }

    DeviceConfig item(String code) {
        return Lock.CONTROLLER.device.getItems().findByCode(code);
    }

    void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseAndSearch() {
        open();
        assertEquals(List.of("0000005678", "1234"), rows());
        ((EditText) screen.findViewById(R.id.searchEdit)).setText("BOB");
        click(R.id.search_action);
        assertEquals(List.of("0000005678"), rows());
        click(R.id.clearSearchText);
        assertEquals(2, rows().size());
    }

    @Test
    public void tapEditsThatEntry() {
        open();
        list().getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(0, next.getIntExtra("mode", -1));
        ActivityAccess editor = Robolectric.buildActivity(ActivityAccess.class, next).setup().get();
        ((EditText) editor.findViewById(R.id.access_holder)).setText("Robert");
        editor.findViewById(R.id.access_button_apply).performClick();
        assertEquals("Robert", item("0000005678").getHolderName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void multiSelectEdit() {
        open();
        list().getChildAt(0).performLongClick();
        list().getChildAt(1).performClick();
        click(R.id.fab_compare);
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(3, next.getIntExtra("mode", -1));
        ActivityAccess editor = Robolectric.buildActivity(ActivityAccess.class, next).setup().get();
        ((EditText) editor.findViewById(R.id.access_holder)).setText("Staff");
        editor.findViewById(R.id.access_button_apply).performClick();
        assertEquals("Staff", item("1234").getHolderName());
        assertEquals("Staff", item("0000005678").getHolderName());
        // an empty selection, so that only the result fills it (a new list: the extras here are not parcelled)
        screen.listFragment.listCheckedItems = new ArrayList<>();
        shadowOf(screen).receiveResult(next, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(2, screen.listFragment.listCheckedItems.size());
    }

    @Test
    public void selectionIsKeptOverAPause() {
        ActivityController<ExpandableAccessList> activity = Robolectric.buildActivity(ExpandableAccessList.class).setup();
        screen = activity.get();
        list().getChildAt(0).performLongClick();
        activity.pause().resume();
        assertEquals(1, screen.listFragment.listCheckedItems.size());
    }

    @Test
    public void removeSelected() {
        open();
        list().getChildAt(0).performLongClick();
        click(R.id.multiple_remove_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_dialog_apply_button).performClick();
        assertNull(item("0000005678"));
        assertEquals(List.of("1234"), rows());
    }

    @Test
    public void cardAtTheReaderIsEnrolled() {
        open();
        reader.cardRead("0000004242");
        Lock.until(() -> item("0000004242") != null);
        assertEquals(DeviceConfig.IdentifierType.CARD_ID, item("0000004242").getIdentifierType());
        assertEquals(List.of("0000004242", "0000005678", "1234"), rows());
    }

    /** Runs the view animations started on the screen (Robolectric draws only when asked). */
    void animate() {
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            root.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void approveAndRejectMailRequests() {
        MailDatabase db = new MailDatabase(getApplication());
        MailDatabaseTest.request(db, MainViewModelImpl.serviceUuid, "ann@example.org", 1, 1, "777");
        MailDatabaseTest.request(db, MainViewModelImpl.serviceUuid, "bob@example.org", 1, 1, "888");
        open();
        assertEquals("2", ((TextView) screen.findViewById(R.id.waiting_list).findViewById(R.id.items_count)).getText().toString());
        click(R.id.waiting_list);
        animate();
        RecyclerView requests = laidOut(screen.findViewById(R.id.request_recycler_view));
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(screen.pendingFragment, "swipeToUndoCallback");
        swipe.onSwiped(requests.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        click(R.id.fab_export_requests);
        assertEquals(DeviceConfig.IdentifierType.MOBILE_ID, item("777").getIdentifierType());
        assertEquals("ann@example.org", item("777").getHolderName());
        assertNull(item("888"));
        assertEquals(List.of(item("777").hashCode()), screen.listFragment.listCheckedItems);
        assertEquals(0, db.countMatchingRequests(MainViewModelImpl.serviceUuid));
        assertEquals(1, db.getReadableDb().query("MAIL_REQUESTS", null, null, null, null, null, null).getCount());
    }

    @Test
    public void acceptDemand() {
        MailDatabase db = new MailDatabase(getApplication());
        ContentValues demand = new ContentValues();
        demand.put("DEMAND_ID", new byte[32]);
        demand.put("PERSONAL_ID_COLUMN", "123456");
        demand.put("CLIENT_NAME", "Eve");
        db.getWritableDb().insert("DEMANDS", null, demand);
        open();
        click(R.id.demand_list);
        animate();
        laidOut(screen.demandFragment.recyclerView).getChildAt(0).findViewById(R.id.send_accept_button).performClick();
        Lock.until(() -> item("123456") != null);
        assertEquals("Eve", item("123456").getHolderName());
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://acmc.fenvinia.org/access/accept?id="));
        assertFalse(share.getStringExtra(Intent.EXTRA_TEXT).contains("%0A"));
        assertTrue(db.loadDemands().isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.demand_list).getVisibility());
    }

    @Test
    public void addCodeAndInviteButtons() {
        open();
        click(R.id.fab_add_identificator);
        click(R.id.add_code_button);
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("mode", -1));
        click(R.id.fab_add_identificator);
        click(R.id.send_mail_button);
        assertEquals(ActivityEmailSend.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
