/*
 * Backs an Android list of inspection-request records kept in an in-memory list that callers build
 * with addDto and addDtos and edit with removeById and clear. getById, removeById and isExist all
 * match records on the arrival id, and that id also serves as the row id. getView inflates a row
 * only when no recycled view is passed in, caches its child views in a Component set as the view's
 * tag, fills each field from the record at that position, and tints the message field red when a
 * message is present. None of the list-changing methods call notifyDataSetChanged, so the caller
 * must call it after changing the data.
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
import com.melneria.prodog.model.xml.InventoryInstanceInspectRequestDto;
import com.melneria.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InventoryInstanceInsepctRequestAdapter extends BaseAdapter {

	private static String TAG = InventoryInstanceInsepctRequestAdapter.class.getName();
	private Context context;
	/**
	 * Live backing list: getDtos returns this same list, so changes made through it show up in the
	 * adapter.
	 */
	private List<InventoryInstanceInspectRequestDto> dtos = new ArrayList<InventoryInstanceInspectRequestDto>();
	private LayoutInflater layoutInflater;
	
	public InventoryInstanceInsepctRequestAdapter(Context context){
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public List<InventoryInstanceInspectRequestDto> getDtos(){
		return this.dtos;
	}
	
	/**
	 * Appends in the given order; a null list is ignored, and duplicates are not filtered.
	 */
	public void addDtos(List<InventoryInstanceInspectRequestDto> dtos){
		if(dtos != null){
			this.dtos.addAll(dtos);
		}
	}
	
	/**
	 * Returns the first record whose arrival id equals the argument, or null when none matches or
	 * the argument is null.
	 */
	public InventoryInstanceInspectRequestDto getById(Long inventoryInstanceArrivalId){
		for(int i = 0; i < dtos.size(); i++){
			InventoryInstanceInspectRequestDto dto = dtos.get(i);
			if(dto != null && dto.getInventoryInstanceArrivalId() != null && dto.getInventoryInstanceArrivalId().equals(inventoryInstanceArrivalId)){
				return dtos.get(i);
			}
		}
		return null;
	}

	/**
	 * Removes only the first match, and the break stops the loop at once after the removal shifts
	 * later indexes.
	 */
	public void removeById(Long inventoryInstanceArrivalId){
		for(int i = 0; i < dtos.size(); i++){
			InventoryInstanceInspectRequestDto dto = dtos.get(i);
			if(dto != null && dto.getInventoryInstanceArrivalId() != null && dto.getInventoryInstanceArrivalId().equals(inventoryInstanceArrivalId)){
				dtos.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Compares arrival ids only; a null argument or a null id on either side never counts as a
	 * match.
	 */
	public boolean isExist(InventoryInstanceInspectRequestDto inventoryInstanceInspectRequestDto){
		for(InventoryInstanceInspectRequestDto dto : dtos){
			if(dto != null && inventoryInstanceInspectRequestDto != null && dto.getInventoryInstanceArrivalId() != null && inventoryInstanceInspectRequestDto.getInventoryInstanceArrivalId() != null && dto.getInventoryInstanceArrivalId().equals(inventoryInstanceInspectRequestDto.getInventoryInstanceArrivalId())){
				return true;
			}
		}
		return false;
	}
	
	public void addDto(InventoryInstanceInspectRequestDto inventoryInstanceInspectRequestDto){
		if(inventoryInstanceInspectRequestDto != null){
			dtos.add(inventoryInstanceInspectRequestDto);
		}
	}
	
	public void clear(){
		dtos.clear();
	}
	
	@Override
	public int getCount() {
		return this.dtos.size();
	}

	@Override
	public Object getItem(int index) {
		return this.dtos.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The Long arrival id is unboxed to give the row id.
		return  this.dtos.get(index).getInventoryInstanceArrivalId();
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		Component component = null;
		InventoryInstanceInspectRequestDto inventoryInstanceInspectRequestDto = dtos.get(index);
		// Only a new row is inflated and has its views looked up; a recycled row gets its cached
		// Component back from the tag.
		if(convertView == null){
			component = new Component();
			convertView = layoutInflater.inflate(R.layout.listview_inventory_instance_inspect_request, null);
			component.noTextView = (TextView)convertView.findViewById(R.id.noTextView);
			component.nameTextView = (TextView)convertView.findViewById(R.id.nameTextView);
			component.codeTextView = (TextView)convertView.findViewById(R.id.codeTextView);
			component.projectNameTextView = (TextView)convertView.findViewById(R.id.projectNameTextView);
			component.documentNoTextView = (TextView)convertView.findViewById(R.id.documentNoTextView);
			component.barCodeTextView = (TextView)convertView.findViewById(R.id.barCodeTextView);
			component.quantityTextView = (TextView)convertView.findViewById(R.id.quantityTextView);
			component.messageTextView = (TextView)convertView.findViewById(R.id.messageTextView);
			convertView.setTag(component);
		}else{
			component = (Component)convertView.getTag();
		}
		// One-based row number: position 0 shows 1.
		component.noTextView.setText(String.valueOf(index + 1));
		ViewUtil.setTextViewContenxt(component.nameTextView, inventoryInstanceInspectRequestDto.getInventoryName());
		ViewUtil.setTextViewContenxt(component.codeTextView, inventoryInstanceInspectRequestDto.getInventoryCode());
		ViewUtil.setTextViewContenxt(component.projectNameTextView, inventoryInstanceInspectRequestDto.getProjectInventoryName());
		ViewUtil.setTextViewContenxt(component.documentNoTextView, inventoryInstanceInspectRequestDto.getPurchaseOrderArrivalDocumentNo());
		ViewUtil.setTextViewContenxt(component.barCodeTextView, inventoryInstanceInspectRequestDto.getBarCode());
		ViewUtil.setTextViewContenxt(component.quantityTextView, inventoryInstanceInspectRequestDto.getQuantity());
		ViewUtil.setTextViewContenxt(component.messageTextView, inventoryInstanceInspectRequestDto.getMessage());
		
		// The else branch resets the color, because a recycled row would otherwise stay red from a
		// record it showed earlier; an empty message counts the same as none.
		if(inventoryInstanceInspectRequestDto.getMessage() != null && inventoryInstanceInspectRequestDto.getMessage().length() > 0){
			component.messageTextView.setBackgroundColor(Color.RED);
		}else{
			component.messageTextView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}
	
	/**
	 * Caches one row's child views so that rebinding a recycled row needs no findViewById calls.
	 */
	public final class Component{
		public TextView noTextView;
		public TextView nameTextView;
		public TextView codeTextView;
		public TextView projectNameTextView;
		public TextView documentNoTextView;
		public TextView barCodeTextView;
		public TextView quantityTextView;
		public TextView messageTextView;
	}
}
