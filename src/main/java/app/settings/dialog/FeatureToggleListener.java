package app.settings.dialog;

import android.content.DialogInterface;
import android.widget.Toast;

import app.access.api.ReaderDevice;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import java.util.EnumSet;

import org.fenvinia.acmc.R;

public final class FeatureToggleListener implements DialogInterface.OnMultiChoiceClickListener {
    public final ReaderTypePreference owner;
    public final AdapterCallback fragment;

    public FeatureToggleListener(ReaderTypePreference readerTypePreference, AdapterCallback callback) {
        this.owner = readerTypePreference;
        this.fragment = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        ReaderTypePreference readerTypePreference = this.owner;
        AdapterCallback callback = this.fragment;
        // The set is changed in place and then handed back through setTechnologies, so the config
        // always receives the updated set.
        EnumSet<ReaderDevice.CredentialType> technologies = readerTypePreference.settings.getConfig().getTechnologies();
        if (isChecked) {
            // Adding a type that is already present leaves the EnumSet unchanged.
            technologies.add(readerTypePreference.types[which]);
        } else {
            // Unchecking MIFARE on a device with a keyboard shows a long warning, but the type is
            // still removed.
            if (readerTypePreference.types[which] == ReaderDevice.CredentialType.MIFARE && readerTypePreference.settings.getCapabilities().hasKeyboard()) {
                Toast.makeText(readerTypePreference.context, readerTypePreference.context.getText(R.string.mifare_keyboard_warning), Toast.LENGTH_LONG).show();
            }
            technologies.remove(readerTypePreference.types[which]);
        }
        readerTypePreference.settings.getConfig().setTechnologies(technologies);
        ((SettingsAdapter) callback).notifyDataSetChanged();
    }
}
