/*
 * Holds arrival records keyed by inventory instance id and renders each as a numbered row with
 * names, codes, document number, supplier, quantity and a message that turns red when non-empty.
 * Alongside the adapter methods it offers lookup, removal and an existence check by inventory
 * instance id, plus a check that a candidate's supplier id matches those already listed, so
 * calling code can test a record before adding it. None of the methods that change the list call
 * notifyDataSetChanged, so callers must refresh the view after add, remove or clear.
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
import com.melneria.prodog.model.xml.InventoryInstanceArrivalDto;
import com.melneria.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InventoryInstanceArrivalAdapter extends BaseAdapter {

	private static String TAG = InventoryInstanceArrivalAdapter.class.getName();

	private Context context;
	
	private LayoutInflater layoutInflater;
	
	/**
	 * Backing list; getInventoryInstanceDtos returns this same list rather than a copy.
	 */
	private List<InventoryInstanceArrivalDto> dtos = new ArrayList<InventoryInstanceArrivalDto>();
	
	public InventoryInstanceArrivalAdapter(Context context) {  
        this.context = context;  
        layoutInflater = LayoutInflater.from(context);
    } 
	
	public List<InventoryInstanceArrivalDto> getInventoryInstanceDtos() {
		return dtos;
	}

	public void addInventoryInstanceArrivalDtos(
			List<InventoryInstanceArrivalDto> inventoryInstanceArrivalDtos) {
		if (inventoryInstanceArrivalDtos != null)
			this.dtos.addAll(inventoryInstanceArrivalDtos);
	}
	
	/**
	 * Removes only the first entry whose non-null id equals the argument; the break also stops the
	 * index loop from running on after the list shifts. A null argument matches nothing, and
	 * entries with null ids are skipped.
	 */
	public void removeById(Long inventoryInstanceId) {
		
		for(int i = 0; i < dtos.size(); i++) {
			InventoryInstanceArrivalDto dto = dtos.get(i);
			if(dto != null) {
				if(dto.getInventoryInstanceId() != null) {
					if(dto.getInventoryInstanceId().equals(inventoryInstanceId)) {
						dtos.remove(i);
						break;
					}
				}
			}
		}
		
	}
	
	/**
	 * Linear search for the first entry with a matching id; returns null when none matches or the
	 * argument is null.
	 */
	public InventoryInstanceArrivalDto getById(Long inventoryInstanceId) {
		
		InventoryInstanceArrivalDto result = null;
		
		for(int i = 0; i < dtos.size(); i++) {
			InventoryInstanceArrivalDto dto = dtos.get(i);
			if(dto != null) {
				if(dto.getInventoryInstanceId() != null) {
					if(dto.getInventoryInstanceId().equals(inventoryInstanceId)) {
						result = dto;
						break;
					}
				}
			}
		}
		
		return result;
		
	}
	
	/**
	 * True when any stored entry has the candidate's id, e.g. stored ids 5 and 7 with candidate 7
	 * gives true. A null candidate, or a null id on either side, never counts as a match.
	 */
	public boolean isExist(InventoryInstanceArrivalDto inventoryInstanceArrivalDto) {
		boolean result = false;
		for(InventoryInstanceArrivalDto dto : dtos) {
			if(dto != null && inventoryInstanceArrivalDto != null) {
				if(dto.getInventoryInstanceId() != null && inventoryInstanceArrivalDto.getInventoryInstanceId() != null) {
					if(dto.getInventoryInstanceId().equals(inventoryInstanceArrivalDto.getInventoryInstanceId())) {
						result = true;
						break;
					}
				}
			}
			
		}
		return result;
	}
	
	/**
	 * Starts true and turns false at the first stored entry whose supplier id differs: stored
	 * supplier ids 2 and 2 with candidate 3 give false, and with candidate 2 give true. An empty
	 * list, a null candidate or null supplier ids all leave the result true.
	 */
	public boolean isSampleSupplier(InventoryInstanceArrivalDto inventoryInstanceArrivalDto) {
		boolean result = true;
		for(InventoryInstanceArrivalDto dto : dtos) {
			if(dto != null && inventoryInstanceArrivalDto != null) {
				if(dto.getSupplierId() != null && inventoryInstanceArrivalDto.getSupplierId() != null) {
					if(!dto.getSupplierId().equals(inventoryInstanceArrivalDto.getSupplierId())) {
						result = false;
						break;
					}
				}
			}
			
		}
		return result;
	}
	
	public void addInventoryInstanceArrivalDto(InventoryInstanceArrivalDto inventoryInstanceArrivalDto) {
		if (inventoryInstanceArrivalDto != null)
			dtos.add(inventoryInstanceArrivalDto);
	}
	
	public void clear(){
		this.dtos.clear();
	}
	
	@Override
	public int getCount() {
		return dtos.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions throw from List.get.
		return dtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the inventory instance id, unboxed from its Long.
		return dtos.get(position).getInventoryInstanceId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final InventoryInstanceArrivalDto dto = dtos.get(position);
		Component component;
		// Only a new row is inflated and given a holder; recycled rows fetch the holder from their
		// tag.
		if (convertView == null) {
			component = new Component();
			convertView = layoutInflater.inflate(R.layout.listview_inventory_instance_arrival, null);
			component.noTextView = (TextView) convertView.findViewById(R.id.noTextView);
			component.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			component.codeTextView = (TextView) convertView.findViewById(R.id.codeTextView);
			component.projectNameTextView = (TextView) convertView.findViewById(R.id.projectNameTextView);
			component.barCodeTextView = (TextView) convertView.findViewById(R.id.barCodeTextView);
			component.documentNoTextView = (TextView) convertView.findViewById(R.id.documentNoTextView);
			component.supplierTextView = (TextView) convertView.findViewById(R.id.supplierTextView);
			component.quantityTextView = (TextView) convertView.findViewById(R.id.quantityTextView);
			component.messageTextView = (TextView) convertView.findViewById(R.id.messageTextView);
			convertView.setTag(component);
		} else {
			component = (Component)convertView.getTag();
		}
		// Row numbers start at 1.
		component.noTextView.setText(String.valueOf(position + 1));
		
		ViewUtil.setTextViewContenxt(component.nameTextView, dto.getInventoryName());
		ViewUtil.setTextViewContenxt(component.codeTextView, dto.getInventoryCode());
		ViewUtil.setTextViewContenxt(component.projectNameTextView, dto.getProjectInventoryName());
		ViewUtil.setTextViewContenxt(component.barCodeTextView, dto.getBarCode());
		ViewUtil.setTextViewContenxt(component.documentNoTextView, dto.getPurchaseOrderDocumentNo());
		ViewUtil.setTextViewContenxt(component.supplierTextView, dto.getSupplier());
		ViewUtil.setTextViewContenxt(component.quantityTextView, dto.getQuantity());
		ViewUtil.setTextViewContenxt(component.messageTextView, dto.getMessage());
		
		// The transparent branch is needed because a recycled row may still carry the red
		// background of an earlier item.
		if(dto.getMessage() != null && dto.getMessage().length() > 0) {
			component.messageTextView.setBackgroundColor(Color.RED);
		} else {
			component.messageTextView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		return convertView;
	}
	
	
	public final class Component {  
        public TextView noTextView; 
        public TextView nameTextView; 
        public TextView codeTextView; 
        public TextView projectNameTextView; 
        public TextView barCodeTextView; 
        public TextView documentNoTextView; 
        public TextView supplierTextView; 
        public TextView quantityTextView; 
        public TextView messageTextView; 
        
    } 
	
}
