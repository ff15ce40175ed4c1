/*
 * Shows a scan history list of ProgressScanDto entries, one row per entry with a 1-based row
 * number, the when value formatted with the default date-time format, the who value and the what
 * value. Entries are appended through addDtos and dropped with clear, neither of which notifies
 * the view, and getProgressScanDtos hands out the live list. Rows are recycled through the
 * Component holder kept in each view's tag.
 */
package com.melneria.prodog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melneria.prodog.R;
import com.melneria.prodog.model.xml.ProgressScanDto;
import com.melneria.util.FormatUtil;
import com.melneria.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InventoryLifeAdapter extends BaseAdapter {
	private static String TAG = InventoryLifeAdapter.class
			.getName();
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ProgressScanDto> dtos;

	/**
	 * Caches the four TextViews of one row so rebinding a recycled view needs no lookups.
	 */
	public final class Component {
		public TextView noTextView;
		public TextView dateTextView;
		public TextView userTextView;
		public TextView mssageTextView;
	}

	public InventoryLifeAdapter(Context context) {
		this.dtos = new ArrayList<ProgressScanDto>();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public List<ProgressScanDto> getProgressScanDtos() {
		return dtos;
	}
	
	public void addDtos(List<ProgressScanDto> progressScanDtos) {
		if (progressScanDtos != null) {
			dtos.addAll(progressScanDtos);
		}
	}

	public void clear() {
		this.dtos.clear();
	}
	
	@Override
	public int getCount() {
		return this.dtos.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dtos.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return this.dtos.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Component holder = null;
		ProgressScanDto dto = this.dtos.get(position);
		// Only a fresh row is inflated and has its views looked up; a recycled one brings its
		// holder back from getTag.
		if (convertView == null) {
			holder = new Component();
			convertView = layoutInflater.inflate(
					R.layout.listview_inventory_life, null);
			holder.noTextView = (TextView) convertView
					.findViewById(R.id.noTextView);

			holder.dateTextView = (TextView) convertView
					.findViewById(R.id.dateTextView);

			holder.userTextView = (TextView) convertView
					.findViewById(R.id.userTextView);

			holder.mssageTextView = (TextView) convertView
					.findViewById(R.id.mssageTextView);

			convertView.setTag(holder);
		} else {
			holder = (Component) convertView.getTag();
		}

		holder.noTextView.setText(String.valueOf(position + 1));

		// This overload takes the date format as a third argument, unlike the plain text calls
		// below.
		ViewUtil.setTextViewContenxt(holder.dateTextView,
				dto.getWhen(),FormatUtil.getDefaultDateTimeFormat());

		ViewUtil.setTextViewContenxt(holder.userTextView,
				dto.getWho());

		ViewUtil.setTextViewContenxt(holder.mssageTextView,
				dto.getWhat());


		return convertView;
	}
}
