/*
 * Shows a device's event log in a scrolling list, filters it by a search string and exports it to
 * a file the user picks. onStart takes the device from the shared DeviceController, registers
 * logListener and shows the records its collection already holds. More pages are requested by
 * loadMoreRecords, and reading is cancelled once enough rows lie below the screen. Searching goes
 * through filterEvents, whose SearchMatch results LogAdapter uses both to choose the rows and to
 * bold the matched text, and searchActive decides whether arriving pages are filtered before
 * display. Export checks storage permission, opens a create-document picker and, in
 * onActivityResult, writes the adapter's current rows and offers the file for sharing.
 */
package org.fenvinia.acmc.access;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.access.api.Device;
import app.access.api.DeviceController;
import app.access.api.ItemCollection;
import app.access.api.StateHolder;
import app.eeprom.DeviceScanner;
import app.device.transfer.ChunkedTransfer;
import app.packet.CommandSession;
import app.protocol.Record;

import com.google.android.material.snackbar.Snackbar;

import androidx.recyclerview.widget.SortedList;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.fenvinia.acmc.R;

public class ActivityAccessLog extends Activity {
    /**
     * Every code here gets a title in onCreate's eventTitles; for any record kind not listed,
     * filterEvents and buildCsv fall back to the title_unknown_event string formatted with the raw
     * kind.
     */
    public int[] eventCodes = {0x02, 0x08, 0x09, 0x0A, 0x10, 0x11, 0x16, 0x17, 0x1E, 0x20, 0x22, 0x24, 0x26, 0x27, 0x2E, 0x2F, 0x48, 0x55, 0x49, 0x58, 0x59, 0x76, 0x77, 0x100001, 0x100002};
    public static final int DEFAULT_INT = 0;
    public LogAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * Device whose item collection feeds the list; set in onStart from the controller and reset to
     * null in onStop, so the methods that read it return early while the activity is stopped.
     */
    public Device logSource;
    public EditText searchField;
    /**
     * Maps record kind to display title; stays null until onCreate fills it, and filterEvents and
     * buildCsv read it.
     */
    public SparseArray<String> eventTitles = null;
    /**
     * True after applySearch and false after the clear button; while true, onCards filters each
     * arriving page through filterEvents instead of showing it whole.
     */
    public boolean searchActive;
    public final View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Enter runs the search; returning true consumes it, and every
            // other key falls through to the field's default handling.
            if (event.getAction() == android.view.KeyEvent.ACTION_DOWN &&
                    keyCode == android.view.KeyEvent.KEYCODE_ENTER) {
                applySearch();
                return true;
            }
            return false;
        }
    };
    public final View.OnClickListener exportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Export runs at once only when write permission is already held; otherwise
            // onRequestPermissionsResult retries exportLog under request code 1 once the user
            // grants it.
            if (ContextCompat.checkSelfPermission(ActivityAccessLog.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                exportLog();
            } else {
                // Permission is missing and must be requested.
                ActivityCompat.requestPermissions(ActivityAccessLog.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                // The callback method gets the result of the request.
            }
        }
    };

    /**
     * Refuses to export while the scanner has a session that has not finished, showing a snackbar
     * instead; otherwise it opens the system create-document picker with request code 3, and
     * onActivityResult writes the file once a location is chosen.
     */
    public final void exportLog()
    {
        boolean isBusy = false;
        if (logSource == null)
            return;

        ItemCollection collection = logSource.getItemCollection();
        // The collection is cast to DeviceScanner to reach its activeSession.
        DeviceScanner scanner = (DeviceScanner) collection;

        CommandSession session = scanner.activeSession;
        if (session != null && !session.isDone())
        {
            isBusy = true;
        }

        if (isBusy) {
            Snackbar.make(findViewById(R.id.exportButton),
                    R.string.title_wait_to_stop_read, Snackbar.LENGTH_LONG).show();
        } else {
            // The suggested name is the device's own name, or the model title when the name is
            // empty; a device named Gate gives Gate.csv.
            String fileName = logSource.getName().isEmpty() ?
                    DeviceController.getDeviceTitle(getBaseContext(), logSource.getModel())
                    : logSource.getName();
            fileName = fileName + ".csv";

            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_TITLE, fileName);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Rebuilds the list from every record the scanner currently holds, keeping only those
     * filterEvents matches against the search field text. Any read in progress is cancelled first,
     * and the adapter's records and matches are cleared before applyFilter, because applyFilter
     * only adds to both. An empty field matches every record, so this also shows the full list.
     */
    public final void applySearch()
    {
        cancelRead();
        if (logSource == null)
            return;

        EditText field = (EditText)findViewById(R.id.searchEdit);
        String filter = field.getText().toString();

        // Set before filtering so that pages fetched later by loadMoreRecords are filtered in
        // onCards with the same text.
        searchActive = true;

        List<Record> list = new LinkedList<>();
        // DeviceScanner is iterable over Record; copying into a list gives filterEvents the array
        // it takes.
        for (Record r : (DeviceScanner) logSource.getItemCollection()) {
            list.add(r);
        }
        SearchMatch[] matches = filterEvents(list.toArray(new Record[list.size()]), filter);
        adapter.records.clear();
        adapter.searchMatch.clear();
        adapter.applyFilter(matches);

        // Fewer than 40 rows past the layout manager's findLastVisibleItemPosition() means the
        // screen may not fill, so another page is requested.
        if ( adapter.getItemCount() < layoutManager.findLastVisibleItemPosition() + 40 ) {
            searchActive = true;
            loadMoreRecords();
        }

        // The placeholder text stays until at least one row is present.
        if (adapter.getItemCount() > 0)
            showList();
    }

    /**
     * One search hit: the matched record and the start-inclusive, end-exclusive character range of
     * the filter, in either its holder text (label, or text when label is null) or its event
     * title, as chosen by matchInHolder.
     */
    public static class SearchMatch {
        public Record entry;
        public int start;
        public int end;
        public boolean matchInHolder;

    }

    /**
     * Row views for one log record; the three date formats are static and shared by every holder,
     * and each bind method restyles the same views for one severity.
     */
    public static class LogViewHolder extends RecyclerView.ViewHolder {
        public static final SimpleDateFormat secondsFormat = new SimpleDateFormat("ss", Locale.US);
        public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        public final int alarmColor = Color.parseColor("#f19191");
        public final int warningColor = Color.parseColor("#f6f9bd");
        public final int grayColor = Color.parseColor("#999999");

        public final TextView timeView;
        public final TextView secondsView;
        public final TextView dateView;
        public final TextView titleView;
        public final TextView holderView;
        public final ImageView statusImage;

        public LogViewHolder(View v) {
            super(v);
            timeView = (TextView) v.findViewById(R.id.log_record_time);
            secondsView = (TextView) v.findViewById(R.id.log_record_time_seconds);
            dateView = (TextView) v.findViewById(R.id.log_record_date);
            titleView = (TextView) v.findViewById(R.id.log_record_title);
            holderView = (TextView) v.findViewById(R.id.log_record_holder);
            statusImage = (ImageView) v.findViewById(R.id.log_record_status_image);
        }

        /**
         * Alarm style: alarm background, alarm icon and enlarged white text, replacing the striped
         * background set in onBindViewHolder.
         */
        public final void bindAlarm(int stringRes) {
            itemView.setBackgroundColor(alarmColor);
            statusImage.setImageResource(R.drawable.proxway_log_record_alarm);
            statusImage.setVisibility(View.VISIBLE);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(20);
            titleView.setText(stringRes);
            timeView.setTextColor(Color.WHITE);
            secondsView.setTextColor(Color.WHITE);
            dateView.setTextColor(Color.WHITE);
            holderView.setTextColor(Color.WHITE);
        }

        /**
         * Warning style: pale background and warning icon with black text at the normal size.
         */
        public final void bindWarning(int stringRes) {
            itemView.setBackgroundColor(warningColor);
            statusImage.setImageResource(R.drawable.proxway_log_record_warning);
            statusImage.setVisibility(View.VISIBLE);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(17);
            titleView.setText(stringRes);
            timeView.setTextColor(Color.BLACK);
            secondsView.setTextColor(Color.BLACK);
            dateView.setTextColor(Color.BLACK);
            holderView.setTextColor(Color.BLACK);
        }

        /**
         * Normal style leaves the alternating stripe background from onBindViewHolder untouched
         * and sets only the icon and black text.
         */
        public final void bindNormal(int stringRes) {
            statusImage.setImageResource(R.drawable.proxway_log_record_normal);
            statusImage.setVisibility(View.VISIBLE);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(17);
            titleView.setText(stringRes);
            timeView.setTextColor(Color.BLACK);
            secondsView.setTextColor(Color.BLACK);
            dateView.setTextColor(Color.BLACK);
            holderView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Holds the displayed records in a SortedList whose callback forwards each insert, change and
     * removal to the RecyclerView, and keeps the current search matches that onBindViewHolder uses
     * for highlighting.
     */
    public static class LogAdapter extends RecyclerView.Adapter {
        public final SortedList<Record> records = new SortedList<>(Record.class, new SortedList.Callback<Record>() {
            @Override
            public int compare(Record a, Record b) {
                // Orders by code from highest to lowest: comparing a code 5 record with a code 9
                // record returns 4, so the code 9 record comes first.
                return b.code - a.code;
            }

            @Override
            public void onChanged(int position, int count) {
                notifyItemRangeChanged(position, count);
            }

            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
            }

            @Override
            public boolean areContentsTheSame(Record a, Record b) {
                // Both this and areItemsTheSame compare only code, so two records with equal codes
                // count as the same entry.
                return a.code == b.code;
            }

            @Override
            public boolean areItemsTheSame(Record a, Record b) {
                return a.code == b.code;
            }
        });

        public List<SearchMatch> searchMatch = new LinkedList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to parent, because the RecyclerView attaches the row
            // itself.
            View vw = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.layout_access_log_item, parent, false);

            return new LogViewHolder(vw);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder a, int position) {
            // Every row is first reset to a stripe background, the raw kind number as title, a
            // hidden icon and holder text (label, else text, else empty), because a recycled
            // holder keeps the styling of its previous record; the switch then applies the style
            // and title of known kinds, and a search match finally bolds the matched range.
            LogViewHolder viewHolder = (LogViewHolder) a;
            View v = viewHolder.itemView;

            Record r = records.get(position);
            viewHolder.timeView.setText(LogViewHolder.timeFormat.format(r.date));
            viewHolder.dateView.setText(LogViewHolder.dateFormat.format(r.date));
            viewHolder.secondsView.setText(LogViewHolder.secondsFormat.format(r.date));
            // Even positions get the lighter gray and odd ones the darker, giving alternating
            // stripes.
            v.setBackgroundColor(Color.parseColor(position % 2 == 0 ? "#ededed" : "#d9d9d9"));
            viewHolder.titleView.setText(String.valueOf(r.kind));
            viewHolder.statusImage.setVisibility(View.GONE);
            viewHolder.holderView.setText(r.label != null ? r.label : r.text != null ? r.text : "");

            // Each branch sets text colour and size itself, since an earlier record may have left
            // a recycled holder in alarm style.
            switch (r.kind) {
                case 0x22:
                    viewHolder.bindNormal(R.string.title_rte_access_hasbeen_granted);
                    break;
                case 0x08:
                case 0x09:
                    viewHolder.bindNormal(R.string.title_access_hasbeen_granted);
                    break;
                case 0x1E:
                    viewHolder.bindAlarm(R.string.title_alarm_activated);
                    break;
                case 0x2E:
                case 0x2F:
                    viewHolder.bindNormal(R.string.title_access_hasbeen_granted);
                    break;
                case 0x48:
                case 0x55:
                    // Restart and time-change rows are drawn in gray with no icon and keep the
                    // stripe background.
                    viewHolder.titleView.setText(R.string.title_device_hasbeen_restarted);
                    viewHolder.titleView.setTextColor(viewHolder.grayColor);
                    viewHolder.titleView.setTextSize(17);
                    viewHolder.timeView.setTextColor(viewHolder.grayColor);
                    viewHolder.secondsView.setTextColor(viewHolder.grayColor);
                    viewHolder.dateView.setTextColor(viewHolder.grayColor);
                    viewHolder.holderView.setTextColor(viewHolder.grayColor);
                    break;
                case 0x58:
                    viewHolder.bindAlarm(R.string.title_device_tamper_alarm);
                    break;
                case 0x59:
                    viewHolder.bindNormal(R.string.title_device_tamper_restored);
                    break;
                case 0x0A:
                    viewHolder.bindWarning(R.string.title_access_hasbeen_denied);
                    break;
                case 0x10:
                case 0x11:
                    viewHolder.bindWarning(R.string.title_access_hasbeen_denied_in_alarm);
                    break;
                case 0x16:
                case 0x17:
                    // This case styles the row inline with a green background and its own icon
                    // instead of using one of the bind methods.
                    v.setBackgroundColor(Color.parseColor("#8ce48c"));
                    viewHolder.statusImage.setImageResource(R.drawable.proxway_alarm_deactivated_icon);
                    viewHolder.statusImage.setVisibility(View.VISIBLE);
                    viewHolder.titleView.setTextColor(Color.WHITE);
                    viewHolder.titleView.setTextSize(20);
                    viewHolder.titleView.setText(R.string.title_alarm_deactivated);
                    viewHolder.timeView.setTextColor(Color.WHITE);
                    viewHolder.secondsView.setTextColor(Color.WHITE);
                    viewHolder.dateView.setTextColor(Color.WHITE);
                    viewHolder.holderView.setTextColor(Color.WHITE);
                    break;
                case 0x20:
                    viewHolder.bindAlarm(R.string.title_door_hasbeen_broken);
                    break;
                case 0x24:
                    viewHolder.bindNormal(R.string.title_door_remain_close);
                    break;
                case 0x26:
                case 0x27:
                    viewHolder.bindWarning(R.string.title_door_hasbeen_open_too_long);
                    break;
                case 0x49:
                    viewHolder.titleView.setText(R.string.title_device_time_hasbeen_changed);
                    viewHolder.titleView.setTextColor(viewHolder.grayColor);
                    viewHolder.titleView.setTextSize(17);
                    viewHolder.timeView.setTextColor(viewHolder.grayColor);
                    viewHolder.secondsView.setTextColor(viewHolder.grayColor);
                    viewHolder.dateView.setTextColor(viewHolder.grayColor);
                    viewHolder.holderView.setTextColor(viewHolder.grayColor);
                    break;
                case 0x02:
                    viewHolder.bindAlarm(R.string.title_unknown_access_id_found);
                    break;
                case 0x76:
                    viewHolder.bindNormal(R.string.title_schedule_hasbeen_shifted_to_night);
                    break;
                case 0x77:
                    viewHolder.bindNormal(R.string.title_schedule_hasbeen_shifted_to_day);
                    break;
                case 0x100001:
                    viewHolder.bindNormal(R.string.title_device_hasbeen_armed);
                    break;
                case 0x100002:
                    viewHolder.bindNormal(R.string.title_device_hasbeen_disarmed);
                    break;
                // Kinds without a case show the title_unknown_event string formatted with the
                // kind, in plain black.
                default:
                    viewHolder.titleView.setTextColor(Color.BLACK);
                    viewHolder.titleView.setTextSize(17);
                    viewHolder.timeView.setTextColor(Color.BLACK);
                    viewHolder.secondsView.setTextColor(Color.BLACK);
                    viewHolder.dateView.setTextColor(Color.BLACK);
                    viewHolder.holderView.setTextColor(Color.BLACK);
                    viewHolder.titleView.setText(viewHolder.itemView.getContext().getString(R.string.title_unknown_event, r.kind));
                    break;
            }

            // The match for the row is found by equal hashCode of the record, scanning searchMatch
            // from the start for each bound row.
            if(!searchMatch.isEmpty()) {
                Record record = records.get(position);

                SearchMatch match = null;

                if(v != null && !searchMatch.isEmpty()) {

                    for ( SearchMatch smi: searchMatch ) {
                        if(smi.entry.hashCode() == record.hashCode()) {
                            match = smi;
                            break;
                        }
                    }
                }

                if (match != null) {
                    if(match.matchInHolder) {
                        String eventHolder = record.label != null ? record.label : record.text != null ? record.text : "";
                        SpannableStringBuilder bld = new SpannableStringBuilder(eventHolder);
                        // start and end were measured on the lowercased label or text in
                        // filterEvents; with filter door and label Front door the span covers
                        // characters 6 to 10.
                        bld.setSpan(new StyleSpan(Typeface.BOLD), match.start, match.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        viewHolder.holderView.setText(bld);
                    } else {
                        // The title range was measured on the eventTitles string or the
                        // unknown-event string, which is the same text the switch put into
                        // titleView.
                        String eventTitle = viewHolder.titleView.getText().toString();
                        SpannableStringBuilder bld = new SpannableStringBuilder(eventTitle);
                        bld.setSpan(new StyleSpan(Typeface.BOLD), match.start, match.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        viewHolder.titleView.setText(bld);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        /**
         * The try/finally pairs records.beginBatchedUpdates() with records.endBatchedUpdates(), so
         * the closing call runs even if adding a record throws.
         */
        public void appendRecords(Iterable<Record> records) {
            this.records.beginBatchedUpdates();
            try {
                // SortedList.add places each record by code and replaces an entry that has the
                // same code instead of adding a second row.
                for (Record r : records) {
                    this.records.add(r);
                }
                notifyDataSetChanged();
            } finally {
                this.records.endBatchedUpdates();
            }
        }

        /**
         * Adds the given records to whatever the list already holds without clearing it, so a
         * caller wanting a fresh list clears records beforehand.
         */
        public void setRecords(Record [] records) {
            this.records.beginBatchedUpdates();
            try {
                // Passing true lets SortedList sort the given array in place instead of copying
                // it.
                this.records.addAll(records, true);
                notifyDataSetChanged();
            } finally {
                this.records.endBatchedUpdates();
            }
        }

        /**
         * Adds the matches to searchMatch and their records to the list; neither is cleared here,
         * so applySearch clears both first, while onCards uses it to add each filtered page to the
         * earlier ones.
         */
        public final void applyFilter(SearchMatch[] filter){
            searchMatch.addAll(Arrays.asList(filter));
            Record logRecordFilter[] = new Record[filter.length];
            int i = 0;
            for(SearchMatch match: filter){
                logRecordFilter[i++] = match.entry;
            }
            setRecords(logRecordFilter);
        }
    }

    /**
     * Leaves search mode: empties the field, stops any read, forgets the matches and refills the
     * list with every record the collection holds, then asks for more when the list would not fill
     * the screen.
     */
    public final View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting empty text also triggers searchTextWatcher, which hides the clear button.
            searchField.setText("");
            if(logSource != null){
                ItemCollection collection = logSource.getItemCollection();
                DeviceScanner scanner = (DeviceScanner) collection;
                scanner.disconnect();

                // Pages arriving after this are shown unfiltered in onCards.
                searchActive = false;
                adapter.searchMatch.clear();
            }
            adapter.records.clear();
            if (logSource != null)
                adapter.appendRecords(logSource.getItemCollection());

            if ( adapter.getItemCount() < layoutManager.findLastVisibleItemPosition() + 40 ) {
                loadMoreRecords();
            }

            if (adapter.getItemCount() > 0)
                showList();

            findViewById(R.id.clearSearchText).setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Shows the clear button only while the search field holds text.
     */
    public final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String filter = searchField.getText().toString();

            if ( filter.length() == 0 )
                clearSearchButton.setVisibility(View.INVISIBLE);
            else
                clearSearchButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Returns one SearchMatch per record whose text contains the filter, in input order, comparing
     * lowercased strings so case is ignored. The holder is tried first, and the event title is
     * searched only when the holder misses. An empty filter is contained in every string, so it
     * returns every record with an empty holder range at 0.
     */
    public final SearchMatch[] filterEvents(Record [] records, String filter) {
        filter = filter.toLowerCase();
        List<SearchMatch> result = new ArrayList<>();

        String text = "";
        String byLabel = "";

        for (Record c : records) {

            if(c.label == null) {
                byLabel = "";
            } else {
                byLabel = c.label.toLowerCase();
            }

            if (c.text == null) {
                text = "";
            } else {
                text = c.text.toLowerCase();
            }

            SearchMatch byEventHolder = null;

            // Text counts only when label is null; a record with label Front and text door does
            // not match door by holder and falls through to the title search.
            if ( byLabel.contains(filter) ||
                    ((text.contains(filter)) && c.label == null)) {
                byEventHolder = new SearchMatch();
                byEventHolder.entry = c;
                // The start comes from the label whenever the label contains the filter, mirroring
                // the condition above.
                byEventHolder.start =
                        byLabel.contains(filter) ? byLabel.indexOf(filter) : text.indexOf(filter);
                byEventHolder.end = byEventHolder.start + filter.length();
                byEventHolder.matchInHolder = true;
            }

            SearchMatch byEventTitle = null;

            if (byEventHolder != null)
                result.add(byEventHolder);

            else {
                // Kinds missing from eventTitles are searched under the same unknown-event string
                // that onBindViewHolder shows, so the range fits the displayed title.
                String title = eventTitles.get(c.kind);
                if (title == null) {
                    title = getString(R.string.title_unknown_event, c.kind);
                }
                title = title.toLowerCase();

                if (title.contains(filter)) {
                    byEventTitle = new SearchMatch();
                    byEventTitle.entry = c;
                    byEventTitle.start = title.indexOf(filter);
                    byEventTitle.end = byEventTitle.start + filter.length();
                    byEventTitle.matchInHolder = false;
                }

                if (byEventTitle != null)
                    result.add(byEventTitle);
            }
        }

        return result.toArray(new SearchMatch[result.size()]);
    }

    public ImageView clearSearchButton = null;
    public View searchView = null;
    /**
     * Created during construction, before onCreate assigns searchView; it reads searchView only in
     * scroll callbacks, which come after onCreate has attached it to the list.
     */
    public ToolbarScrollListener scrollListener = new ToolbarShowListener(this);

    /**
     * Inner, non-static class so it can reach the activity's adapter, layout manager, searchActive
     * and searchView. On each scroll it requests the next page near the end of the list and hides
     * or shows the search view by accumulated scroll distance; subclasses supply showToolbar.
     */
    public abstract class ToolbarScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Pixels scrolled in the direction that would change visibility, downward while shown and
         * upward while hidden; reset after each switch.
         */
        public int scrollDistance = 0;
        public boolean visible = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Index of the first visible row, used below to tell whether the list is at its top.
            int pos = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            // load next page
            if ( adapter.getItemCount() - layoutManager.findLastVisibleItemPosition() < 2 ) {
                // Fewer than 2 rows past the layout manager's findLastVisibleItemPosition() requests
                // the next page.
                if (searchActive) {
                    searchActive = true;
                    loadMoreRecords();
                } else {
                    loadMoreRecords();
                }
            }

            // At the first row the search view is brought back whatever the accumulated distance.
            if (pos == 0) {
                // Item at top most position
                if (!visible) {
                    showToolbar();
                    visible = true;
                }
            } else if (scrollDistance > 10 && visible) {
                // Moves the search view up by one and a half times its own height, past its top
                // edge.
                searchView.animate().translationY(-1.5f * (float)searchView.getHeight())
                        .setInterpolator(new AccelerateInterpolator(2));
                visible = false;
                scrollDistance = 0;
            } else if (scrollDistance < -10 && !visible) {
                showToolbar();
                visible = true;
                scrollDistance = 0;
            }

            // The threshold is checked before this addition, so the switch happens on the callback
            // after the total passes 10: visible with dy 4 three times gives 12, and the fourth
            // callback hides it.
            if ((visible && dy > 0) || (!visible && dy < 0)) {
                scrollDistance += dy;
            }
        }

        /**
         * Called to bring the search view back into place.
         */
        public abstract void showToolbar();
    }

    /**
     * Starts a ChunkedTransfer for the next page only when the scanner has no active session and
     * its rssi differs from its index; the transfer is stored as activeSession and submitted to
     * callbackHost.
     */
    public final void loadMoreRecords()
    {
        if (logSource == null)
            return;

        ItemCollection collection = logSource.getItemCollection();
        DeviceScanner scanner = (DeviceScanner) collection;
        // While activeSession is set, no second transfer is started.
        if (scanner.activeSession == null)
        {
            int lastLogLabel = scanner.rssi;
            if (lastLogLabel != scanner.index) {
                scanner.callbackHost.submit(scanner.activeSession =
                        new ChunkedTransfer(scanner.listener, lastLogLabel));
            }
        }
    }

    /**
     * Switches from the placeholder text to the list the first time there is something to show;
     * later calls change nothing.
     */
    public final void showList()
    {
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.log_text).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Receives record pages and state changes from the DeviceController; registered in onStart and
     * removed in onStop.
     */
    public final DeviceController.ControllerListener logListener = new DeviceController.ControllerListener() {
        @Override
        public void onCards(Record [] records) {
            // In search mode only the page's matching records are added, together with their
            // matches, so highlighting covers the new rows too.
            if (searchActive) {
                SearchMatch filter[] = filterEvents(records, ((EditText) findViewById(R.id.searchEdit)).getText().toString());
                adapter.applyFilter(filter);

            } else {
                adapter.setRecords(records);
            }
            showList();

            // Once the list holds more than 40 rows past findLastVisibleItemPosition(), reading stops.
            // Scrolling near the end starts it again through loadMoreRecords.
            if (adapter.getItemCount() > layoutManager.findLastVisibleItemPosition() + 40) {
                cancelRead();
            }
        }

        @Override
        public void onStateChanged(StateHolder.State newState, int oldState) {
            // A FAULT state closes the activity, as onStart also does.
            if (newState == StateHolder.State.FAULT) {
                finish();
            }
        }
    };

    /**
     * Stops reading by disconnecting the scanner; called before a new search, when the list holds
     * enough rows and in onStop.
     */
    public final void cancelRead()
    {
        if (logSource == null)
            return;

        DeviceScanner scanner = (DeviceScanner)logSource.getItemCollection();
        scanner.disconnect();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 is the one exportLog used; a cancelled picker returns another result code
        // and nothing is written.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();

            try {
                // The file holds adapter.records, so while a search is active only the matching
                // rows are exported.
                String details = buildCsv(adapter.records);

                OutputStream os = getContentResolver().openOutputStream(uri);
                BufferedWriter w = new BufferedWriter(new OutputStreamWriter(os));
                // The writer encodes this character with its charset ahead of the CSV text.
                w.write(0xfeff); // byte order mark
                w.write(details);
                w.flush();
                w.close();

            } catch (IOException e) {
                e.printStackTrace();
                // On failure the snackbar reports the error and the share step is skipped.
                Snackbar.make(findViewById(R.id.exportButton),
                        R.string.title_export_file_error, Snackbar.LENGTH_LONG).show();
                return;
            }

            Uri outsideUri = data.getData();

            // Offers the written document for sending, granting read permission on its URI.
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("application/csv");
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, outsideUri);
            startActivityForResult(share, 2);
        }
    }

    /**
     * Builds one line per record in list order with tab-separated date, event title, label and
     * text; a null label or text becomes an empty column and unknown kinds use the
     * title_unknown_event string.
     */
    public final String buildCsv(SortedList<Record> records) {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < records.size(); i++) {

            Record r = records.get(i);

            SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy HH:mm:ss", Locale.US);

            // Day and month are not zero-padded, while hours, minutes and seconds are.
            String strDate = formatter.format(r.date);

            String eventTitle = eventTitles.get(r.kind);

            sb.append(strDate);
            sb.append("\t");
            sb.append(eventTitle != null ? eventTitle
                    : getString(R.string.title_unknown_event, r.kind));
            sb.append("\t");
            sb.append(r.label != null ? r.label : "");
            sb.append("\t");
            sb.append(r.text != null ? r.text : "");
            sb.append("\n");
        }

        return sb.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 is the one exportClickListener used; an empty result array means the request was
        // cancelled, and only a grant retries the export.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    exportLog();

                }
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_log);

        {
            // Builds eventTitles from eventCodes, giving each code the same string
            // onBindViewHolder shows for it; filterEvents and buildCsv depend on this map.
            SparseArray<String> eventNames = new SparseArray<>();

            for ( int i = 0; i < eventCodes.length; i++ ) {
                switch (eventCodes[i]) {
                    case 0x02:
                        eventNames.put(eventCodes[i], getString(R.string.title_unknown_access_id_found));
                        break;
                    case 0x08:
                    case 0x09:
                    case 0x2E:
                    case 0x2F:
                        eventNames.put(eventCodes[i], getString(R.string.title_access_hasbeen_granted));
                        break;
                    case 0x0A:
                        eventNames.put(eventCodes[i], getString(R.string.title_access_hasbeen_denied));
                        break;
                    case 0x10:
                    case 0x11:
                        eventNames.put(eventCodes[i], getString(R.string.title_access_hasbeen_denied_in_alarm));
                        break;
                    case 0x16:
                    case 0x17:
                        eventNames.put(eventCodes[i], getString(R.string.title_alarm_deactivated));
                        break;
                    case 0x1E:
                        eventNames.put(eventCodes[i], getString(R.string.title_alarm_activated));
                        break;
                    case 0x20:
                        eventNames.put(eventCodes[i], getString(R.string.title_door_hasbeen_broken));
                        break;
                    case 0x22:
                        eventNames.put(eventCodes[i], getString(R.string.title_rte_access_hasbeen_granted));
                        break;
                    case 0x24:
                        eventNames.put(eventCodes[i], getString(R.string.title_door_remain_close));
                        break;
                    case 0x26:
                    case 0x27:
                        eventNames.put(eventCodes[i], getString(R.string.title_door_hasbeen_open_too_long));
                        break;
                    case 0x48:
                    case 0x55:
                        eventNames.put(eventCodes[i], getString(R.string.title_device_hasbeen_restarted));
                        break;
                    case 0x49:
                        eventNames.put(eventCodes[i], getString(R.string.title_device_time_hasbeen_changed));
                        break;
                    case 0x58:
                        eventNames.put(eventCodes[i], getString(R.string.title_device_tamper_alarm));
                        break;
                    case 0x59:
                        eventNames.put(eventCodes[i], getString(R.string.title_device_tamper_restored));
                        break;
                    case 0x76:
                        eventNames.put(eventCodes[i], getString(R.string.title_schedule_hasbeen_shifted_to_night));
                        break;
                    case 0x77:
                        eventNames.put(eventCodes[i], getString(R.string.title_schedule_hasbeen_shifted_to_day));
                        break;
                    case 0x100001:
                        eventNames.put(eventCodes[i], getString(R.string.title_device_hasbeen_armed));
                        break;
                    case 0x100002:
                        eventNames.put(eventCodes[i], getString(R.string.title_device_hasbeen_disarmed));
                        break;
                }
            }

            eventTitles = eventNames;
        }

        View exportButton = findViewById(R.id.exportButton);
        exportButton.setOnClickListener(exportClickListener);

        // Adapter, layout manager and scroll listener are wired here, before onStart fills the
        // adapter.
        adapter = new LogAdapter();

        recyclerView = (RecyclerView) findViewById(R.id.log_view);
        // Fixed size tells RecyclerView that the list's own size does not depend on its contents.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);


        searchView = findViewById(R.id.searchView);
        clearSearchButton = (ImageView) searchView.findViewById(R.id.clearSearchText);
        searchField = (EditText) searchView.findViewById(R.id.searchEdit);
        // Asks for the soft keyboard on the search field without forcing it.
        final InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
        searchField.setOnKeyListener(searchKeyListener);
        searchField.addTextChangedListener(searchTextWatcher);
        // Hides the clear button for an empty field, since the watcher reacts only to later edits.
        if ( searchField.getText().toString().length() == 0 ) {
            clearSearchButton.setVisibility(View.INVISIBLE);
        }
        clearSearchButton.setOnClickListener(clearClickListener);

        View planeView = searchView.findViewById(R.id.search_action);

        // The search action button runs the same search as Enter in the field.
        planeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySearch();
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();

        // Closes at once if the controller is already in FAULT; otherwise registers for pages,
        // takes the current device and shows the records it already holds before applying the
        // search text.
        DeviceController controller = DeviceController.Holder.INSTANCE;
        if (controller.state == StateHolder.State.FAULT) {
            finish();
            return;
        }

        controller.addListener(logListener);
        logSource = controller.device;

        if (logSource != null) {
            adapter.appendRecords(logSource.getItemCollection());
        }

        // applySearch replaces the rows just appended with the matches for the field text, which
        // for an empty field is every record, and sets searchActive.
        applySearch();
    }

    @Override
    public void onStop() {
        // Reading is cancelled while logSource is still set, because cancelRead returns early once
        // it is null.
        cancelRead();
        DeviceController controller = DeviceController.Holder.INSTANCE;
        controller.listeners.remove(logListener);
        // With no source, later calls to exportLog, loadMoreRecords and applySearch return early.
        logSource = null;
        super.onStop();
    }

    /**
     * Declares no members of its own; all behaviour comes from FileProvider.
     */
    public static class LogFileProvider extends FileProvider {}
}
