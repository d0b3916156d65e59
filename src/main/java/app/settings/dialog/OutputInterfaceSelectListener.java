package app.settings.dialog;

import android.content.DialogInterface;

import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.SettingsAdapter;

public final class OutputInterfaceSelectListener implements DialogInterface.OnClickListener {
    public final OutputInterfacePreference owner;
    public final AdapterCallback fragment;

    public OutputInterfaceSelectListener(OutputInterfacePreference outputInterfacePreference, AdapterCallback callback) {
        this.owner = outputInterfacePreference;
        this.fragment = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OutputInterfacePreference outputInterfacePreference = this.owner;
        AdapterCallback callback = this.fragment;
        // which is the row index into outputValues, which parallels options: tapping the fourth
        // row (Wiegand 26) stores 4. Every value fits in a byte.
        outputInterfacePreference.device.getConfig().setCode((byte) outputInterfacePreference.outputValues[which]);
        ((SettingsAdapter) callback).notifyDataSetChanged();
    }
}
