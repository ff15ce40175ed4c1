/*
 * Holds inspection records keyed by inspection request id and renders each as a numbered row with
 * name, codes, project name, document number, bar code, quantity and a message that turns red when
 * non-empty. Calling code can check whether a record is already listed, remove one by its id, or
 * clear the list. None of the methods that change the list call notifyDataSetChanged, so callers
 * must refresh the view afterwards.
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
import com.melneria.prodog.model.xml.InventoryInstanceInspectDto;
import com.melneria.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InventoryInstanceInsepctAdapter extends BaseAdapter {

	private static String TAG = InventoryInstanceInsepctAdapter.class.getName();

	private Context context;
	
	private LayoutInflater layoutInflater;
	
	/**
	 * Backing list; getDtos returns this same list rather than a copy.
	 */
	private List<InventoryInstanceInspectDto> dtos = new ArrayList<InventoryInstanceInspectDto>();
	
	public InventoryInstanceInsepctAdapter(Context context) {  
        this.context = context;  
        layoutInflater = LayoutInflater.from(context);
    } 
	
	public List<InventoryInstanceInspectDto> getDtos() {
		return dtos;
	}

	public void addDtos(List<InventoryInstanceInspectDto> dtos) {
		if (dtos != null)
			this.dtos.addAll(dtos);
	}
	
	/**
	 * Removes only the first entry whose non-null request id equals the argument; the break keeps
	 * the index loop from running after the shift. A null argument or null stored ids match
	 * nothing.
	 */
	public void removeById(Long inventoryInstanceInspectRequestId) {
		
		for(int i = 0; i < dtos.size(); i++) {
			InventoryInstanceInspectDto dto = dtos.get(i);
			if(dto != null) {
				if(dto.getInventoryInstanceInspectRequestId() != null) {
					if(dto.getInventoryInstanceInspectRequestId().equals(inventoryInstanceInspectRequestId)) {
						dtos.remove(i);
						break;
					}
				}
			}
		}
		
	}
	
	/**
	 * True when any stored entry has the candidate's request id, e.g. stored 4 and 9 with
	 * candidate 9 gives true; a null candidate or null ids never match.
	 */
	public boolean isExist(InventoryInstanceInspectDto inventoryInstanceInspectDto) {
		boolean result = false;
		for(InventoryInstanceInspectDto dto : dtos) {
			if(dto != null && inventoryInstanceInspectDto != null) {
				if(dto.getInventoryInstanceInspectRequestId() != null && inventoryInstanceInspectDto.getInventoryInstanceInspectRequestId() != null) {
					if(dto.getInventoryInstanceInspectRequestId().equals(inventoryInstanceInspectDto.getInventoryInstanceInspectRequestId())) {
						result = true;
						break;
					}
				}
			}
			
		}
		return result;
	}
	
	public void addDto(InventoryInstanceInspectDto dto) {
		if (dto != null)
			dtos.add(dto);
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
		return dtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the inspection request id, unboxed from its Long.
		return dtos.get(position).getInventoryInstanceInspectRequestId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final InventoryInstanceInspectDto dto = dtos.get(position);
		Component component;
		// Only new rows are inflated and get a holder, which is kept as the view's tag for reuse.
		if (convertView == null) {
			component = new Component();
			convertView = layoutInflater.inflate(R.layout.listview_inventory_instance_inspect, null);
			component.noTextView = (TextView) convertView.findViewById(R.id.noTextView);
			component.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			component.codeTextView = (TextView) convertView.findViewById(R.id.codeTextView);
			component.projectNameTextView = (TextView) convertView.findViewById(R.id.projectNameTextView);
			component.documentNoTextView = (TextView) convertView.findViewById(R.id.documentNoTextView);
			component.barCodeTextView = (TextView) convertView.findViewById(R.id.barCodeTextView);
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
		ViewUtil.setTextViewContenxt(component.documentNoTextView, dto.getInspectionRequestDocumentNo());
		ViewUtil.setTextViewContenxt(component.barCodeTextView, dto.getBarCode());
		ViewUtil.setTextViewContenxt(component.quantityTextView, dto.getQuantity());
		ViewUtil.setTextViewContenxt(component.messageTextView, dto.getMessage());
		
		// Resetting to transparent clears red left on a recycled row by an earlier item.
		if(dto.getMessage() != null && dto.getMessage().length() > 0) {
			component.messageTextView.setBackgroundColor(Color.RED);
		} else {
			component.messageTextView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		return convertView;
	}
	
	
	/**
	 * Holder of the row's text views, filled once per inflated row.
	 */
	public final class Component {  
        public TextView noTextView; 
        public TextView nameTextView; 
        public TextView codeTextView; 
        public TextView projectNameTextView; 
        public TextView barCodeTextView; 
        public TextView documentNoTextView; 
        public TextView quantityTextView; 
        public TextView messageTextView; 
        
    } 
	
}
