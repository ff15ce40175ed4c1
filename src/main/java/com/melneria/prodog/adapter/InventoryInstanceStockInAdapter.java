/*
 * Backs an Android list view with an in-memory list of InventoryInstanceStockInDto rows, keyed by
 * arrival id, and renders them with a cached row holder. Callers add, look up, remove or clear
 * rows. Positions are filled through setLastDtoPosition, and lastDtoHasPosition reports whether
 * the newest row has one. Every id lookup skips rows whose arrival id is null, so such rows are
 * shown but never found, removed by id or matched as duplicates. No method calls
 * notifyDataSetChanged, so the caller refreshes the view.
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
import com.melneria.prodog.model.xml.InventoryInstanceStockInDto;
import com.melneria.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InventoryInstanceStockInAdapter extends BaseAdapter {
	private static String TAG = InventoryInstanceStockInAdapter.class.getName(); 
	private Context context;
	private LayoutInflater layoutInflater ;
	
	
	/**
	 * Backing list; getInventoryInstanceDtos hands out this same list rather than a copy.
	 */
	private List<InventoryInstanceStockInDto> dtos = new ArrayList<InventoryInstanceStockInDto>();
	
	public InventoryInstanceStockInAdapter(Context context) {	
		this.context = context;		
		this.layoutInflater = LayoutInflater.from(context);	
		
	}
	
	public List<InventoryInstanceStockInDto> getInventoryInstanceDtos() {		
		return dtos;
	}
	
	/**
	 * Returns the first row whose non-null arrival id equals id. A null id matches nothing,
	 * because Long.equals(null) is false.
	 */
	public InventoryInstanceStockInDto getInventoryInstanceDtoById(Long id) {
		if (dtos == null || dtos.size() == 0) {
			return null;
		}
		for (int i = 0; i < dtos.size(); i++) {
			InventoryInstanceStockInDto dto = dtos.get(i);
			if (dto.getInventoryInstanceArrivalId() != null && dto.getInventoryInstanceArrivalId().equals(id)) {
				return dto;
			}
		}	
		return null;
	}
	
	/**
	 * Skips null rows and rows without an arrival id, then removes only the first match by index.
	 * The break ends the loop so shifted indices are never revisited.
	 */
	public void removeById(Long inventoryInstanceArrivalId) {				
		for (int i = 0; i < dtos.size(); i++) {
			InventoryInstanceStockInDto dto = dtos.get(i);
			if (dto != null && dto.getInventoryInstanceArrivalId() != null && dto.getInventoryInstanceArrivalId().equals(inventoryInstanceArrivalId)) {
				dtos.remove(i);
				break;
			}
		}
		
	}

	/**
	 * An empty list counts as positioned. Otherwise the last row's position must be non-null and
	 * non-empty: positions "A", "" give false.
	 */
	public boolean lastDtoHasPosition() {
		if (dtos == null || dtos.size() == 0) return true;

		String position = dtos.get(dtos.size() - 1).getPosition();
		return position == null || position.length() == 0 ? false : true;

	}
	
	/**
	 * Reads and writes the position field, not a barcode. It fills the first row whose position is
	 * null, or overwrites the last row when none is null. Example: positions null, "B" give the
	 * first row the value.
	 */
	public void setLastDtoPosition(String position) {
		if (dtos == null || dtos.size() == 0) return;
		for (int i = 0; i < dtos.size(); i++) {
			InventoryInstanceStockInDto dto = dtos.get(i);
			if (dto.getPosition() == null) {
				dto.setPosition(position);
				return;
			}
		}

		dtos.get(dtos.size() - 1).setPosition(position);
	}
	
	/**
	 * A null list is ignored, and rows are appended without a duplicate check; isExist is the
	 * separate check for that.
	 */
	public void addInventoryInstanceStockInDtos(List<InventoryInstanceStockInDto> inventoryInstanceStockInDtos) {
		if (inventoryInstanceStockInDtos != null)
			this.dtos.addAll(inventoryInstanceStockInDtos);
	}
	
	//Determine whether the inventoryInstanceStockInDto already exist 
	public boolean isExist(InventoryInstanceStockInDto inventoryInstanceStockInDto) {
		// Matches by arrival id only. A null candidate, or a candidate or row with a null id,
		// never matches, so such a candidate is reported as absent.
		for (InventoryInstanceStockInDto dto : this.dtos) {
			if (dto != null && inventoryInstanceStockInDto != null 
					&& dto.getInventoryInstanceArrivalId() != null && inventoryInstanceStockInDto.getInventoryInstanceArrivalId() != null) {
				if (dto.getInventoryInstanceArrivalId().equals(inventoryInstanceStockInDto.getInventoryInstanceArrivalId()))
				{
					return true;
				}
					
			}
		}
		return false;
	}
	
	public void addInventoryInstanceStockInDto(InventoryInstanceStockInDto inventoryInstanceStockInDto) {
		if (inventoryInstanceStockInDto != null)
			this.dtos.add(inventoryInstanceStockInDto);
	}
	
	/**
	 * Like removeById, it removes by index, but returns right after the first match.
	 */
	public void deleteById(Long id) {
		if (dtos == null || dtos.size() == 0) return;
		for (int i = 0; i < dtos.size(); i++) {
			InventoryInstanceStockInDto dto = dtos.get(i);
			if (dto.getInventoryInstanceArrivalId() != null && dto.getInventoryInstanceArrivalId().equals(id))
			{
				dtos.remove(i);
				return;
			}
		}
	}
	
	public void clear() {
		dtos.clear();
	}
	
	@Override
	public int getCount() {return dtos.size();}

	@Override
	public Object getItem(int position) {
		// An out-of-range position throws from List.get.
		return dtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are arrival ids, so a row keeps its id when earlier rows are removed. A row
		// without an arrival id has no row id.
		Long arrivalId = dtos.get(position).getInventoryInstanceArrivalId();
		return arrivalId != null ? arrivalId : AdapterView.INVALID_ROW_ID;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InventoryInstanceStockInDto dto = dtos.get(position);	
		Component component = null;
		if (convertView == null) {
			component = new Component();
			convertView = layoutInflater.inflate(R.layout.listview_inventory_instance_stockin, 
					null);
			component.noTextView = (TextView) convertView.findViewById(R.id.noTextView);
			component.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			component.codeTextView = (TextView) convertView.findViewById(R.id.codeTextView);
			component.projectNameTextView = (TextView) convertView.findViewById(R.id.projectNameTextView);
			
			component.quantityTextView = (TextView) convertView.findViewById(R.id.quantityTextView);
			
			component.documentNoTextView = (TextView) convertView.findViewById(R.id.documentNoTextView);
			component.barCodeTextView = (TextView) convertView.findViewById(R.id.barCodeTextView);
			
			component.positionTextView = (TextView) convertView.findViewById(R.id.positionTextView);
			component.messageTextView = (TextView) convertView.findViewById(R.id.messageTextView);
			convertView.setTag(component);
		} else {
			component = (Component) convertView.getTag();
		}
		// 1-based row number: position 0 shows 1.
		component.noTextView.setText(String.valueOf(position+1));
		
		ViewUtil.setTextViewContenxt(component.nameTextView, dto.getInventoryName());
		ViewUtil.setTextViewContenxt(component.codeTextView, dto.getInventoryCode());
		ViewUtil.setTextViewContenxt(component.projectNameTextView, dto.getProjectInventoryName());
		
		ViewUtil.setTextViewContenxt(component.quantityTextView, dto.getQuantity());		
		ViewUtil.setTextViewContenxt(component.positionTextView, dto.getPosition());	
		ViewUtil.setTextViewContenxt(component.documentNoTextView, dto.getPurchaseOrderArrivalDocumentNo());	
		ViewUtil.setTextViewContenxt(component.barCodeTextView, dto.getBarCode());	
		
		String message = dto.getMessage();
		
		ViewUtil.setTextViewContenxt(component.messageTextView, message);	
		// Both colours are set because a recycled row keeps its old background. A non-empty
		// message turns red; null or empty clears it.
		if (message != null && message.length()>0) {
			component.messageTextView.setBackgroundColor(Color.RED);
		} else {
			component.messageTextView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		
		return convertView;
	}
	
	/**
	 * Holds one row's TextViews, filled once at inflation and read back from the view tag.
	 */
	public final class Component {
		public TextView noTextView;
		public TextView nameTextView;
		public TextView codeTextView;	
		public TextView projectNameTextView;
		
		public TextView quantityTextView;
		public TextView barCodeTextView;
		
		public TextView positionTextView;
		public TextView documentNoTextView;
		
		public TextView messageTextView;
	}

}
