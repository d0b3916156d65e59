/*
 * Edits the settings of one access entry, a new user code, or a group of selected entries on the
 * shared device, then writes them back when Apply is pressed. onCreate picks the entries from the
 * controller according to the "mode" extra, copies their values into this activity's fields, and
 * wires each row to a dialog, watcher or editor listener. The update*View methods redraw each row
 * from those fields, and applyListener copies the fields back into the entries before finishing.
 * When several entries disagree on a value, that field holds null or -1; it is then shown as
 * "different" and is not written back.
 */
package org.fenvinia.acmc.access;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.device.DeviceUtilsKt;
import app.access.list.AccessCodeEditorListener;
import app.access.list.AccessCodeWatcher;
import app.access.list.AccessHolderEditorListener;
import app.access.ui.list.AccessHolderWatcher;
import app.access.list.CancelDialogListener;
import app.access.list.ChoiceDayModeListener;
import app.access.list.DismissDialogListener;
import app.access.list.NumberPickerConfirmListener;
import app.access.list.PickerValueListener;
import app.access.list.TriggerChoiceListener;
import app.access.api.Device;
import app.access.api.DeviceConfig;
import app.access.api.DeviceController;

import app.util.DeviceLookup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.fenvinia.acmc.R;

public class ActivityAccess extends Activity {
    /**
     * Device taken from the controller's singleton holder in onCreate; its item list, capabilities
     * and status decide which entries are found and which rows and choices appear.
     */
    public Device controller = null;
    /**
     * Entry edited in modes 0 and 1; in mode 1 it is a newly created user-code item that is saved
     * only when Apply is pressed.
     */
    public DeviceConfig selectedAccess = null;
    /**
     * Entries whose hash codes arrived in mode 3, added in the order of the controller's item
     * list.
     */
    public final List<DeviceConfig> selectedAccesses = new ArrayList<>(5);
    /**
     * Working copies of the code and holder name; in mode 3 a null holderName means the selected
     * entries have different names.
     */
    public String accessId, holderName;
    /**
     * Working access level; in mode 3 null means the selected entries disagree, and
     * updateLevelView then shows the "different" title.
     */
    public DeviceConfig.AccessLevel accessLevel;
    /**
     * Working trigger type; in mode 3 null means the selected actions differ.
     */
    public DeviceConfig.TriggerType action;
    // mode: 0 edits the access found by hash code, 1 adds a new user code, 3 edits several selected accesses
    public int mode, doorTime, relayTime;
    /**
     * Built only in mode 3, from selectedAccesses, and read in onCreate to seed the working fields
     * and the title.
     */
    public MultiSelectionState selectionState = null;
    /**
     * Hash code list received in mode 3 and returned unchanged as "items_checked"; in the other
     * modes it stays null, and that null is what goes into the result.
     */
    public ArrayList<Integer> checkedHashCodes = null;

    /**
     * Used when the intent carries no "mode" extra, so editing an existing entry is the fallback.
     */
    public static final int DEFAULT_MODE = 0;

