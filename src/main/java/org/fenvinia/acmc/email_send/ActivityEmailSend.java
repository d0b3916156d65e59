/*
 * Screen that takes one email address and, on Enter, invites that visitor by mail. It takes the
 * first host entry from the GUIDS table, or a default host built from AccessService.serviceUuid
 * when the table is empty, makes a random request id, and opens a share chooser with a subject and
 * an invitation link. It then stores a matching MAIL_REQUESTS row for the invite and closes.
 */
package org.fenvinia.acmc.email_send;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.access.client.core.service.AccessService;
import app.access.api.MailDatabase;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.UUID;

import org.fenvinia.acmc.R;

public class ActivityEmailSend extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_email);

        final TextView title = findViewById(R.id.text_title);
        title.setText(R.string.title_invite_visitor);

        TextView description = findViewById(R.id.text_description);
        description.setText(R.string.text_invitation_description);

        EditText editText = findViewById(R.id.invite_email);
        // Starts at half width and grows to full width over 200 ms.
        editText.setScaleX(0.5f);
        editText.animate().scaleX(1f).setDuration(200);
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter sends; other keys return false, so the field handles
                // them as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    final String email = ((EditText) findViewById(R.id.invite_email)).getText().toString();
                    final MailDatabase database = new MailDatabase(getBaseContext());
                    final LinkedList<MailDatabase.GuidEntry> knownGuids = new LinkedList<>();
                    // try-with-resources closes the cursor even when a row throws; each GUID value
                    // must be valid UUID text, or UUID.fromString throws.
                    try (Cursor cursor = database.getReadableDb().query("GUIDS", null, null, null, null, null, null)) {
                        if (cursor.moveToFirst()) {
                            do {
                                knownGuids.add(new MailDatabase.GuidEntry(
                                        UUID.fromString(cursor.getString(cursor.getColumnIndex("GUID"))),
                                        cursor.getString(cursor.getColumnIndex("GUID_NAME")), null));
                            } while (cursor.moveToNext());
                        }
                    }
                    // Only the first stored host is used; an empty table falls back to the service
                    // UUID with the default host name.
                    MailDatabase.GuidEntry guid = knownGuids.isEmpty() ? new MailDatabase.GuidEntry(AccessService.serviceUuid, getString(R.string.title_default_host_name)) : knownGuids.get(0);
                    // The 33-byte buffer fits one byte and two 16-byte UUIDs, and URL-safe Base64
                    // without wrapping turns 33 bytes into 44 characters with no padding.
                    final UUID requestId = UUID.randomUUID();
                    // link id: a zero byte, then the host id and the request id
                    ActivityEmailSend.this.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_EMAIL, new String[]{email})
                            .putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.text_invitation_letter_subject), guid.guidName))
                            .putExtra(Intent.EXTRA_TEXT, String.format(
                                    getString(R.string.text_invitation_letter_body),
                                    new Uri.Builder().scheme("https")
                                            .authority(getString(R.string.title_authority))
                                            .appendPath("access")
                                            .appendPath("invite")
                                            .appendQueryParameter("id",
                                                    Base64.encodeToString(ByteBuffer.wrap(new byte[33])
                                                            .put((byte)0)
                                                            .put(MailDatabase.Demand.uuidToBytes(guid.guid))
                                                            .put(MailDatabase.Demand.uuidToBytes(requestId)).array(), Base64.URL_SAFE | Base64.NO_WRAP))
                                            .build().toString())), getString(R.string.title_invite_visitor)));
                    final UUID guidId = guid.guid;

                    ContentValues cv = new ContentValues();
                    cv.put("REQUEST_ID", requestId.toString());
                    // findGuidId returns -1 when the host has no row, as with the default host
                    // from an empty table; the host is then inserted and looked up again for its
                    // row id.
                    if (database.findGuidId(guidId) == -1L) {
                        database.insertGuid(guidId, database.context.getString(R.string.title_default_host_name));
                    }
                    cv.put("GUID_ID", database.findGuidId(guidId));
                    cv.put("CUSTOMER_EMAIL", email);
                    // One link is sent and none is confirmed yet.
                    cv.put("NUMBER_OF_LINKS", 1);
                    cv.put("CONFIREMED_NUMBER", 0);
                    // Long.MAX_VALUE, the largest long, is stored as the TTL.
                    cv.put("TTL", 0x7FFFFFFFFFFFFFFFl);
                    database.getWritableDb().insert("MAIL_REQUESTS", null, cv);
                    // The chooser has already started, so the row is written whether or not the
                    // user actually sends the mail.
                    database.close();

                    finish();
                    // Returning true consumes the Enter key.
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

}
