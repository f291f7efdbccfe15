/*
 * Spinner adapter over a list of Item. The collapsed row shows the title and subtitle, plus
 * conversation and notification counts when a credential exists. The drop-down row shows only the
 * title and is disabled for items whose getEnabled is false. setItems replaces the list reference,
 * and the caller must then call notifyDataSetChanged.
 */
package com.dorsalio.view.common.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.domain.user.Credential;

import java.util.List;

class TwoLineSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private List<Item> items;
    private Context context;

    TwoLineSpinnerAdapter(List<Item> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids change whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        // A fresh row is inflated on every call; convertView is not reused here.
        View rowLayout = LayoutInflater.from(context).inflate(R.layout.spinneritem_2lines_dark, parent, false);
        ((TextView) rowLayout.findViewById(R.id.text1)).setText(item.getTitle());
        ((TextView) rowLayout.findViewById(R.id.text2)).setText(item.getSubtitle());
        // Count labels show only with a credential; otherwise both are GONE so they take no space.
        if ( Credential.getInstance().exists() ) {
            ((TextView) rowLayout.findViewById(R.id.label_conversation_count)).setText(String.valueOf(item.getConversationCount()));
            ((TextView) rowLayout.findViewById(R.id.label_notification_count)).setText(String.valueOf(item.getNotificationCount()));
            ((TextView) rowLayout.findViewById(R.id.label_conversation_count)).setVisibility(View.VISIBLE);
            ((TextView) rowLayout.findViewById(R.id.label_notification_count)).setVisibility(View.VISIBLE);
        }
        else {
            ((TextView) rowLayout.findViewById(R.id.label_conversation_count)).setVisibility(View.GONE);
            ((TextView) rowLayout.findViewById(R.id.label_notification_count)).setVisibility(View.GONE);
        }
        return rowLayout;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        View rowLayout;
        // convertView is reused only when its own id is text1; otherwise a new drop-down row is
        // inflated.
        if (convertView !=null && convertView.getId()== R.id.text1)
            rowLayout = convertView;
        else
            rowLayout = LayoutInflater.from(context).inflate(R.layout.spinneritem_dropdown_1line_dark, parent, false);
        ((TextView) rowLayout.findViewById(R.id.text1)).setText(item.getTitle());
        // A disabled row marks the entry for the current screen, as NavigationSpinner reports it.
        rowLayout.setEnabled(item.getEnabled());
        return rowLayout;
    }

    //Convenience methods
    List<Item> getItems() {
        return items;
    }
    void setItems(List<Item> items) {
        this.items = items;
    }


    /**
     * Row model read by both getView and getDropDownView; NavigationSpinner.NavigationItem
     * implements it.
     */
    interface Item {
        String getTitle();
        String getSubtitle();
        Integer getConversationCount();
        Integer getNotificationCount();
        boolean getEnabled();
    }

}
