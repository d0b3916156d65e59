/*
 * Edits an optional daily working-hours window in the device's EepromSettings limits. A switch
 * turns the range on or off, and two 24-hour pickers set start and finish. When a range exists the
 * pickers start from getRangeHigh and getRangeLow; otherwise they start at 08:00 and 20:00. On OK,
 * times are written as raw eeprom bytes only if start is strictly before finish, and the enabled
 * flag changes unless the switch is on with an invalid window. setClocksEnabled only dims the
 * clocks.
 */
package app.settings.items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TimePicker;
import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.access.api.ReaderDevice.TimeOfDay;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class WorkingHoursItem extends DeviceProperty {

    public final Context context;
    public final Device device;

    public WorkingHoursItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    /**
     * The API-23 setHour and setMinute calls below are guarded by the SDK_INT check.
     */
    @SuppressLint("NewApi")
    @Override
    public void onSelect(final AdapterCallback callback) {
        // The layout must provide start, finish, working_hours_switch and clocks_view.
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_time_picker, null);
        final TimePicker startPicker = (TimePicker) view.findViewById(R.id.start);
        final TimePicker finishPicker = (TimePicker) view.findViewById(R.id.finish);

        final Switch workingHoursSwitch =
                (Switch) view.findViewById(R.id.working_hours_switch);

        // The switch starts from the stored flag, and the clocks are dimmed to match before any
        // listener exists.
        workingHoursSwitch.setChecked(((EepromSettings) device.getConfig().getLimits()).hasRange());
        setClocksEnabled(view, workingHoursSwitch.isChecked());
        // Toggling only changes transparency; neither picker is disabled and nothing is saved
        // until OK.
        workingHoursSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setClocksEnabled(view, isChecked);
            }
        });

        startPicker.setIs24HourView(true);
        // Start shown when no range is set.
        TimeOfDay see = new TimeOfDay(8, 0);
        if (((EepromSettings) device.getConfig().getLimits()).hasRange()) {
            // Start is taken from getRangeHigh.
            see = ((EepromSettings) device.getConfig().getLimits()).getRangeHigh();
        }
        ((EepromSettings) device.getConfig().getLimits()).getRangeHigh();
        // API 23 and later use setHour and setMinute; older versions use setCurrentHour and
        // setCurrentMinute.
        if ( Build.VERSION.SDK_INT >= 23 ) {
            startPicker.setHour(see.hour);
            startPicker.setMinute(see.minute);
        } else {
            startPicker.setCurrentHour(see.hour);
            startPicker.setCurrentMinute(see.minute);
        }

        finishPicker.setIs24HourView(true);
        // The same variable is reused; 20:00 is the finish shown when no range is set.
        see = new TimeOfDay(20, 0);
        if (((EepromSettings) device.getConfig().getLimits()).hasRange()) {
            // Finish is taken from getRangeLow.
            see = ((EepromSettings) device.getConfig().getLimits()).getRangeLow();
        }
        if ( Build.VERSION.SDK_INT >= 23 ) {
            finishPicker.setHour(see.hour);
            finishPicker.setMinute(see.minute);
        } else {
            finishPicker.setCurrentHour(see.hour);
            finishPicker.setCurrentMinute(see.minute);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        alertDialogBuilder.setTitle(this.title);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                int startHour, startMinute, finishHour, finishMinute;
                // Each value is capped at 23 hours and 59 minutes before use.
                startHour = startPicker.getCurrentHour();
                startMinute = startPicker.getCurrentMinute();
                startHour = Math.min(startHour, 23);
                startMinute = Math.min(startMinute, 59);
                finishHour = finishPicker.getCurrentHour();
                finishMinute = finishPicker.getCurrentMinute();
                finishHour = Math.min(finishHour, 23);
                finishMinute = Math.min(finishMinute, 59);
                boolean isValid = true;
                // Equal hours fall back to comparing minutes. For example, 08:30–08:45 passes,
                // while 08:30–08:30 fails, and so does 22:00–06:00, since the window cannot cross
                // midnight.
                if (startHour == finishHour) {
                    isValid = startMinute < finishMinute;
                } else {
                    isValid = startHour < finishHour;
                }
                if (isValid) {
                    // Start and finish times are stored as single bytes at offsets 10-13
                    EepromSettings startSettings = (EepromSettings) device.getConfig().getLimits();
                    // After capping, hours 0..23 and minutes 0..59 fit in one byte each.
                    startSettings.eeprom.writeByte(10, (byte) startHour);
                    startSettings.eeprom.writeByte(11, (byte) startMinute);
                    // Same limits object fetched again for the finish bytes at 12 and 13.
                    EepromSettings finishSettings = (EepromSettings) device.getConfig().getLimits();
                    finishSettings.eeprom.writeByte(12, (byte) finishHour);
                    finishSettings.eeprom.writeByte(13, (byte) finishMinute);
                }
                // Switching off is always saved, even with invalid times. Switching on with an
                // invalid window, such as 20:00–08:00, leaves both the times and the flag
                // unchanged, though the adapter still refreshes.
                if (isValid || !workingHoursSwitch.isChecked()) {
                    ((EepromSettings) device.getConfig().getLimits()).setRangeEnabled(workingHoursSwitch.isChecked());
                }
                ((SettingsAdapter) callback).notifyDataSetChanged();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    @Override
    public String getValue() {
        // An enabled range shows as start text, " - ", then finish text; otherwise the
        // not-controlled label is shown.
        return ((EepromSettings) device.getConfig().getLimits()).hasRange() ? (((EepromSettings) device.getConfig().getLimits()).getRangeHigh().toString() + " - " +
                ((EepromSettings) device.getConfig().getLimits()).getRangeLow().toString()) :
                context.getString(R.string.short_title_does_not_control_work_hours);
    }

    /**
     * Sets full opacity when true and half opacity when false, only on clocks_view.
     */
    public final void setClocksEnabled(final View view, final boolean y){
        if(y){
            view.findViewById(R.id.clocks_view).setAlpha(1);
        } else {
            view.findViewById(R.id.clocks_view).setAlpha(0.5f);
        }
    }
}
