/*
 * Dialog click handler that copies an editor's current text into the device config through
 * setTitle and asks the settings adapter to redraw. It does no checks, so empty or repeated text
 * is stored as typed.
 */
package app.settings.items;

import android.content.DialogInterface;
import android.widget.EditText;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.SettingsAdapter;

public final class CodeSaveListener implements DialogInterface.OnClickListener {
    public final AdapterCallback adapter;
    public final Device app;
    public final EditText input;

    public CodeSaveListener(Device app, EditText input, AdapterCallback adapter) {
        this.app = app;
        this.input = input;
        this.adapter = adapter;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The text is read when the button is clicked, so it holds whatever the user last typed.
        this.app.getConfig().setTitle(this.input.getText().toString());
        ((SettingsAdapter) this.adapter).notifyDataSetChanged();
    }
}
