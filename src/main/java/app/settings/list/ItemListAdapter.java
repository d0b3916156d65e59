/*
 * Adapter that shows ListItem titles in simple one-line rows, enabling or disabling each row
 * through the item's condition every time the row is drawn.
 */
package app.settings.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ItemListAdapter extends BaseAdapter {
  public ListItem[] items;

  public ItemListAdapter(ListItem[] items) {
    this.items = items;
  }

  @Override
  public int getCount() {
    return this.items.length;
  }

  @Override
  public Object getItem(int position) {
    return this.items[position];
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so callers must use the position to tell rows apart.
    return 0;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    ListItem item = this.items[position];

    if (view == null) {
      LayoutInflater li = LayoutInflater.from(parent.getContext());
      view = li.inflate(android.R.layout.simple_list_item_1, parent, false);
    }
    ((TextView) view.findViewById(android.R.id.text1)).setText(item.title);

    boolean active = item.check.isEnabled();
    view.setEnabled(active);
    // Inactive rows are made clickable so the row takes the tap itself instead of passing it on to
    // the list's item click handling.
    view.setClickable(!active);
    return view;
  }
}
