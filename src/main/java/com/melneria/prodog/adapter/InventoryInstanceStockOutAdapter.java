/*
 * Backs a list view of stock-out rows, each keyed by an inventory instance id and carrying a
 * scanned position barcode and an optional message. Callers fill the single backing list through
 * the add methods, look rows up or drop them by id, and assign position barcodes in scan order
 * through lastDtoHasPosition and setLastDtoPosition. None of the mutators call
 * notifyDataSetChanged, so the caller must do so after changing the list. getView numbers rows
 * from 1 and reuses inflated rows through the Component holder stored in the view tag.
 */
package com.melneria.prodog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melneria.prodog.R;
import com.melneria.prodog.model.xml.InventoryInstanceStockOutDto;
import com.melneria.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InventoryInstanceStockOutAdapter extends BaseAdapter {

	private static String TAG = InventoryInstanceStockOutAdapter.class
			.getName();
	private Context context;
	private LayoutInflater layoutInflater;
	private List<InventoryInstanceStockOutDto> dtos;

	/**
	 * Holds a row's TextViews once they are found, so a recycled row is bound again without
	 * another findViewById pass.
	 */
	public final class Component {
		public TextView noTextView;
		public TextView nameTextView;
		public TextView codeTextView;
		public TextView quantityTextView;
		public TextView documentNoTextView;
		public TextView positionTextView;
		public TextView messageTextView;
		public TextView barCodeTextView;
		public TextView projectNameTextView;
	}

	public InventoryInstanceStockOutAdapter(Context context) {
		this.dtos = new ArrayList<InventoryInstanceStockOutDto>();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the live backing list rather than a copy, so changes made through it reach the view
	 * only after the caller notifies the adapter.
	 */
	public List<InventoryInstanceStockOutDto> getDtos() {
		return this.dtos;
	}

	/**
	 * Linear scan returning the first row whose inventory instance id equals id; rows with a null
	 * id are skipped, and a null id argument matches nothing, so the result is then null.
	 */
	public InventoryInstanceStockOutDto getInventoryInstanceDtoById(Long id) {
		if (this.dtos == null || this.dtos.size() == 0) {
			return null;
		}

		for (int i = 0; i < this.dtos.size(); i++) {
			InventoryInstanceStockOutDto dto = this.dtos.get(i);
			if (dto.getInventoryInstanceId() != null && dto.getInventoryInstanceId().equals(id)) {
				return dto;
			}
		}

		return null;
	}

	/**
	 * Looks only at the last row, where a null or empty barcode counts as missing. An empty list
	 * answers true, since no row is waiting for a position.
	 */
	public boolean lastDtoHasPosition() {
		if (this.dtos == null || this.dtos.size() == 0) {
			return true;
		}

		String position = this.dtos.get(this.dtos.size() - 1)
				.getPositionBarCode();
		if (position == null || position.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Gives the position to the earliest row whose barcode is still null; if every row already has
	 * one, the last row's barcode is overwritten instead. Only null counts as unset here, so a row
	 * with an empty barcode is passed over, unlike in lastDtoHasPosition. Example: with rows A
	 * (set), B (null), C (null), the call fills B and leaves C null.
	 */
	public void setLastDtoPosition(String position) {
		if (this.dtos == null || this.dtos.size() == 0) {
			return;
		}
		for (int i = 0; i < this.dtos.size(); i++) {
			InventoryInstanceStockOutDto inventoryInstanceStockOutDto = this.dtos
					.get(i);
			if (inventoryInstanceStockOutDto.getPositionBarCode() == null) {
				inventoryInstanceStockOutDto.setPositionBarCode(position);
				return;
			}
		}

		this.dtos.get(this.dtos.size() - 1).setPositionBarCode(position);
	}

	public void addInventoryInstanceStockOutDtos(
			List<InventoryInstanceStockOutDto> inventoryInstanceStockOutDtos) {
		if (inventoryInstanceStockOutDtos != null) {
			this.dtos.addAll(inventoryInstanceStockOutDtos);
		}
	}

	/**
	 * Duplicate test by inventory instance id; a null argument, null rows and null ids never
	 * match, so those cases end in false.
	 */
	public boolean isExist(InventoryInstanceStockOutDto inventoryInstanceStockOutDto){
		for (InventoryInstanceStockOutDto dto : dtos) {
			if (dto == null || inventoryInstanceStockOutDto == null) {
				continue;
			}
			
			if(dto.getInventoryInstanceId() == null 
					|| inventoryInstanceStockOutDto.getInventoryInstanceId() == null){
				continue;
			}
			
			if(dto.getInventoryInstanceId().equals(inventoryInstanceStockOutDto.getInventoryInstanceId())){
				return true;
			}
		}
		
		return false;
	}
	
	public void addInventoryInstanceStockOutDto(
			InventoryInstanceStockOutDto inventoryInstanceStockOutDto) {
		if (inventoryInstanceStockOutDto != null) {
			this.dtos.add(inventoryInstanceStockOutDto);
		}
	}

	/**
	 * Removes only the first row with a matching id and stops, so any later row with the same id
	 * stays in the list.
	 */
	public void deleteById(Long id) {
		
		if(this.dtos == null || this.dtos.size() == 0){
			return;
		}
		for (int i = 0; i < this.dtos.size(); i++) {
			InventoryInstanceStockOutDto dto = this.dtos.get(i);
			if (dto.getInventoryInstanceId() != null && dto.getInventoryInstanceId().equals(id)) {
				this.dtos.remove(i);
				return;
			}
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
		// A row without an inventory instance id has no row id.
		Long inventoryInstanceId = dtos.get(position).getInventoryInstanceId();
		return inventoryInstanceId != null ? inventoryInstanceId : AdapterView.INVALID_ROW_ID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Component holder = null;
		InventoryInstanceStockOutDto dto = this.dtos.get(position);
		if (convertView == null) {
			holder = new Component();
			convertView = layoutInflater.inflate(
					R.layout.listview_inventory_instance_stockout, null);
			holder.noTextView = (TextView) convertView
					.findViewById(R.id.noTextView);

			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.nameTextView);

			holder.codeTextView = (TextView) convertView
					.findViewById(R.id.codeTextView);

			holder.projectNameTextView = (TextView) convertView
					.findViewById(R.id.projectNameTextView);

			holder.quantityTextView = (TextView) convertView
					.findViewById(R.id.quantityTextView);

			holder.documentNoTextView = (TextView) convertView
					.findViewById(R.id.documentNoTextView);

			holder.positionTextView = (TextView) convertView
					.findViewById(R.id.positionTextView);

			holder.messageTextView = (TextView) convertView
					.findViewById(R.id.messageTextView);

			holder.barCodeTextView = (TextView) convertView
					.findViewById(R.id.barCodeTextView);

			convertView.setTag(holder);
		} else {
			holder = (Component) convertView.getTag();
		}

		holder.noTextView.setText(String.valueOf(position + 1));
		ViewUtil.setTextViewContenxt(holder.nameTextView,
				dto.getInventoryName());

		ViewUtil.setTextViewContenxt(holder.codeTextView,
				dto.getInventoryCode());

		ViewUtil.setTextViewContenxt(holder.projectNameTextView,
				dto.getProjectInventoryName());

		ViewUtil.setTextViewContenxt(holder.quantityTextView,
				dto.getQuantity());

		ViewUtil.setTextViewContenxt(holder.positionTextView,
				dto.getPositionBarCode());

		ViewUtil.setTextViewContenxt(holder.barCodeTextView,
				dto.getBarCode());

		String message = dto.getMessage();
		ViewUtil.setTextViewContenxt(holder.messageTextView,
				message);

		// The background is set on both branches because a recycled row would otherwise keep the
		// red from the item it showed before.
		if (message == null || message.length() <= 0) {
			holder.messageTextView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			holder.messageTextView.setBackgroundColor(Color.RED);
		}

		return convertView;
	}
}
