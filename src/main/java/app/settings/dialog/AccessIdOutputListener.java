package app.settings.dialog;

import android.content.DialogInterface;

import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.SettingsAdapter;

public final class AccessIdOutputListener implements DialogInterface.OnClickListener {
    public final AccessIdOutputPreference owner;
    public final AdapterCallback fragment;

    public AccessIdOutputListener(AccessIdOutputPreference accessIdOutputPreference, AdapterCallback callback) {
        this.owner = accessIdOutputPreference;
        this.fragment = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AccessIdOutputPreference accessIdOutputPreference = this.owner;
        AdapterCallback callback = this.fragment;
        // which indexes outputs, which parallels labels, so the tapped row's format code is
        // stored. The host is then reloaded rather than only the adapter refreshed.
        accessIdOutputPreference.device.getConfig().setLevel(accessIdOutputPreference.outputs[which].code);
        ((SettingsAdapter) callback).host.reload();
    }
}
