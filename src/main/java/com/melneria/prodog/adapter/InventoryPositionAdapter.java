/*
 * Lists stock quantities per position, each row showing a 1-based number, position name, warehouse
 * name, inventory name and code, and quantity from an InventoryPositionSumDto. The adapter owns
 * one list that addInventoryPositionSumDtos appends to and clear empties, and the getter exposes
 * that same list. None of these announce changes to the view, so the caller calls
 * notifyDataSetChanged afterwards. getView inflates a row only when no recycled view is given and
 * keeps its TextViews in a Component set as the view tag.
 */
package com.melneria.prodog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melneria.prodog.R;
import com.melneria.prodog.model.xml.InventoryPositionSumDto;
import com.melneria.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InventoryPositionAdapter extends BaseAdapter {
	private static String TAG = InventoryPositionAdapter.class
			.getName();
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Package-private, so classes in the same package can reach the list directly as well as
	 * through the getter.
	 */
	List<InventoryPositionSumDto> inventoryPositionSumDtos;

	public final class Component {
		public TextView noTextView;
		public TextView positionTextView;
		public TextView warehouseTextView;
		public TextView quantityTextView;
		public TextView inventoryNameTextView;
		public TextView inventoryCodeTextView;
	}

	public InventoryPositionAdapter(Context context) {
		this.inventoryPositionSumDtos = new ArrayList<InventoryPositionSumDto>();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public List<InventoryPositionSumDto> getInventoryPositionSumDtos() {
		return inventoryPositionSumDtos;
	}

	/**
	 * A null argument is ignored; otherwise rows are appended after the existing ones, so a
	 * further batch of results extends the list rather than replacing it.
	 */
	public void addInventoryPositionSumDtos(
			List<InventoryPositionSumDto> inventoryPositionSumDtos) {
		if (inventoryPositionSumDtos != null) {
			this.inventoryPositionSumDtos.addAll(inventoryPositionSumDtos);
		}
	}

	public void clear() {
		this.inventoryPositionSumDtos.clear();
	}

	@Override
	public int getCount() {
		return inventoryPositionSumDtos.size();
	}

	@Override
	public Object getItem(int position) {
		return inventoryPositionSumDtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id comes from the DTO's own id, not from the position.
		return inventoryPositionSumDtos.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Component holder = null;
		InventoryPositionSumDto inventoryPositionSumDto = inventoryPositionSumDtos
				.get(position);
		if (convertView == null) {
			holder = new Component();
			convertView = layoutInflater.inflate(
					R.layout.listview_inventory_position, null);
			holder.noTextView = (TextView) convertView
					.findViewById(R.id.noTextView);

			holder.warehouseTextView = (TextView) convertView
					.findViewById(R.id.warehouseTextView);

			holder.positionTextView = (TextView) convertView
					.findViewById(R.id.positionTextView);

			holder.quantityTextView = (TextView) convertView
					.findViewById(R.id.quantityTextView);

			holder.inventoryNameTextView = (TextView) convertView
					.findViewById(R.id.inventoryNameTextView);

			holder.inventoryCodeTextView = (TextView) convertView
					.findViewById(R.id.inventoryCodeTextView);

			convertView.setTag(holder);
		} else {
			holder = (Component) convertView.getTag();
		}

		// Numbering follows the position in this list: position 0 is shown as 1.
		holder.noTextView.setText(String.valueOf(position + 1));
		ViewUtil.setTextViewContenxt(holder.positionTextView,
				inventoryPositionSumDto.getPositionName());

		ViewUtil.setTextViewContenxt(holder.warehouseTextView,
				inventoryPositionSumDto.getWarehouseName());

		ViewUtil.setTextViewContenxt(holder.inventoryNameTextView,
				inventoryPositionSumDto.getInventoryName());

		ViewUtil.setTextViewContenxt(holder.inventoryCodeTextView,
				inventoryPositionSumDto.getInventoryCode());

		ViewUtil.setTextViewContenxt(holder.quantityTextView,
				inventoryPositionSumDto.getQuantity());

		return convertView;
	}
}
