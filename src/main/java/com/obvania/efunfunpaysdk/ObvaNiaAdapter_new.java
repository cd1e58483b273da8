package com.obvania.efunfunpaysdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrito.view.ResLoader;

/** The pay page's grid: one cell per item, its title over its price, its height from the screen's. */
public class ObvaNiaAdapter_new extends BaseAdapter {

	private final Context context;
	/**
	 * productNames and amounts are parallel: amounts[i] is the price of productNames[i]. amounts
	 * must be at least as long, since the count comes from the names.
	 */
	private final String[] productNames;
	private final String[] amounts;
	private int screenH;
	private int screenW;

	public ObvaNiaAdapter_new(Context context, String[] productNames, String[] amounts, int screenH, int screenW) {
		this.context = context;
		this.productNames = productNames;
		this.amounts = amounts;
		this.screenH = screenH;
		this.screenW = screenW;
	}

	/**
	 * The setters only store the size. Cells already shown keep their height until getView runs
	 * for them again.
	 */
	public void setScreenH(int screenH) {
		this.screenH = screenH;
	}

	public void setScreenW(int screenW) {
		this.screenW = screenW;
	}

	@Override
	public int getCount() {
		return productNames.length;
	}

	@Override
	public Object getItem(int position) {
		return productNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are cast to TextView, which holds because this adapter only ever makes
		// TextViews.
		TextView cell = convertView != null ? (TextView) convertView : new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(ResLoader.getColor(context, "eff_findback"));
		// The price is shown as given after "US$", on a second line under the title.
		cell.setText(productNames[position] + "\nUS$" + amounts[position]);
		// Landscape shows fewer rows, so its cells take a larger share of the height.
		cell.setMinHeight(screenW > screenH ? screenH / 5 : screenH / 10);
		return cell;
	}
}
