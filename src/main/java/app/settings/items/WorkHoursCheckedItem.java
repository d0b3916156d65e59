/*
 * Edits an optional daily working-hours window stored in the device's EEPROM limits, using a
 * layout with an on/off switch and start and finish TimePickers. onSelect sets the switch from
 * hasRange and the pickers from getRangeHigh and getRangeLow, falling back to 08:00 and 20:00 when
 * no range is set. On OK the times are written as raw bytes only if the start is earlier than the
 * finish on the same day, then the enabled flag is updated. Every access casts getLimits to
 * EepromSettings, so the config must hold one.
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

import androidx.annotation.NonNull;

import app.access.api.Device;
import app.access.api.ReaderDevice;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public final class WorkHoursCheckedItem extends SettingsActivity.DeviceProperty {
    public final Device settings;
    public final Context context;

    public WorkHoursCheckedItem(@NonNull String title,
                               @NonNull Context context,
                               @NonNull Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;
    }

    /**
     * NewApi is suppressed because setHour and setMinute are only reached behind the SDK_INT check
     * below.
     */
    @SuppressLint("NewApi")
    @Override
    public void onSelect(@NonNull SettingsActivity.AdapterCallback adapter) {
        LayoutInflater inflater = LayoutInflater.from(context);

        @SuppressLint("InflateParams")
        final View view = inflater.inflate(R.layout.layout_time_picker, null);
        final TimePicker start = view.findViewById(R.id.start);
        final TimePicker finish = view.findViewById(R.id.finish);
        Switch workingHoursSwitch = view.findViewById(R.id.working_hours_switch);
        workingHoursSwitch.setChecked(((EepromSettings)settings.getConfig().getLimits()).hasRange());
        // Sets the clocks' alpha once for the opening switch state; the listener below keeps it in
        // step with later toggles.
        updateClocksAlpha(view, workingHoursSwitch.isChecked());
        workingHoursSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateClocksAlpha(view, b);
            }
        });

        // start
        start.setIs24HourView(true);
        // 08:00 is only what the picker opens on; it reaches the device only if OK is pressed with
        // a valid range.
        ReaderDevice.TimeOfDay start_value = new ReaderDevice.TimeOfDay(8, 0);
        if(((EepromSettings)settings.getConfig().getLimits()).hasRange())
            start_value = ((EepromSettings)settings.getConfig().getLimits()).getRangeHigh();
        ReaderDevice.TimeOfDay tmp = ((EepromSettings)settings.getConfig().getLimits()).getRangeHigh();
        // setHour and setMinute exist from API 23; older releases need the deprecated
        // setCurrentHour and setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            start.setHour(start_value.hour);
            start.setMinute(start_value.minute);
        }else{
            start.setCurrentHour(start_value.hour);
            start.setCurrentMinute(start_value.minute);
        }

        // finish
        finish.setIs24HourView(true);
        ReaderDevice.TimeOfDay finish_value = new ReaderDevice.TimeOfDay(20, 0);
        if(((EepromSettings)settings.getConfig().getLimits()).hasRange())
            finish_value = ((EepromSettings)settings.getConfig().getLimits()).getRangeLow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            finish.setHour(finish_value.hour);
            finish.setMinute(finish_value.minute);
        }else{
            finish.setCurrentHour(finish_value.hour);
            finish.setCurrentMinute(finish_value.minute);
        }

        final AlertDialog.Builder builder =
                new AlertDialog.Builder(context, R.style.Proxway_Dialog);

        builder.setTitle(title);
        builder.setView(view);

        builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // getCurrentHour still works on every API level though deprecated from 23; the
                // caps keep each value within 0-23 or 0-59 before it is cast to a byte.
                int start_hour = Math.min(start.getCurrentHour(), 23);
                int start_minute = Math.min(start.getCurrentMinute(), 59);
                int finish_hour = Math.min(finish.getCurrentHour(), 23);
                int finish_minute = Math.min(finish.getCurrentMinute(), 59);

                // the range is written only when the start is before the finish
                boolean isCorrect = (start_hour == finish_hour) ?
                        ((start_minute < finish_minute) ? true:false):
                        ((start_hour < finish_hour) ? true:false);

                // Equal times such as 08:00 to 08:00 fail the check, as does a range crossing
                // midnight such as 22:00 to 06:00, and the previous bytes stay. A rejected range
                // can then only be switched off, not enabled with its old times.
                if(isCorrect) {
                    // start time is stored at addresses 10-11, finish time at 12-13
                    EepromSettings rangeHigh = (EepromSettings) settings.getConfig().getLimits();
                    // This branch is reached for 09:30 to 18:00, where the hours differ and 9 <
                    // 18, or for 08:15 to 08:45, where the hours match and 15 < 45.
                    rangeHigh.eeprom.writeByte(10, (byte) start_hour);
                    rangeHigh.eeprom.writeByte(11, (byte) start_minute);
                    EepromSettings rangeLow = (EepromSettings) settings.getConfig().getLimits();
                    rangeLow.eeprom.writeByte(12, (byte) finish_hour);
                    rangeLow.eeprom.writeByte(13, (byte) finish_minute);
                }

                // The flag follows the switch, so a valid range saved with the switch off still
                // has its new times written but stays disabled.
                if(isCorrect || !workingHoursSwitch.isChecked()) {
                    ((EepromSettings)settings.getConfig().getLimits()).setRangeEnabled(workingHoursSwitch.isChecked());
                }

                ((SettingsActivity.PropertiesAdapter) adapter).notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    @NonNull
    @Override
    public String getValue() {
        // Start and finish are joined by " - "; without a range the
        // short_title_does_not_control_work_hours string is shown.
        return (((EepromSettings)settings.getConfig().getLimits()).hasRange())?
                ((EepromSettings)settings.getConfig().getLimits()).getRangeHigh().toString() + " - "
                        + ((EepromSettings)settings.getConfig().getLimits()).getRangeLow().toString() :
                context.getString(R.string.short_title_does_not_control_work_hours);
    }

    /**
     * Alpha is only visual: at 0.5 the clocks look inactive, yet the pickers still accept input
     * and their times are still checked and may be written on OK.
     */
    public final void updateClocksAlpha(View view, boolean activeClock) {
        if(activeClock)
            view.findViewById(R.id.clocks_view).setAlpha(1.0f);
        else
            view.findViewById(R.id.clocks_view).setAlpha(0.5f);
    }
}
