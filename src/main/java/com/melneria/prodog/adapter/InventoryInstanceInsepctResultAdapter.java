/*
 * Backs an Android list of inspection-result records kept in an in-memory list that callers fill
 * with addDto and addDtos and edit with removeById and clear. removeById, isExist and getItemId
 * all key on the inspect request id. getView inflates a row only when it is not given a recycled
 * view, keeps its child views in a Component stored as the view's tag, and fills the fields from
 * the record at that position. The concession-acceptance and inferior quantities are each shown
 * after a fixed label. None of the list-changing methods call notifyDataSetChanged, so the caller
 * must call it after changing the data.
 */
package com.melneria.prodog.adapter;

import android.content.Context;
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

public class InventoryInstanceInsepctResultAdapter extends BaseAdapter {

	private static String TAG = InventoryInstanceInsepctResultAdapter.class.getName();
	private Context context;
	/**
	 * Live backing list, handed out unchanged by getDtos.
	 */
	private List<InventoryInstanceInspectDto> dtos = new ArrayList<InventoryInstanceInspectDto>();
	private LayoutInflater layoutInflater;
	
	public InventoryInstanceInsepctResultAdapter(Context context){
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public List<InventoryInstanceInspectDto> getDtos(){
		return this.dtos;
	}
	
	/**
	 * Appends after the existing records; a null list is skipped, and records already present are
	 * added again.
	 */
	public void addDtos(List<InventoryInstanceInspectDto> dtos){
		if(dtos != null){
			this.dtos.addAll(dtos);
		}
	}

	/**
	 * Removes at most one record, the first with an equal inspect request id; a null argument or
	 * no match removes nothing.
	 */
	public void removeById(Long inventoryInstanceInspectRequestId){
		for(int i = 0; i < dtos.size(); i++){
			InventoryInstanceInspectDto dto = dtos.get(i);
			if(dto != null && dto.getInventoryInstanceInspectRequestId() != null && dto.getInventoryInstanceInspectRequestId().equals(inventoryInstanceInspectRequestId)){
				dtos.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Equality here is by inspect request id only; null on either side means not found.
	 */
	public boolean isExist(InventoryInstanceInspectDto inventoryInstanceInspectDto){
		for(InventoryInstanceInspectDto dto : dtos){
			if(dto != null && inventoryInstanceInspectDto != null && dto.getInventoryInstanceInspectRequestId() != null && inventoryInstanceInspectDto.getInventoryInstanceInspectRequestId() != null && dto.getInventoryInstanceInspectRequestId().equals(inventoryInstanceInspectDto.getInventoryInstanceInspectRequestId())){
				return true;
			}
		}
		return false;
	}
	
	public void addDto(InventoryInstanceInspectDto inventoryInstanceInspectDto){
		if(inventoryInstanceInspectDto != null){
			dtos.add(inventoryInstanceInspectDto);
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
		// The Long inspect request id is unboxed to give the row id.
		return this.dtos.get(index).getInventoryInstanceInspectRequestId();
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		Component component = null;
		InventoryInstanceInspectDto inventoryInstanceInspectDto = dtos.get(index);
		// Inflate and look up views only for a new row; a recycled row brings its Component back
		// through getTag.
		if(convertView == null){
			component = new Component();
			convertView = layoutInflater.inflate(R.layout.listview_inventory_instance_inspect_result, null);
			component.noTextView = (TextView)convertView.findViewById(R.id.noTextView);
			component.nameTextView = (TextView)convertView.findViewById(R.id.nameTextView);
			component.codeTextView = (TextView)convertView.findViewById(R.id.codeTextView);
			component.projectNameTextView = (TextView)convertView.findViewById(R.id.projectNameTextView);
			component.inspectRequestDocumentNoTextView = (TextView)convertView.findViewById(R.id.inspectRequestDocumentNoTextView);
			component.barCodeTextView = (TextView)convertView.findViewById(R.id.barCodeTextView);
			component.quantityTextView = (TextView)convertView.findViewById(R.id.quantityTextView);
			component.concessionAcceptanceQtyTextView = (TextView)convertView.findViewById(R.id.concessionAcceptanceQtyTextView);
			component.inferiorQtyTextView = (TextView)convertView.findViewById(R.id.inferiorQtyTextView);
			convertView.setTag(component);
		}else{
			component = (Component)convertView.getTag();
		}
		// Shows the one-based position, so index 0 displays 1.
		component.noTextView.setText(String.valueOf(index + 1));
		ViewUtil.setTextViewContenxt(component.nameTextView, inventoryInstanceInspectDto.getInventoryName());
		ViewUtil.setTextViewContenxt(component.codeTextView, inventoryInstanceInspectDto.getInventoryCode());
		ViewUtil.setTextViewContenxt(component.projectNameTextView, inventoryInstanceInspectDto.getProjectInventoryName());
		ViewUtil.setTextViewContenxt(component.inspectRequestDocumentNoTextView, inventoryInstanceInspectDto.getInspectionRequestDocumentNo());
		ViewUtil.setTextViewContenxt(component.barCodeTextView, inventoryInstanceInspectDto.getBarCode());
		ViewUtil.setTextViewContenxt(component.quantityTextView, inventoryInstanceInspectDto.getQuantity());
		// A null quantity leaves only the label; a value of 3 shows the label followed by 3.
		ViewUtil.setTextViewContenxt(component.concessionAcceptanceQtyTextView, "让步接收数量:" + (inventoryInstanceInspectDto.getConcessionAcceptanceQty() == null ? "" : inventoryInstanceInspectDto.getConcessionAcceptanceQty()));
		ViewUtil.setTextViewContenxt(component.inferiorQtyTextView, "不良品数量:" + (inventoryInstanceInspectDto.getInferiorQty() == null ? "" : inventoryInstanceInspectDto.getInferiorQty()));
		return convertView;
	}
	
	/**
	 * Holds one row's child views so that recycled rows skip the view lookups.
	 */
	public final class Component{
		public TextView noTextView;
		public TextView nameTextView;
		public TextView codeTextView;
		public TextView projectNameTextView;
		public TextView inspectRequestDocumentNoTextView;
		public TextView barCodeTextView;
		public TextView quantityTextView;
		public TextView concessionAcceptanceQtyTextView;
		public TextView inferiorQtyTextView;
	}
}