    /**
     * Installed on the Apply button only by updateApplyButton. In mode 3 it skips every field
     * marked as differing. In the other modes it overwrites every field, the code included.
     */
    public final View.OnClickListener applyListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (mode == 3 && !selectedAccesses.isEmpty()) {
                // only values shared by all selected accesses are written back
                for (DeviceConfig accessItem : selectedAccesses) {
                    // A null level or name, or a -1 time, marks a field whose values differ; that
                    // field keeps each entry's own value. For example, with doorTime -1, every
                    // entry keeps its own duration.
                    if (accessLevel != null) accessItem.setAccessLevel(accessLevel);
                    if (holderName != null) accessItem.setHolderName(holderName);
                    if (action != null) accessItem.setTriggerType(action);
                    if (doorTime != -1) accessItem.setDuration(doorTime);
                    if (relayTime != -1) accessItem.setRelay(relayTime);
                }

                // Hands the caller back the same hash code list it passed in.
                final Intent intent = new Intent();
                intent.putExtra("items_checked", checkedHashCodes);
                setResult(RESULT_OK, intent);
            } else {
                // accessId is not checked again here; updateApplyButton only installs this
                // listener when the code is non-empty and not taken by another entry.
                selectedAccess.setCode(accessId);

                selectedAccess.setAccessLevel(accessLevel);
                selectedAccess.setHolderName(holderName);
                selectedAccess.setTriggerType(action);
                selectedAccess.setDuration(doorTime);
                selectedAccess.setRelay(relayTime);

                // Only a newly created item is saved here; in mode 0 the setters above are the
                // only write.
                if (mode == 1)
                    selectedAccess.save();
            }

            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access);

        // Read before the mode checks; each branch below tests it for null, but the action, time
        // and status code further down uses it directly.
        controller = DeviceController.InstanceHolder.INSTANCE.device;
        mode = getIntent().getIntExtra("mode", DEFAULT_MODE);
        if (controller != null && mode == 0) {
            // Defaults to 0; if no item has a matching hash code, selectedAccess stays null and
            // the activity finishes below.
            final int hashCode = getIntent().getIntExtra("hashCode", 0);
            for (DeviceConfig item : controller.getItems())
                if (item.hashCode() == hashCode) {
                    selectedAccess = item;
                    break;
                }
        } else if (controller != null && mode == 1) {
            ((EditText) findViewById(R.id.access_code)).setHint(R.string.hint_edit_access_code_user);
            // The new item comes from the controller's item list, typed as a user code, so the
            // USER_CODE branch below shows an editable field.
            selectedAccess = controller.getItems().createItem(DeviceConfig.IdentifierType.USER_CODE);
        } else if (controller != null && mode == 3) {
            // Mode 3 reads the same "hashCode" key, but as an integer list instead of a single
            // int.
            checkedHashCodes = getIntent().getIntegerArrayListExtra("hashCode");
            for (DeviceConfig item : controller.getItems())
                if (checkedHashCodes.contains(item.hashCode())) selectedAccesses.add(item);
            selectionState = selectionState(selectedAccesses);
        }

        // The early return stops every later view setup from running on a missing entry.
        if (mode != 3) {
            if (selectedAccess == null) {
                finish();
                return;
            }

            // getName reads the id that setCode writes; getCode reads the holder name.
            accessId = selectedAccess.getName();
            holderName = selectedAccess.getHolderName();
            // A new user code starts at DAY access, whatever level the created item reports.
            accessLevel = mode == 1
                    ? DeviceConfig.AccessLevel.DAY : selectedAccess.getAccessLevel();
            action = selectedAccess.getTriggerType();
            doorTime = selectedAccess.getDuration();
            relayTime = selectedAccess.getRelay();
        } else {
            // An empty selection finishes at once, because selectionState leaves every flag true
            // and there is no first item to read.
            if (selectedAccesses.isEmpty()) {
                finish();
                return;
            }

            // The first entry supplies every shared value, used only where the flag says all
            // entries agree. For example, durations 5 and 10 give sameDoorTime false, so doorTime
            // becomes -1.
            final DeviceConfig item = selectedAccesses.get(0);
            // With a single selected entry, selectionState leaves every flag true, so all of that
            // entry's values are used.
            holderName = selectionState.sameHolderName ? item.getHolderName() : null;
            accessLevel = selectionState.sameAccessLevel ? item.getAccessLevel() : null;
            doorTime = selectionState.sameDoorTime ? item.getDuration() : -1;
            action = selectionState.sameAction ? item.getTriggerType() : null;
            relayTime = selectionState.sameRelayTime ? item.getRelay() : -1;
        }

        if (mode == 3) {
            ((TextView) findViewById(R.id.access_type)).setText(selectionState.label);
        } else {
            // The identifier type decides how the id is shown: user codes get an editable field
            // with a watcher and an editor listener, while card and mobile ids are shown as
            // read-only text.
            switch (selectedAccess.getIdentifierType()) {
                case USER_CODE:
                    EditText accessInput = findViewById(R.id.access_code);
                    accessInput.setVisibility(View.VISIBLE);
                    accessInput.setText(accessId);
                    // Places the cursor after the existing code so typing appends to it.
                    accessInput.setSelection(accessInput.getText().length());
                    accessInput.addTextChangedListener(new AccessCodeWatcher(this));
                    accessInput.setOnEditorActionListener(new AccessCodeEditorListener(this));
                    (((TextView) findViewById(R.id.access_type))).setText(R.string.top_title_access_code_user);
                    break;
                case CARD_ID:
                    findViewById(R.id.access_id).setVisibility(View.VISIBLE);
                    (((TextView) findViewById(R.id.access_id))).setText(accessId);
                    (((TextView) findViewById(R.id.access_type))).setText(R.string.top_title_access_card);
                    break;
                case MOBILE_ID:
                    findViewById(R.id.access_id).setVisibility(View.VISIBLE);
                    (((TextView) findViewById(R.id.access_id))).setText(accessId);
                    (((TextView) findViewById(R.id.access_type))).setText(R.string.top_title_access_mobile_identifier);
                    break;
            }
        }

        // onCreate refreshes the Apply button only in mode 3; there the mode != 3 test in
        // updateApplyButton fails, so Apply is always enabled.
        if (mode == 3) {
            if (holderName == null)
                ((EditText) findViewById(R.id.access_holder)).setHint(R.string.title_different_names);

            updateApplyButton();
        }

        ((EditText) findViewById(R.id.access_holder)).setText(holderName);
        ((EditText) findViewById(R.id.access_holder)).addTextChangedListener(new AccessHolderWatcher(ActivityAccess.this));
        ((EditText) findViewById(R.id.access_holder)).setOnEditorActionListener(new AccessHolderEditorListener(ActivityAccess.this));

        updateLevelView();
        findViewById(R.id.access_level).setOnClickListener(v -> {
            // The item order is day-and-night, day, denied; the dialog passes the clicked position
            // to ChoiceDayModeListener.
            final CharSequence[] items = {getString(R.string.title_access_day_and_night),
                    getString(R.string.title_access_day), getString(R.string.title_access_denied)};
            final AlertDialog.Builder timeDialog = new AlertDialog.Builder(this);
            final ChoiceDayModeListener dialogListener = new ChoiceDayModeListener(ActivityAccess.this);
            timeDialog.setItems(items, dialogListener);

            AlertDialog dialog = timeDialog.create();
            ListView listView = dialog.getListView();
            listView.setDivider(ContextCompat.getDrawable(getBaseContext(), R.drawable.proxway_email_border_icon));
            listView.setDividerHeight(3);
            dialog.show();
        });

        updateActionView();
        findViewById(R.id.access_action).setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAccess.this,
                    R.style.Proxway_Dialog);

            // Devices with two relays get four choices (relay 1, relay 2, both, day/night switch);
            // other devices get two (open door, day/night switch).
            CharSequence[] items = controller.getCapabilities().hasTwoRelays() ?
                    new CharSequence[]{getString(R.string.title_access_action_trigger_relay_1),
                            getString(R.string.title_access_action_trigger_relay_2),
                            getString(R.string.title_access_action_trigger_relay_both),
                            getString(R.string.title_access_action_day_night_switch)}
                    :
                    new CharSequence[]{getString(R.string.title_access_action_open_door),
                            getString(R.string.title_access_action_day_night_switch)};

            TriggerChoiceListener dialogListener = new TriggerChoiceListener(this);
            builder.setItems(items, dialogListener);
            builder.show();
        });

        // Both time rows depend on the status supporting times; otherwise both rows are hidden and
        // get no click handlers.
        if (controller.getStatus().supportsTimes()) {
            updateRelayTimeView();
            findViewById(R.id.access_relay_time).setOnClickListener(v -> {
                final NumberPicker numberPicker = new NumberPicker(ActivityAccess.this);
                numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                numberPicker.setFocusable(false);
                numberPicker.setFocusableInTouchMode(false);
                // Picker index equals the stored relay value: 0 is start/stop, 1 to 253 are
                // seconds shown as plain numbers, 254 is forever and 255 is the default time.
                numberPicker.setMinValue(0);
                numberPicker.setMaxValue(255);
                String[] values = new String[256];
                for (int i = 1; i < 254; i++) values[i] = String.valueOf(i);
                values[0] = getString(R.string.text_access_action_trigger_start_stop);
                values[254] = getString(R.string.text_forever);
                values[255] = getString(R.string.text_for_default_time);
                numberPicker.setDisplayedValues(values);
                numberPicker.setValue(relayTime);

                // When mode 3 actions differ, there is no single action to name, so a generic
                // title replaces actionTitleResId.
                final int resId = mode == 3 && action == null
                        ? R.string.title_different_actions : actionTitleResId();
                final String title = ActivityAccess.this.getString(resId);
                final AlertDialog.Builder timeDialog = new AlertDialog.Builder(ActivityAccess.this, R.style.Proxway_Dialog);
                timeDialog.setTitle(title);
                timeDialog.setView(numberPicker);
                timeDialog.setPositiveButton(R.string.title_ok, new NumberPickerConfirmListener(ActivityAccess.this, numberPicker));
                timeDialog.setNegativeButton(R.string.title_cancel, new DismissDialogListener(ActivityAccess.this));
                timeDialog.show();
            });

            updateDoorTimeView();
            findViewById(R.id.access_door_time).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each door time value pairs by index with the label below: 254 shows as
                    // always and 255 as the default time.
                    final int[] values = {5, 10, 20, 60, 240, 254, 255};
                    final String[] pickerValues = {
                            getResources().getQuantityString(R.plurals.text_for_n_seconds, 5, "", 5).trim(),
                            getResources().getQuantityString(R.plurals.text_for_n_seconds, 10, "", 10).trim(),
                            getResources().getQuantityString(R.plurals.text_for_n_seconds, 20, "", 20).trim(),
                            getResources().getQuantityString(R.plurals.text_for_n_seconds, 60, "", 60).trim(),
                            getResources().getQuantityString(R.plurals.text_for_n_seconds, 240, "", 240).trim(),
                            getString(R.string.text_always),
                            getString(R.string.text_for_default_time)
                    };

                    final NumberPicker numberPicker = new NumberPicker(ActivityAccess.this);
                    numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    numberPicker.setFocusable(false);
                    numberPicker.setFocusableInTouchMode(false);
                    numberPicker.setMinValue(0);
                    numberPicker.setMaxValue(6);
                    numberPicker.setDisplayedValues(pickerValues);
                    // DeviceUtilsKt.nearestIndex turns the stored seconds into a position in
                    // values, since the picker works on indices 0 to 6, not on seconds.
                    numberPicker.setValue(DeviceUtilsKt.nearestIndex(values, doorTime));
                    AlertDialog.Builder timeDialog = new AlertDialog.Builder(ActivityAccess.this, R.style.Proxway_Dialog);
                    timeDialog.setTitle(R.string.title_door_access_time_default);
                    timeDialog.setView(numberPicker);
                    // The confirm listener is given both the values array and the picker.
                    timeDialog.setPositiveButton(R.string.title_ok, new PickerValueListener(ActivityAccess.this, values, numberPicker));
                    timeDialog.setNegativeButton(R.string.title_cancel, new CancelDialogListener(ActivityAccess.this));
                    timeDialog.show();
                }
            });
        } else {
            findViewById(R.id.access_relay_time).setVisibility(View.GONE);
            findViewById(R.id.access_door_time).setVisibility(View.GONE);
        }
    }

    /**
     * Back also reports RESULT_OK with the checked hash codes, but no fields are written because
     * applyListener does not run.
     */
    @Override
    public void onBackPressed() {
        final Intent intent = new Intent();
        intent.putExtra("items_checked", checkedHashCodes);
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }

    /**
     * A device with one relay calls relay 1 "open door". Unknown triggers and the day/night
     * trigger share the last label. Callers check the mode 3 null action before calling.
     */
    public final int actionTitleResId() {
        switch (action) {
            case TRIGGER_RELAY_1:
                return controller.getCapabilities().hasTwoRelays()
                        ? R.string.title_access_action_trigger_relay_1 : R.string.title_access_action_open_door;
            case TRIGGER_RELAY_2:
                return R.string.title_access_action_trigger_relay_2;
            case TRIGGER_RELAY_1_AND_2:
                return R.string.title_access_action_trigger_relay_both;
            case TRIGGER_DAY_NIGHT:
            default:
                return R.string.title_access_action_day_night_switch;
        }
    }

    /**
     * Besides setting the label, this shows the relay time row only when the status supports both
     * times and relay time and the action is not the day/night switch.
     */
    public final void updateActionView() {
        if (mode == 3 && action == null) {
            ((TextView) findViewById(R.id.access_action)).setText(R.string.title_different_actions);
        } else {
            final int visibility = (controller.getStatus().supportsTimes() && controller.getStatus().supportsRelayTime()
                    && action != DeviceConfig.TriggerType.TRIGGER_DAY_NIGHT) ? View.VISIBLE : View.GONE;
            findViewById(R.id.access_relay_time).setVisibility(visibility);
            ((TextView) findViewById(R.id.access_action)).setText(actionTitleResId());
        }
    }

    /**
     * Door time 254 shows as undefined. Values 0 to 253 show as seconds with the door-open prefix,
     * so 20 gives the 20-second plural form. Any other value, such as 255, shows the default-time
     * title.
     */
    public final void updateDoorTimeView() {
        if (mode == 3 && doorTime == -1) {
            ((TextView) findViewById(R.id.access_door_time)).setText(R.string.title_different_times_to_go);
        } else {
            if (doorTime == 254)
                ((TextView) findViewById(R.id.access_door_time)).setText(R.string.title_door_time_undefined);
            else if (doorTime >= 0 && doorTime <= 253) {
                ((TextView) findViewById(R.id.access_door_time)).setText(String.format(getResources().getQuantityString(R.plurals.text_for_n_seconds, doorTime), getString(R.string.short_title_door_open), doorTime));
            } else
                ((TextView) findViewById(R.id.access_door_time)).setText(R.string.short_title_door_time_default);
        }
    }

    /**
     * A denied level greys out the door time, action and relay time rows by changing their
     * background and text colour; their click handlers stay in place.
     */
    public final void updateLevelView() {
        if (mode == 3 && accessLevel == null) {
            ((TextView) findViewById(R.id.access_level)).setText(R.string.title_different_access);
        } else {
            switch (accessLevel) {
                case DAY_AND_NIGHT:
                case DAY:
                    ((TextView) findViewById(R.id.access_level)).setText(accessLevel.equals(DeviceConfig.AccessLevel.DAY_AND_NIGHT) ?
                            R.string.title_access_day_and_night : R.string.title_access_day);
                    findViewById(R.id.access_door_time).setBackgroundResource(R.drawable.proxway_blue_button);
                    ((TextView) findViewById(R.id.access_door_time)).setTextColor(Color.WHITE);
                    findViewById(R.id.access_action).setBackgroundResource(R.drawable.proxway_blue_button);
                    ((TextView) findViewById(R.id.access_action)).setTextColor(Color.WHITE);
                    findViewById(R.id.access_relay_time).setBackgroundResource(R.drawable.proxway_blue_button);
                    ((TextView) findViewById(R.id.access_relay_time)).setTextColor(Color.WHITE);
                    break;
                case DENIED:
                default:
                    ((TextView) findViewById(R.id.access_level)).setText(R.string.title_access_denied);
                    findViewById(R.id.access_door_time).setBackgroundResource(R.drawable.proxway_disable_button_background);
                    ((TextView) findViewById(R.id.access_door_time)).setTextColor(Color.parseColor("#a0a0a1"));
                    findViewById(R.id.access_action).setBackgroundResource(R.drawable.proxway_disable_button_background);
                    ((TextView) findViewById(R.id.access_action)).setTextColor(Color.parseColor("#a0a0a1"));
                    findViewById(R.id.access_relay_time).setBackgroundResource(R.drawable.proxway_disable_button_background);
                    ((TextView) findViewById(R.id.access_relay_time)).setTextColor(Color.parseColor("#a0a0a1"));
                    break;
            }
        }
    }

    /**
     * Uses the same value mapping as the relay picker, except that 255 and any other out-of-range
     * value show the shorter default label.
     */
    public final void updateRelayTimeView() {
        if (mode == 3 && relayTime == -1) {
            ((TextView) findViewById(R.id.access_relay_time)).setText(R.string.title_different_times);
        } else {
            if (relayTime == 0)
                ((TextView) findViewById(R.id.access_relay_time)).setText(R.string.text_access_action_trigger_start_stop);
            else if (relayTime == 254)
                ((TextView) findViewById(R.id.access_relay_time)).setText(R.string.text_forever);
            else if (relayTime >= 1 && relayTime <= 253)
                ((TextView) findViewById(R.id.access_relay_time)).setText(getResources().getQuantityString(R.plurals.text_for_n_seconds, relayTime, "", relayTime).trim());
            else
                ((TextView) findViewById(R.id.access_relay_time)).setText(R.string.text_for_default);
        }
    }

    /**
     * Since && binds tighter than ||, the check reads: empty code, or a changed code already in
     * the list; and the whole test applies only outside mode 3. For example, changing "1234" to a
     * code another entry holds disables Apply, but keeping "1234" unchanged passes even though the
     * list contains it.
     */
    public final void updateApplyButton() {
        final Button apply = findViewById(R.id.access_button_apply);
        // a code that is empty or already used by another access cannot be applied
        if ((TextUtils.isEmpty(accessId) || !accessId.equals(selectedAccess.getName()) && controller.getItems().containsCode(accessId))
                && mode != 3) {
            // The click listener is removed as well as the button being disabled, so a click
            // cannot apply a rejected code.
            apply.setOnClickListener(null);
            apply.setEnabled(false);
            apply.setAlpha(0.2f);
        } else {
            apply.setOnClickListener(applyListener);
            apply.setEnabled(true);
            apply.setAlpha(1.0f);
        }
    }

    /**
     * One entry: only the label is set, from its type, and every flag stays true. Several entries:
     * each flag is true only when exactly one distinct value was seen. An empty list returns an
     * empty label with every flag true.
     */
    private MultiSelectionState selectionState(List<DeviceConfig> access) {
        final MultiSelectionState state = new MultiSelectionState();
        if (access.size() == 1) {
            switch (access.get(0).getIdentifierType()) {
                case USER_CODE:
                    state.label = getResources().getString(R.string.hint_edit_access_code_user);
                    break;
                case CARD_ID:
                    state.label = getResources().getString(R.string.hint_edit_access_card);
                    break;
                case MOBILE_ID:
                    state.label = getResources().getString(R.string.hint_edit_access_mobile_identifier);
                    break;
            }
        } else if (!access.isEmpty()) {
            // Sets collapse equal values, so a set of size one means every entry shares that
            // value; HashSet also accepts a null holder name as one value.
            final HashSet<DeviceConfig.IdentifierType> typeSet = new HashSet<>();
            final HashSet<DeviceConfig.AccessLevel> accessSet = new HashSet<>();
            final HashSet<Integer> timeToGoSet = new HashSet<>();
            final HashSet<DeviceConfig.TriggerType> actionSet = new HashSet<>();
            final HashSet<Integer> relayTimeSet = new HashSet<>();
            final HashSet<String> nameSet = new HashSet<>();

            for (DeviceConfig item : access) {
                typeSet.add(item.getIdentifierType());
                accessSet.add(item.getAccessLevel());
                timeToGoSet.add(item.getDuration());
                actionSet.add(item.getTriggerType());
                relayTimeSet.add(item.getRelay());
                nameSet.add(item.getHolderName());
            }

            state.sameAccessLevel = accessSet.size() == 1;
            state.sameDoorTime = timeToGoSet.size() == 1;
            state.sameAction = actionSet.size() == 1;
            state.sameRelayTime = relayTimeSet.size() == 1;

            String oneOf = "";
            // HashSet iteration order is unspecified, so the order of type names in the label may
            // vary.
            for (DeviceConfig.IdentifierType type : typeSet) {
                // A type matching no case leaves oneOf at the previous type's text.
                switch (type) {
                    case USER_CODE:
                        oneOf = getResources().getString(R.string.hint_edit_access_code_user);
                        break;
                    case CARD_ID:
                        oneOf = getResources().getString(R.string.hint_edit_access_card);
                        break;
                    case MOBILE_ID:
                        oneOf = getResources().getString(R.string.hint_edit_access_mobile_identifier);
                        break;
                }
                state.label = DeviceLookup.concat(state.label, oneOf, ", ");
            }
            // drop the trailing ", "
            state.label = state.label.substring(0, state.label.length() - 2);

            // Holder names are compared with equals, so names differing only in case count as
            // different.
            state.sameHolderName = nameSet.size() == 1;
        }

        return state;
    }

    /**
     * Holds the combined title and the per-field agreement flags for a mode 3 selection. The flags
     * default to true, meaning "all the same", and the private constructor limits creation to
     * selectionState.
     */
    public class MultiSelectionState {
        public String label = "";
        public boolean sameHolderName = true, sameAccessLevel = true, sameDoorTime = true, sameAction = true, sameRelayTime = true;

        private MultiSelectionState() {}
    }
}
