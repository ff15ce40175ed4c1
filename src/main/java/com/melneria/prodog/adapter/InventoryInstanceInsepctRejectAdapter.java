/*
 * Backs an Android list of inspection-reject records kept in an in-memory list that callers fill
 * with addDto and addDtos and edit with removeById and clear, while isExist and removeById match
 * records on the inspect id. getView inflates a row layout only when no recycled view is passed
 * in, caches its child views in a Component stored as the view's tag, and then fills the row from
 * the record at that position. For each record it totals the quantities of its receive lines into
 * a reject sum and a scrap sum, shows both, and tints the row green when either sum is positive.
 * None of the list-changing methods call notifyDataSetChanged, so the caller must call it after
 * changing the data.
 */
package com.melneria.prodog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneria.prodog.R;
import com.melneria.prodog.model.xml.InventoryInstanceInspectRejectDto;
import com.melneria.prodog.model.xml.InventoryInstanceInspectRejectReceiveLineDto;
import com.melneria.util.ViewUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InventoryInstanceInsepctRejectAdapter extends BaseAdapter {

	private static String TAG = InventoryInstanceInsepctRejectAdapter.class.getName();
	private Context context;
	/**
	 * Live backing list: getDtos returns this same list, so edits made through it change what the
	 * adapter shows.
	 */
	private List<InventoryInstanceInspectRejectDto> dtos = new ArrayList<InventoryInstanceInspectRejectDto>();
	private LayoutInflater layoutInflater;
	
	public InventoryInstanceInsepctRejectAdapter(Context context){
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public List<InventoryInstanceInspectRejectDto> getDtos(){
		return this.dtos;
	}
	
	/**
	 * Appends the records in their given order after the existing ones; a null list is ignored,
	 * and duplicates are not filtered, so call isExist first if that matters.
	 */
	public void addDtos(List<InventoryInstanceInspectRejectDto> dtos){
		if(dtos != null){
			this.dtos.addAll(dtos);
		}
	}

	/**
	 * Removes only the first record whose inspect id equals the argument, and the break ends the
	 * loop right after the removal shifts the later indexes. A null argument or no match leaves
	 * the list unchanged.
	 */
	public void removeById(Long inventoryInstanceInspectId){
		for(int i = 0; i < dtos.size(); i++){
			InventoryInstanceInspectRejectDto dto = dtos.get(i);
			if(dto != null && dto.getInventoryInstanceInspectId() != null && dto.getInventoryInstanceInspectId().equals(inventoryInstanceInspectId)){
				dtos.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Matches on the inspect id, not on object identity; a null argument or a null id on either
	 * side counts as no match.
	 */
	public boolean isExist(InventoryInstanceInspectRejectDto inventoryInstanceInspectRejectDto){
		for(InventoryInstanceInspectRejectDto dto : dtos){
			if(dto != null && inventoryInstanceInspectRejectDto != null && dto.getInventoryInstanceInspectId() != null && inventoryInstanceInspectRejectDto.getInventoryInstanceInspectId() != null && dto.getInventoryInstanceInspectId().equals(inventoryInstanceInspectRejectDto.getInventoryInstanceInspectId())){
				return true;
			}
		}
		return false;
	}
	
	public void addDto(InventoryInstanceInspectRejectDto inventoryInstanceInspectRejectDto){
		if(inventoryInstanceInspectRejectDto != null){
			dtos.add(inventoryInstanceInspectRejectDto);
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
		// The record's Long inspect id is unboxed to give the row id.
		return this.dtos.get(index).getInventoryInstanceInspectId();
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		Component component = null;
		InventoryInstanceInspectRejectDto inventoryInstanceInspectRejectDto = dtos.get(index);
		// A null convertView means no row is being recycled, so the layout is inflated and each
		// child view is looked up once; a recycled row reuses the Component kept in its tag.
		if(convertView == null){
			component = new Component();
			convertView = layoutInflater.inflate(R.layout.listview_inventory_instance_inspect_reject, null);
			component.mainLayout = (LinearLayout)convertView.findViewById(R.id.mainLayout);
			component.noTextView = (TextView)convertView.findViewById(R.id.noTextView);
			component.nameTextView = (TextView)convertView.findViewById(R.id.nameTextView);
			component.codeTextView = (TextView)convertView.findViewById(R.id.codeTextView);
			component.projectNameTextView = (TextView)convertView.findViewById(R.id.projectNameTextView);
			component.inspectDocumentNoTextView = (TextView)convertView.findViewById(R.id.inspectDocumentNoTextView);
			component.barCodeTextView = (TextView)convertView.findViewById(R.id.barCodeTextView);
			component.quantityTextView = (TextView)convertView.findViewById(R.id.quantityTextView);
			component.rejectTextView = (TextView)convertView.findViewById(R.id.rejectTextView);
			component.scrapTextView = (TextView)convertView.findViewById(R.id.scrapTextView);
			component.messageTextView = (TextView)convertView.findViewById(R.id.messageTextView);
			convertView.setTag(component);
		}else{
			component = (Component)convertView.getTag();
		}
		// Row numbers are one-based, so position 0 shows 1.
		component.noTextView.setText(String.valueOf(index + 1));
		ViewUtil.setTextViewContenxt(component.nameTextView, inventoryInstanceInspectRejectDto.getInventoryName());
		ViewUtil.setTextViewContenxt(component.codeTextView, inventoryInstanceInspectRejectDto.getInventoryCode());
		ViewUtil.setTextViewContenxt(component.projectNameTextView, inventoryInstanceInspectRejectDto.getProjectInventoryName());
		ViewUtil.setTextViewContenxt(component.inspectDocumentNoTextView, inventoryInstanceInspectRejectDto.getIncomingInspectionDocumentNo());
		ViewUtil.setTextViewContenxt(component.barCodeTextView, inventoryInstanceInspectRejectDto.getBarCode());
		ViewUtil.setTextViewContenxt(component.quantityTextView, inventoryInstanceInspectRejectDto.getQuantity());
		ViewUtil.setTextViewContenxt(component.messageTextView, inventoryInstanceInspectRejectDto.getMessage());
		
		// Both sums start at zero for every row. Lines are summed by their deal method, and any
		// other method is left out: lines of Sys01 2, Sys01 3 and Sys02 1 give reject 5 and scrap
		// 1.
		BigDecimal sumRejectQty = new BigDecimal(0);
		BigDecimal sumScrapQty = new BigDecimal(0);
		if(inventoryInstanceInspectRejectDto.getLines() != null){
			for(InventoryInstanceInspectRejectReceiveLineDto line : inventoryInstanceInspectRejectDto.getLines()){
				if(line.getDealMethod().equals("Sys01")){//退货
					sumRejectQty = sumRejectQty.add(line.getQuantity());
				}else if(line.getDealMethod().equals("Sys02")){//报废
					sumScrapQty = sumScrapQty.add(line.getQuantity());
				}
			}
		}
		ViewUtil.setTextViewContenxt(component.rejectTextView, sumRejectQty);
		ViewUtil.setTextViewContenxt(component.scrapTextView, sumScrapQty);
		
		// Both branches must set a color, because a recycled row keeps whatever color was set for
		// the record it showed before. Sums of 0 and 0 leave the row transparent.
		if(sumRejectQty.compareTo(new BigDecimal(0)) > 0 || sumScrapQty.compareTo(new BigDecimal(0)) > 0){
			component.mainLayout.setBackgroundColor(Color.GREEN);
		}else{
			component.mainLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		if(inventoryInstanceInspectRejectDto.getMessage() != null && inventoryInstanceInspectRejectDto.getMessage().length() > 0){
			component.messageTextView.setBackgroundColor(Color.RED);
		}else{
			component.messageTextView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		return convertView;
	}
	
	/**
	 * Holds one row's child views so that recycled rows skip repeating the findViewById lookups.
	 */
	public final class Component{
		public LinearLayout mainLayout;
		public TextView noTextView;
		public TextView nameTextView;
		public TextView codeTextView;
		public TextView projectNameTextView;
		public TextView inspectDocumentNoTextView;
		public TextView barCodeTextView;
		public TextView quantityTextView;
		public TextView rejectTextView;
		public TextView scrapTextView;
		public TextView messageTextView;
	}
}
