package app.settings.items;

import android.app.Activity;
import android.content.Intent;

import org.fenvinia.acmc.main_screen.view.MainActivity;

import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;

/**
 * Settings row that hands the company-profile upload back to MainActivity.
 */
public final class CompanyProfileItem extends DeviceProperty {
    public final Activity activity;

    public CompanyProfileItem(String title, Activity activity) {
        super(title);
        this.activity = activity;
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        activity.setResult(Activity.RESULT_OK,
                new Intent(activity, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("ACTION", "CHANGE_COMPANY_PROFILE"));
        activity.finish();
    }
}
