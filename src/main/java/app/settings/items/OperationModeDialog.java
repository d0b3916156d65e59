/*
 * Asks the user to confirm switching the device between network and autonomous operation, with the
 * direction chosen by the session address. Confirming does not change the config here. It returns
 * RESULT_OK with an action intent to the activity that started this screen and finishes it, so
 * that caller handles the switch. getValue shows the current mode from the same address.
 */
package app.settings.items;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;
import org.fenvinia.acmc.main_screen.view.MainActivity;

public final class OperationModeDialog extends DeviceProperty {
    public final Device session;
    public final Activity activity;
    public final Context context;

    public OperationModeDialog(String title,
                               Context context,
                               Device session,
                               Activity activity) {
        super(title);
        this.context = context;
        this.session = session;
        this.activity = activity;
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        // Address 1 counts as autonomous, so the prompt offers network; any other address offers
        // autonomous. This matches what getValue shows.
        builder.setMessage(session.getAddress() == 1
                    ? R.string.title_device_operation_mode_change_to_network
                    : R.string.title_device_operation_mode_change_to_autonomous);
        builder.setPositiveButton(R.string.title_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The intent names MainActivity, sets FLAG_ACTIVITY_CLEAR_TOP and
                                // carries ACTION set to "CHANGE_OPERATION_MODE_ACTION"; it is
                                // handed back as result data, not started here.
                                activity.setResult(Activity.RESULT_OK,
                                        new Intent(context, MainActivity.class)
                                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                .putExtra("ACTION", "CHANGE_OPERATION_MODE_ACTION"));
                                // setResult must come before finish so that the result is in place
                                // when the activity closes.
                                activity.finish();
                            }});
        builder.setNegativeButton(R.string.title_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }});
        builder.show();
    }

    @Override
    public String getValue() {
        // A nonzero address - 1 shows network mode. Zero shows autonomous mode.
        return session.getAddress() - 1 != 0
            ? context.getString(R.string.title_device_operation_mode_network)
            : context.getString(R.string.title_device_operation_mode_autonomous);
    }
}
