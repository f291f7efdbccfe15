/*
 * Adapts a list of Text entries for a spinner: the closed view and the drop-down rows inflate the
 * platform's simple spinner layouts and set text1 to the entry label. Entries can be built from
 * string resource ids, and both directions are covered: item id by position, and position by item
 * id.
 */
package com.dorsalio.view.common.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsalio.app.App;

import java.util.ArrayList;
import java.util.List;

public class TextAdapter extends BaseAdapter {

	/**
	 * Each message id serves as both the item id and the label source, so getPosition can later
	 * find an entry by the same resource id.
	 */
	private static List<Text> from(int... messageIds) {
		List<Text> entries = new ArrayList<Text>(messageIds.length);
		for (int messageId : messageIds) {
			entries.add(new Text(messageId, App.str(messageId)));
		}
		return entries;
	}

	private Context context;
	private List<Text> entries;

	public TextAdapter(Context context, int... messageIds) {
		this(context, from(messageIds));
	}

	public TextAdapter(Context context, List<Text> entries) {
		this.context = context;
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return entries.get(position).getItemId();
	}

	public int getItemIdAsInt(int position) {
		return (int) getItemId(position);
	}

	/**
	 * A linear scan that returns the first match, so with duplicate ids the earliest position
	 * wins; an id not in the list throws instead of returning -1.
	 */
	public int getPosition(int itemId) {
		for (int i = 0, size = entries.size(); i < size; i++) {
			if (entries.get(i).getItemId() == itemId) {
				return i;
			}
		}

		throw new IllegalArgumentException("Unable to locate item with itemId: " + itemId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call inflates a fresh row.
		LayoutInflater inflater = LayoutInflater.from(context);
		View rowLayout = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		TextView text1 = (TextView) rowLayout.findViewById(android.R.id.text1);
		text1.setText(entries.get(position).getLabel());
		return rowLayout;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rowLayout = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		TextView text1 = (TextView) rowLayout.findViewById(android.R.id.text1);
		text1.setText(entries.get(position).getLabel());
		return rowLayout;
	}
}
