package com.obvania.efunfunpaysdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ObvaNiaAdapter_new extends BaseAdapter {

	public ObvaNiaAdapter_new(Context context, String[] productNames, String[] amounts, int screenH, int screenW) {
	}

	public void setScreenH(int screenH) {
	}

	public void setScreenW(int screenW) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
