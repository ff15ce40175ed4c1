/*
 * Backs an Android list view with an in-memory list of InventoryInstanceDto rows, matched by
 * getId. Callers add, remove or clear rows and assign position barcodes, and the list view renders
 * each row through getView with a cached holder. Only the context is used, to obtain the
 * LayoutInflater. None of these methods notifies the view, so the caller refreshes it after a
 * change.
 */
package com.melneria.prodog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melneria.prodog.R;
import com.melneria.prodog.model.xml.InventoryInstanceDto;
import com.melneria.prodog.service.InventoryInstanceService;
import com.melneria.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InventoryInstanceMovementAdapter extends BaseAdapter {
	private static String TAG = InventoryInstanceMovementAdapter.class.getName(); 
	private Context context;
	private LayoutInflater layoutInflater ;

	
	/**
	 * Backing list, returned live by getInventoryInstanceDtos rather than copied.
	 */
	private List<InventoryInstanceDto> inventoryInstanceDtos = new ArrayList<InventoryInstanceDto>();
	
	public InventoryInstanceMovementAdapter(Context context, 
			InventoryInstanceService inventoryInstanceService) {	
		this.context = context;		
		this.layoutInflater = LayoutInflater.from(context);	
	
	}
	
	public List<InventoryInstanceDto> getInventoryInstanceDtos() {		
		return inventoryInstanceDtos;
	}
	
	
	
	/**
	 * A null list or null row is ignored, and nothing is checked for duplicates.
	 */
	public void addInventoryInstanceDtos(List<InventoryInstanceDto> dtos) {
		if (dtos != null)
			this.inventoryInstanceDtos.addAll(dtos);
	}
	
	public void addInventoryInstanceDto(InventoryInstanceDto dto) {
		if (dto != null)
			this.inventoryInstanceDtos.add(dto);
	}
	
	/**
	 * A null id returns at once. Otherwise null rows and rows without an id are skipped, and the
	 * first row with an equal id is removed by index.
	 */
	public void removeById(Long inventoryInstanceId) {
		if (inventoryInstanceId == null) return;
		
		for (int i = 0; i < inventoryInstanceDtos.size(); i++) {
			InventoryInstanceDto dto = inventoryInstanceDtos.get(i);
			if (dto != null && dto.getId() != null 
					&& dto.getId().equals(inventoryInstanceId)) {
				inventoryInstanceDtos.remove(i);
				return;
			}
		}
		
	}
	
	/**
	 * Uses the same matching as removeById and returns the row, or null when the id is null or not
	 * present.
	 */
	public InventoryInstanceDto getDtoById(Long inventoryInstanceId) {
		if (inventoryInstanceId == null) return null;
		
		for (int i = 0; i < inventoryInstanceDtos.size(); i++) {
			InventoryInstanceDto dto = inventoryInstanceDtos.get(i);
			if (dto != null && dto.getId() != null 
					&& dto.getId().equals(inventoryInstanceId)) {
				return dto;
			}
		}
		
		return null;
	}
	
	public void clear() {
		inventoryInstanceDtos.clear();
	}
	
	/**
	 * Fills the first row whose barcode is null, so "" counts as filled. When no row is null, the
	 * last row is overwritten. Example: barcodes "A", null give the second row the value.
	 */
	public void setLastDtoPosition(String position) {
		if (inventoryInstanceDtos == null || inventoryInstanceDtos.size() == 0) return;
		
		for (int i = 0; i < inventoryInstanceDtos.size(); i++) {
			InventoryInstanceDto dto = inventoryInstanceDtos.get(i);
			if (dto.getPositionBarCode() == null) {
				dto.setPositionBarCode(position);
				return;
			}
		}

		inventoryInstanceDtos.get(inventoryInstanceDtos.size() - 1).setPositionBarCode(position);
	}
	
	/**
	 * An empty list counts as positioned. Otherwise the last row needs a non-empty barcode, so ""
	 * counts as missing here although setLastDtoPosition treats it as filled.
	 */
	public boolean lastDtoHasPosition() {
		if (inventoryInstanceDtos == null || inventoryInstanceDtos.size() == 0) return true;

		String position = inventoryInstanceDtos.get(inventoryInstanceDtos.size() - 1).getPositionBarCode();
		return position == null || position.length() == 0 ? false : true;
	}
	
	
	@Override
	public int getCount() {return inventoryInstanceDtos.size();}

	@Override
	public Object getItem(int position) {
		// A position past the end yields null instead of an exception.
		return position < inventoryInstanceDtos.size() ? inventoryInstanceDtos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the dto id, unboxed to long.
		return inventoryInstanceDtos.get(position).getId();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InventoryInstanceDto inventoryInstanceDto = inventoryInstanceDtos.get(position);	
		Component component = null;
		if (convertView == null) {
			component = new Component();

			convertView = layoutInflater.inflate(R.layout.listview_inventory_instance_movement, null);
			component.noTextView = (TextView) convertView.findViewById(R.id.noTextView);
			component.inventoryNameTextView = (TextView) convertView.findViewById(R.id.inventoryNameTextView);
			component.inventoryCodeTextView = (TextView) convertView.findViewById(R.id.inventoryCodeTextView);
			component.inventoryTypeTextView = (TextView) convertView.findViewById(R.id.inventoryTypeTextView);
			
			component.quantityTextView = (TextView) convertView.findViewById(R.id.quantityTextView);
			component.positionTextView = (TextView) convertView.findViewById(R.id.positionTextView);			
			component.messageTextView = (TextView) convertView.findViewById(R.id.messageTextView);
			
			convertView.setTag(component);
		} else {
			component = (Component) convertView.getTag();
		}
		// 1-based row number: position 0 shows 1.
		component.noTextView.setText(String.valueOf(position+1));
		
		ViewUtil.setTextViewContenxt(component.inventoryNameTextView, inventoryInstanceDto.getInventoryName());
		ViewUtil.setTextViewContenxt(component.inventoryCodeTextView, inventoryInstanceDto.getInventoryCode());
		ViewUtil.setTextViewContenxt(component.inventoryTypeTextView, inventoryInstanceDto.getInventoryType());
		ViewUtil.setTextViewContenxt(component.quantityTextView, inventoryInstanceDto.getQuantity());		
		ViewUtil.setTextViewContenxt(component.positionTextView, inventoryInstanceDto.getPositionBarCode());	
		ViewUtil.setTextViewContenxt(component.messageTextView, inventoryInstanceDto.getMessage());	
		// Both colours are set because a recycled row keeps its old background. A non-empty
		// message gets red; otherwise the colour is cleared.
		if (inventoryInstanceDto.getMessage() != null && inventoryInstanceDto.getMessage().length()>0) {
			component.messageTextView.setBackgroundColor(Color.RED);
		} else {
			component.messageTextView.setBackgroundColor(Color.TRANSPARENT);
		}
				
		return convertView;
	}
	
	/**
	 * Holds one row's TextViews, cached in the view tag.
	 */
	public final class Component {
		public TextView noTextView;
		public TextView inventoryNameTextView;
		public TextView inventoryCodeTextView;
		public TextView inventoryTypeTextView;
		
		public TextView quantityTextView;
		public TextView positionTextView;
		public TextView messageTextView;
	}

}
