package app.keyeditor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.fenvinia.acmc.R;

// Abstract class for device settings view.
// Renders an editable list view with items controlling the device.
public abstract class SettingsActivity extends AppCompatActivity {
    // Contains metadata about device properties.
    public SettingsPage page;
    // Adapters for each section. Used to refresh contents whenever a property is modified.
    public List<SettingsAdapter> adapters;
    // Callback to refresh all section entries.
    public final RefreshCallback refresher = new AdapterRefresher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device);

        // Load settings page metadata.
        page = getPage();

        if (page == null) {
            // Invalid page, bail out.
            finish();
        }
    }

    /**
     * Subclasses supply the sections here; returning null makes onCreate finish the activity.
     */
    public abstract SettingsPage getPage();

    @Override
    public void onStart() {
        super.onStart();

        showSections();
    }

    /**
     * Reads the page again and rebuilds every section, for edits that change which rows exist
     * (refreshing the adapters only redraws the rows already there).
     */
    public void reload() {
        if (page != null) {
            for (SettingSection section : page.sections) {
                findViewById(section.viewId).setVisibility(View.GONE);
            }
        }

        page = getPage();

        if (page == null) {
            finish();
            return;
        }

        showSections();
    }

    // Fills the section views of the current page, each with a new adapter.
    private void showSections() {
        if (page != null) {
            // Adapters are rebuilt on every start, so the refresher only reaches the adapters
            // created by the latest start.
            adapters = new ArrayList<>();
        }

        // Initialize sections.
        for (int s = 0; s < page.sections.size(); s++) {
            // Get metadata about value.
            final SettingSection section = page.sections.get(s);

            // Get section view.
            final View sectionView = findViewById(section.viewId);
            sectionView.setVisibility(View.VISIBLE);

            // Set title of section.
            final TextView title = sectionView.findViewById(R.id.titleName);
            title.setText(getString(section.titleRes));

            // Get list view from section.
            final ListView propertiesList = sectionView.findViewById(R.id.settingsList);

            // Set adapter to list view.
            final SettingsAdapter adapter = new SettingsAdapter(getBaseContext(), section.properties, refresher);
            // Each adapter holds the activity's refresher, so refreshing any adapter refreshes
            // every section.
            adapters.add(adapter);
            adapter.host = this;
            propertiesList.setAdapter(adapter);

            // Register property selection listener.
            propertiesList.setOnItemClickListener(new ItemClickListener(this, adapter));

            // Set layout scale to content.
            final ListAdapter list = propertiesList.getAdapter();
            // Sizes the list to fit all of its rows without scrolling. measure(0, 0) asks each row
            // for its unconstrained size. Example: 3 rows of 48 px with 2 px dividers give 144 + 4
            // + 5 = 153 px.
            if (list != null) {
                int totalHeight = 0;

                for (int i = 0; i < list.getCount(); i++) {
                    final View listItem = list.getView(i, null, propertiesList);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }

                final ViewGroup.LayoutParams layoutParams = propertiesList.getLayoutParams();
                // There are count - 1 dividers between rows. With no rows this term is negative,
                // so the height is 5 minus one divider height.
                totalHeight += (list.getCount() - 1) * propertiesList.getDividerHeight();
                totalHeight += 5;
                layoutParams.height = totalHeight;
                propertiesList.setLayoutParams(layoutParams);
                propertiesList.requestLayout();
            }
        }
    }

    /**
     * Called when an enabled property is tapped while no device is present. Subclasses override it
     * to react.
     */
    public void onMissingDevice() {
        // Default implementation does nothing.
    }

    // Metadata about generic device settings page.
    public static class SettingsPage {
        // Sections.
        public final List<SettingSection> sections;

        public SettingsPage(final List<SettingSection> sections) {
            this.sections = sections;
        }
    }

    // Metadata about generic settings section.
    public static class SettingSection {
        // Reference to host view.
        public final int viewId;
        // Reference to string resource to use as title.
        public final int titleRes;
        // Settings controlled in the list.
        public final ArrayList<DeviceProperty> properties;

        /**
         * The list starts empty and is filled after construction. The adapter keeps this same
         * list, so later additions appear on the next refresh.
         */
        public SettingSection(int viewId, int titleRes) {
            this.viewId = viewId;
            this.titleRes = titleRes;
            this.properties = new ArrayList<>();
        }
    }

    public interface RefreshCallback {
        // Request list contents to be refreshed.
        void refresh();
    }

    // Adapter interface, used to send invalidation events to adapter listener.
    public interface AdapterCallback extends RefreshCallback {
    }

    // Other names under which rows cast their callback to redraw it; SettingsAdapter answers to
    // each.
    public interface PropertyAdapter {
        void notifyDataSetChanged();
    }

    public interface PropertiesAdapter extends PropertyAdapter {
    }

    public interface CredentialEditorAdapter extends PropertyAdapter {
    }

    // Adapter for generic settings list view.
    public static class SettingsAdapter extends BaseAdapter implements AdapterCallback, PropertiesAdapter, CredentialEditorAdapter {
        // List of items controlled by the adapter.
        public final ArrayList<DeviceProperty> properties;
        // Android context.
        public final Context context;
        // Callback used to propagate invalidation request.
        public final RefreshCallback refresher;
        // Activity showing the list, for rows whose edit changes which rows exist.
        public SettingsActivity host;

        public SettingsAdapter(final Context context, ArrayList<DeviceProperty> properties, RefreshCallback refresher) {
            this.context = context;
            this.properties = properties;
            this.refresher = refresher;
        }

        /**
         * Delegates to the shared refresher rather than this adapter alone, so values shown in
         * other sections update too.
         */
        @Override
        public void refresh() {
            // Refresh all adapters, to ensure newly changed values are displayed.
            refresher.refresh();
        }

        // Rows whose property is not visible are left out. The list is filtered on every call, so
        // a row appears or disappears on the next refresh.
        private List<DeviceProperty> shown() {
            final List<DeviceProperty> shown = new ArrayList<>();
            for (DeviceProperty property : properties) {
                if (property.isVisible()) {
                    shown.add(property);
                }
            }
            return shown;
        }

        @Override
        public int getCount() {
            return shown().size();
        }

        @Override
        public Object getItem(int i) {
            return shown().get(i);
        }

        @Override
        public long getItemId(int i) {
            // IDs come from hashCode, so two properties may share one. hasStableIds keeps
            // BaseAdapter's default of false.
            return shown().get(i).hashCode();
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Recycled rows keep the previous row's text, enabled state and alpha, so every one of
            // them is reset below.
            if (convertView == null) {
                final LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.layout_device_property, parent, false);
            }

            // Get current property.
            final DeviceProperty property = shown().get(i);

            // Bind text views to relevant data fields.
            final TextView nameView = convertView.findViewById(R.id.property_name);
            nameView.setText(property.title);
            final TextView valueView = convertView.findViewById(R.id.property_value);
            valueView.setText(property.getValue());

            // Disable and fade out if property is disabled.
            convertView.setEnabled(property.isEnabled());
            // Disabled rows are drawn at 20% opacity.
            convertView.setAlpha(property.isEnabled() ? 1.0f : 0.2f);

            return convertView;
        }
    }

    // Metadata about generic device property.
    public static abstract class DeviceProperty {
        // Human-readable name, used to identify property value.
        public final String title;

        public DeviceProperty(String title) {
            this.title = title;
        }

        // Returns human-readable property value.
        public String getValue() {
            // Rows that only describe their state give it as the summary.
            return getSummary();
        }

        // Short description of the property's state, shown as the value by rows without one.
        public String getSummary() {
            return "";
        }

        // Indicates if the row is shown at all.
        public boolean isVisible() {
            return true;
        }

        // Indicates if property is interactable.
        public boolean isEnabled() {
            // Override to return false to fade the row and ignore taps on it.
            return true;
        }

        // Called when the property is selected.
        public void onSelect(AdapterCallback adapter) {

        }
    }

    // Name some rows extend; the same row base.
    public static abstract class Property extends DeviceProperty {
        public Property(String title) {
            super(title);
        }
    }

}
