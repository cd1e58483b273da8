package com.velrito.efunfunplatformbasesdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrito.efunfunplatformbasesdk.dto.VelritoPlayItem;

import java.util.ArrayList;

public class VelritoGooglePayAdapter extends BaseAdapter {

	public VelritoGooglePayAdapter(Context context, ArrayList<VelritoPlayItem> items, int screenHeight, int screenWidth) {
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
