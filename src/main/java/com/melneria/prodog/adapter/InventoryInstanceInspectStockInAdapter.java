/*
 * Backs an Android list view with an in-memory list of InventoryInstanceInspectStockInDto rows,
 * matched by their inspect id. Callers fill or trim the list through the add, remove, delete and
 * clear methods. The list view then reads it through getCount, getItem, getItemId and getView.
 * Position barcodes are filled in row order by setLastDtoPosition, and lastDtoHasPosition reports
 * whether the newest row has one. None of these methods calls notifyDataSetChanged, so the caller
 * refreshes the view after any change.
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
import com.melneria.prodog.model.xml.InventoryInstanceInspectStockInDto;
import com.melneria.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InventoryInstanceInspectStockInAdapter extends BaseAdapter {
	private static String TAG = InventoryInstanceInspectStockInAdapter.class.getName(); 
	private Context context;
	private LayoutInflater layoutInflater ;
	
	
	private List<InventoryInstanceInspectStockInDto> dtos = new ArrayList<InventoryInstanceInspectStockInDto>();
	
	public InventoryInstanceInspectStockInAdapter(Context context) {	
		this.context = context;		
		this.layoutInflater = LayoutInflater.from(context);	
		
	}
	
	/**
	 * Returns the live backing list, not a copy, so edits made through it change what the view
	 * shows.
	 */
	public List<InventoryInstanceInspectStockInDto> getInventoryInstanceDtos() {		
		return dtos;
	}
	
	/**
	 * Linear scan by inspect id that returns the first matching row, or null when the list is
	 * empty or no row matches.
	 */
	public InventoryInstanceInspectStockInDto getDtoById(Long id) {
		if (dtos == null || dtos.size() == 0) {
			return null;
		}
		for (int i = 0; i < dtos.size(); i++) {
			InventoryInstanceInspectStockInDto dto = dtos.get(i);
			if (dto.getInventoryInstanceInspectId().equals(id)) {
				return dto;
			}
		}	
		return null;
	}
	
	/**
	 * Stops at the first row whose inspect id matches. List.remove(Object) then drops the first
	 * element equal to that row, and the break ends the loop so the index shift after removal is
	 * never revisited.
	 */
	public void removeById(Long id) {	
		for (int i = 0; i < dtos.size(); i++) {
			InventoryInstanceInspectStockInDto dto = dtos.get(i);
			if (dto.getInventoryInstanceInspectId().equals(id)) {
				dtos.remove(dto);
				break;
			}
		}	
	}

	/**
	 * An empty list counts as positioned. Otherwise the last row needs a non-null, non-empty
	 * barcode: positions "A", null give false, while "A", "B" give true.
	 */
	public boolean lastDtoHasPosition() {
		if (dtos == null || dtos.size() == 0) return true;

		String position = dtos.get(dtos.size() - 1).getPositionBarCode();
		return position == null || position.length() == 0 ? false : true;

	}
	
	/**
	 * Gives the barcode to the first row whose barcode is still null, so a row holding "" counts
	 * as filled here. Example: with positions "A", null, null the second row gets the value. When
	 * no row is null, the last row is overwritten instead.
	 */
	public void setLastDtoPosition(String position) {
		if (dtos == null || dtos.size() == 0) return;
		for (int i = 0; i < dtos.size(); i++) {
			InventoryInstanceInspectStockInDto dto = dtos.get(i);
			if (dto.getPositionBarCode() == null) {
				dto.setPositionBarCode(position);
				return;
			}
		}

		dtos.get(dtos.size() - 1).setPositionBarCode(position);
	}
	
	/**
	 * Compares only against the first row's purchase arrival sync id. An empty list, or a first
	 * row without a sync id, accepts any id.
	 */
	public boolean isSamePurchaseArrival(String purchaseArrivalSyncId) {
		if (dtos == null || dtos.size() == 0) return true;
		
		String firstPurchaseArrivalSyncId = dtos.get(0).getPurchaseArrivalSyncId();

		if (firstPurchaseArrivalSyncId == null) {
			return true;
		} else {
			return purchaseArrivalSyncId.equals(firstPurchaseArrivalSyncId);
		}
			
	}
	
	/**
	 * A null list is ignored, and rows are appended without a duplicate check; isExist is the
	 * separate check for that.
	 */
	public void addInventoryInstanceStockInDtos(List<InventoryInstanceInspectStockInDto> inventoryInstanceStockInDtos) {
		if (inventoryInstanceStockInDtos != null)
			this.dtos.addAll(inventoryInstanceStockInDtos);
	}
	
	//Determine whether the inventoryInstanceStockInDto already exist 
	public boolean isExist(InventoryInstanceInspectStockInDto inventoryInstanceStockInDto) {
		// Matches by inspect id only. A null candidate, or a candidate or row without an id, never
		// matches, so such a candidate is reported as absent.
		for (InventoryInstanceInspectStockInDto dto : this.dtos) {
			if (dto != null && inventoryInstanceStockInDto != null 
					&& dto.getInventoryInstanceInspectId() != null && inventoryInstanceStockInDto.getInventoryInstanceInspectId() != null) {
				if (dto.getInventoryInstanceInspectId().equals(inventoryInstanceStockInDto.getInventoryInstanceInspectId()))
				{
					return true;
				}
					
			}
		}
		return false;
	}
	
	public void addInventoryInstanceStockInDto(InventoryInstanceInspectStockInDto inventoryInstanceStockInDto) {
		if (inventoryInstanceStockInDto != null)
			this.dtos.add(inventoryInstanceStockInDto);
	}
	
	/**
	 * Same match as removeById, but removes by index and returns straight after the first hit.
	 */
	public void deleteById(Long id) {
		if (dtos == null || dtos.size() == 0) return;
		for (int i = 0; i < dtos.size(); i++) {
			InventoryInstanceInspectStockInDto dto = dtos.get(i);
			if (dto.getInventoryInstanceInspectId().equals(id))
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
		return dtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the inspect id itself, unboxed to long.
		return dtos.get(position).getInventoryInstanceInspectId();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InventoryInstanceInspectStockInDto dto = dtos.get(position);	
		Component component = null;
		if (convertView == null) {
			component = new Component();
			convertView = layoutInflater.inflate(R.layout.listview_inventory_instance_inspect_stockin, 
					null);
			component.noTextView = (TextView) convertView.findViewById(R.id.noTextView);
			component.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			component.codeTextView = (TextView) convertView.findViewById(R.id.codeTextView);
			component.projectNameTextView = (TextView) convertView.findViewById(R.id.projectNameTextView);
			
			component.quantityTextView = (TextView) convertView.findViewById(R.id.quantityTextView);
			component.inferiorQtyTextView = (TextView) convertView.findViewById(R.id.inferiorQtyTextView);
			component.documentNoTextView = (TextView) convertView.findViewById(R.id.documentNoTextView);
			component.positionTextView = (TextView) convertView.findViewById(R.id.positionTextView);
			component.messageTextView = (TextView) convertView.findViewById(R.id.messageTextView);
			convertView.setTag(component);
		} else {
			component = (Component) convertView.getTag();
		}
		// Shows a 1-based row number: position 0 displays 1.
		component.noTextView.setText(String.valueOf(position+1));
		
		ViewUtil.setTextViewContenxt(component.nameTextView, dto.getInventoryName());
		ViewUtil.setTextViewContenxt(component.codeTextView, dto.getInventoryCode());
		ViewUtil.setTextViewContenxt(component.projectNameTextView, dto.getProjectInventoryName());
		
		ViewUtil.setTextViewContenxt(component.quantityTextView, dto.getQuantity());		
		ViewUtil.setTextViewContenxt(component.inferiorQtyTextView, dto.getInferiorQty());	
		
		ViewUtil.setTextViewContenxt(component.positionTextView, dto.getPositionBarCode());	
		ViewUtil.setTextViewContenxt(component.documentNoTextView, dto.getIncomingInspectionDocumentNo());	
		
		
		String message = dto.getMessage();
		
		ViewUtil.setTextViewContenxt(component.messageTextView, message);	
		// Both branches set a colour because a recycled row keeps the previous row's background. A
		// non-empty message turns red; a null or empty one clears the colour.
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
		public TextView inferiorQtyTextView;
		
		public TextView positionTextView;
		public TextView documentNoTextView;
		
		public TextView messageTextView;
	}

}
