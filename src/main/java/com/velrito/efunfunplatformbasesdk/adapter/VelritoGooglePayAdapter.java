package com.velrito.efunfunplatformbasesdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrito.efunfunplatformbasesdk.dto.VelritoPlayItem;
import com.velrito.view.ResLoader;

import java.util.ArrayList;

/** The second pay page's grid: one cell per item, its title over its price, its height from the screen's. */
public class VelritoGooglePayAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The list is held, not copied, so changes to it show once the grid is redrawn.
	 */
	private final ArrayList<VelritoPlayItem> items;
	/**
	 * The size is fixed at construction with no setters, so a new size needs a new adapter.
	 */
	private final int screenHeight;
	private final int screenWidth;

	public VelritoGooglePayAdapter(Context context, ArrayList<VelritoPlayItem> items, int screenHeight, int screenWidth) {
		this.context = context;
		this.items = items;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are cast to TextView, since this adapter only makes TextViews.
		TextView cell = convertView != null ? (TextView) convertView : new TextView(context);
		VelritoPlayItem item = items.get(position);
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(ResLoader.getColor(context, "eff_findback"));
		// The usd string is shown as given, with no prefix added.
		cell.setText(item.getTitle() + "\n" + item.getUsd());
		// Landscape shows fewer rows, so its cells take a larger share of the height.
		cell.setMinHeight(screenWidth > screenHeight ? screenHeight / 5 : screenHeight / 10);
		return cell;
	}
}
