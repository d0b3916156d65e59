/*
 * Edits the card settings' name as a hex key through KeyEditor. The row's value is that hex name,
 * or the no text when the name is empty.
 */
package app.settings.items;

import android.content.Context;
import android.text.TextUtils;

import app.access.api.Device;
import app.keyeditor.KeyEditor;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.Property;
import app.keyeditor.SettingsActivity.SettingsAdapter;
import app.mifare.MifareKey;
import app.util.DeviceLookup;

import org.fenvinia.acmc.R;

public final class IdentifierPreference extends Property {

    public final Device manager;
    public final Context context;

    public IdentifierPreference(String title, Device manager, Context context) {
        super(title);

        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onSelect(final AdapterCallback adapter) {
        // The key editor starts from the current hex name. The callback writes whatever key string
        // it receives back with setName and refreshes the list, which must be a SettingsAdapter.
        final MifareKey key = new MifareKey(
                DeviceLookup.getCardSettings(manager).getHexName(), 10);
        new KeyEditor(context, title, key, new KeyEditor.KeyCallback() {
            @Override
            public void onKeyChanged(String k) {
                DeviceLookup.getCardSettings(manager).setName(k);
                ((SettingsAdapter) adapter).notifyDataSetChanged();
            }
        });
    }

    @Override
    public String getValue() {
        return TextUtils.isEmpty(DeviceLookup.getCardSettings(manager).getHexName()) ?
                context.getString(R.string.title_no) :
                DeviceLookup.getCardSettings(manager).getHexName();
    }
}
