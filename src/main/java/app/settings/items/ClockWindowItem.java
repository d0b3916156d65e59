/*
 * Edits the working-hours window that the device keeps in its EEPROM-backed limits, and shows that
 * window as the row's value. onSelect builds a dialog with an on/off switch and two 24-hour time
 * pickers. On OK the picked times are clamped, checked for order and written into the EEPROM
 * settings, and the range flag is updated; then the list is refreshed so getValue reads the stored
 * state again. Every access casts settings.getConfig().getLimits() to EepromSettings, so the
 * limits object must be of that type.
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

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.access.api.ReaderDevice.TimeOfDay;
import app.eeprom.EepromSettings;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

public final class ClockWindowItem extends DeviceProperty {
    public final Context context;
    public final Device settings;

    public ClockWindowItem(String title, Context context, Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;
    }

    @SuppressLint("NewApi")
    @Override
    public void onSelect(final AdapterCallback adapter) {
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(context).inflate(R.layout.layout_time_picker, null);
        final TimePicker start = view.findViewById(R.id.start);
        final TimePicker finish = view.findViewById(R.id.finish);
        final Switch workHoursSwitch = view.findViewById(R.id.working_hours_switch);

        // The switch is set before its listener is attached at 47, so this initial state does not
        // fire the listener. That is why setClocksEnabled is called by hand on the next line, to
        // dim the pickers when the range starts off.
        workHoursSwitch.setChecked(((EepromSettings)settings.getConfig().getLimits()).hasRange());

        setClocksEnabled(view, workHoursSwitch.isChecked());

        workHoursSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setClocksEnabled(view, isChecked);


            }
        });

        start.setIs24HourView(true);
        // With a stored range the start picker is seeded from getRangeHigh; without one it shows
        // 08:00.
        TimeOfDay st = new TimeOfDay(8, 0);
        if(((EepromSettings)settings.getConfig().getLimits()).hasRange())
            st = ((EepromSettings)settings.getConfig().getLimits()).getRangeHigh();
        ((EepromSettings)settings.getConfig().getLimits()).getRangeHigh();
        // setHour and setMinute exist from API 23 (M) on; older releases only have the
        // setCurrentHour and setCurrentMinute calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            start.setHour(st.hour);
            start.setMinute(st.minute);
        } else {
            start.setCurrentHour(st.hour);
            start.setCurrentMinute(st.minute);
        }
        finish.setIs24HourView(true);
        // With a stored range the finish picker is seeded from getRangeLow; without one it shows
        // 20:00.
        TimeOfDay e = new TimeOfDay(20, 0);
        if(((EepromSettings)settings.getConfig().getLimits()).hasRange())
            e = ((EepromSettings)settings.getConfig().getLimits()).getRangeLow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            finish.setHour(e.hour);
            finish.setMinute(e.minute);
        } else {
            finish.setCurrentHour(e.hour);
            finish.setCurrentMinute(e.minute);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                int startHourValue = start.getCurrentHour();
                // Each hour is capped at 23 and each minute at 59, so every value fits in a byte
                // when it is written. A 24-hour picker already reports 0 to 23 and 0 to 59, so a
                // value such as 17 passes through unchanged.
                int hlower = startHourValue < 23 ? startHourValue : 23;
                int startMinuteValue = start.getCurrentMinute();
                int mlower = startMinuteValue < 59 ? startMinuteValue : 59;

                int finishHourValue = finish.getCurrentHour();
                int hupper = finishHourValue < 23 ? finishHourValue : 23;
                int finishMinuteValue = finish.getCurrentMinute();
                int mupper = finishMinuteValue < 59 ? finishMinuteValue : 59;
                // Start must be strictly before finish. 08:30-08:45 passes, while 08:45-08:30 and
                // 09:00-09:00 fail. On failure the stored times stay as they were, and the range
                // can only be switched off.
                boolean formatValid =  hlower == hupper?
                            mlower < mupper:
                            hlower < hupper;
                if(formatValid) {
                    // addresses 10-13 hold the start and finish hour/minute
                    EepromSettings eps = ((EepromSettings)settings.getConfig().getLimits());
                    eps.eeprom.writeByte(10, (byte)hlower);
                    eps.eeprom.writeByte(11, (byte)mlower);
                    eps = ((EepromSettings)settings.getConfig().getLimits());
                    eps.eeprom.writeByte(12, (byte)hupper);
                    eps.eeprom.writeByte(13, (byte)mupper);
                }
                // Turning the switch off is stored whether or not the times are valid. Turning it
                // on is stored only when the times are valid, so on with 09:00-09:00 leaves the
                // enabled flag as it was.
                if(formatValid || !workHoursSwitch.isChecked()) {
                    ((EepromSettings)settings.getConfig().getLimits()).setRangeEnabled(workHoursSwitch.isChecked());
                }
                ((SettingsAdapter) adapter).notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel writes nothing, so the EEPROM keeps its previous bytes and flag.
                dialog.dismiss();
            }
        });
        builder.show();


    }

    @Override
    public String getValue() {
        // When a range is set, the row shows getRangeHigh, then " - ", then getRangeLow. This is
        // the same pairing that seeds the start and finish pickers. When no range is set, the row
        // shows a fixed string.
        return  ((EepromSettings)settings.getConfig().getLimits()).hasRange() ?
                ((EepromSettings)settings.getConfig().getLimits()).getRangeHigh().toString() +  " - "
                            + ((EepromSettings)settings.getConfig().getLimits()).getRangeLow().toString():
                context.getString(R.string.short_title_does_not_control_work_hours);
    }

    /**
     * This changes only the opacity of clocks_view: 1 when the range is on and 0.5 when it is off.
     */
    public final void setClocksEnabled(View view, boolean value){
        if(value) view.findViewById(R.id.clocks_view).setAlpha(1);
        else view.findViewById(R.id.clocks_view).setAlpha(0.5f);
    }

}
