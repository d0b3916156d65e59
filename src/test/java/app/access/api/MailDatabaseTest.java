package app.access.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The request queue the waiting list shows: pending approvals within each invitation's link count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MailDatabaseTest {
    static final UUID HOST = UUID.randomUUID();
    final MailDatabase db = new MailDatabase(RuntimeEnvironment.getApplication());

    /** A request as an invitation mail leaves it (E1), with approvals as approve links add them (A5). */
    public static String request(MailDatabase db, UUID host, String email, int links, int confirmed, String... pius) {
        if (db.findGuidId(host) == -1) db.insertGuid(host, "Office");
        String id = UUID.randomUUID().toString();
        ContentValues row = new ContentValues();
        row.put("REQUEST_ID", id);
        row.put("GUID_ID", db.findGuidId(host));
        row.put("CUSTOMER_EMAIL", email);
        row.put("NUMBER_OF_LINKS", links);
        row.put("CONFIREMED_NUMBER", confirmed);
        db.getWritableDb().insert("MAIL_REQUESTS", null, row);
        for (String piu : pius) {
            ContentValues approval = new ContentValues();
            approval.put("REQUEST_ID", id);
            approval.put("PIU", piu);
            approval.put("PIU_STATUS", 0);
            db.getWritableDb().insert("APPROOVS", null, approval);
        }
        return id;
    }

    @Test
    public void queueHoldsPendingApprovalsWithinTheLinkCount() {
        String two = request(db, HOST, "ann@example.org", 2, 2, "11", "12");
        request(db, HOST, "bob@example.org", 1, 2, "21");
        request(db, UUID.randomUUID(), "eve@example.org", 1, 1, "31");
        List<MailDatabase.MailRequest> queue = db.getMailRequests(HOST);
        assertEquals(2, queue.size());
        assertEquals(2, db.countMatchingRequests(HOST));
        assertEquals(two, queue.get(0).requestId);

        db.markApproved(List.of(queue.get(0)));
        assertEquals(1, db.countMatchingRequests(HOST));
        db.removeApproval("12", two);
        assertEquals(0, db.countMatchingRequests(HOST));
        assertEquals(1, db.getReadableDb().query("MAIL_REQUESTS", null, "REQUEST_ID=?", new String[]{two}, null, null, null).getCount());
        db.removeApproval("11", two);
        assertEquals(0, db.getReadableDb().query("MAIL_REQUESTS", null, "REQUEST_ID=?", new String[]{two}, null, null, null).getCount());
    }
}
