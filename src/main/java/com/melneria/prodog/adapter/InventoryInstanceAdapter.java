/*
 * Backs a list view of inventory instances, showing each as a numbered row with its create date,
 * quantity and a print button. Tapping print asks for confirmation first when the row's print
 * count is above zero, then print sends the item to the service to raise its print count. On a
 * non-empty reply the adapter copies the new counts into its own rows, refreshes the list and
 * hands the returned items to the bar-code printer of the hosting MainActivity, so printing needs
 * the constructor's context to be that activity. Rows are added through the add methods and owned
 * by this adapter.
 */
package com.melneria.prodog.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melneria.prodog.R;
import com.melneria.prodog.activity.MainActivity;
import com.melneria.prodog.common.model.ProgressDialogUtil;
import com.melneria.prodog.model.xml.InventoryInstanceDto;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.InventoryInstanceService;
import com.melneria.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class InventoryInstanceAdapter extends BaseAdapter {

	private static String TAG = InventoryInstanceAdapter.class.getName();

	private Context context;
	
	private LayoutInflater layoutInflater;

	private InventoryInstanceService inventoryInstanceService;
	
	/**
	 * Backing list for every row; the getter returns this same list, so callers can change the
	 * rows directly.
	 */
	private List<InventoryInstanceDto> inventoryInstanceDtos = new ArrayList<InventoryInstanceDto>();
	
	public InventoryInstanceAdapter(Context context, InventoryInstanceService inventoryInstanceService) {  
        this.context = context;  
        layoutInflater = LayoutInflater.from(context);
        this.inventoryInstanceService = inventoryInstanceService;
    } 
	
	public List<InventoryInstanceDto> getInventoryInstanceDtos() {
		return inventoryInstanceDtos;
	}

	public void addInventoryInstanceDtos(
			List<InventoryInstanceDto> inventoryInstanceDtos) {
		// Null lists are ignored; neither add method nor clear calls notifyDataSetChanged, so the
		// caller must refresh the view afterwards.
		if (inventoryInstanceDtos != null)
			this.inventoryInstanceDtos.addAll(inventoryInstanceDtos);
	}
	
	public void addInventoryInstanceDto(
			InventoryInstanceDto inventoryInstanceDto) {
		if (inventoryInstanceDto != null)
			inventoryInstanceDtos.add(inventoryInstanceDto);
	}
	
	public void clear(){
		this.inventoryInstanceDtos.clear();
	}
	
	@Override
	public int getCount() {
		return inventoryInstanceDtos.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null instead of throwing; negative positions still
		// reach List.get.
		return (position < inventoryInstanceDtos.size()) ? inventoryInstanceDtos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return inventoryInstanceDtos.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final InventoryInstanceDto inventoryInstanceDto = inventoryInstanceDtos.get(position);
		Component component;
		// Only a freshly inflated row gets a holder and a click listener. Recycled rows keep both,
		// so the listener reads its DTO from the button tag at click time instead of capturing
		// one.
		if (convertView == null) {
			component = new Component();
			convertView = layoutInflater.inflate(R.layout.listview_inventory_instance, null);
			component.noTextView = (TextView) convertView.findViewById(R.id.noTextView);
			component.createDateTextView = (TextView) convertView.findViewById(R.id.createDateTextView);
			component.packageCountTextView = (TextView) convertView.findViewById(R.id.packageCountTextView);
			component.printButton = (Button) convertView.findViewById(R.id.printButton);
			convertView.setTag(component);
			// The tag is set on both branches so that a recycled button prints the DTO now shown
			// at this position, not the one it was built for.
			component.printButton.setTag(inventoryInstanceDto);
			component.printButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final InventoryInstanceDto inventoryInstanceDto = (InventoryInstanceDto) v.getTag();
					Log.d(TAG, inventoryInstanceDto.getId().toString());
					Integer printCount = inventoryInstanceDto.getPrintCount();
					// A count above zero means the item was printed before, so the user must
					// confirm; the negative button only closes the dialog. A null or zero count
					// prints at once.
					if(printCount != null && printCount > 0) {
						new AlertDialog.Builder(context)  
						.setTitle("确认打印")  
						.setMessage("当前数据已经打印，如果确实要打印，请点击确定按钮。")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
							public void onClick(DialogInterface dialog, int which) {  
								//点击"确认"后的操作
								print(inventoryInstanceDto);
							}  
						})
							.setNegativeButton("返回", null).show();  
					} else {
						print(inventoryInstanceDto);
					}

				}
				
			});
		} else {
			component = (Component)convertView.getTag();
			component.printButton.setTag(inventoryInstanceDto);
		}
		// Row numbers start at 1, so position 0 shows "1".
		component.noTextView.setText(String.valueOf(position + 1));
		
		if(inventoryInstanceDto.getCreateDate() != null) {
			component.createDateTextView.setText(FormatUtil.getShortDateFormat().format(inventoryInstanceDto.getCreateDate()));
		} else {
			component.createDateTextView.setText(null);
		}
		
		if(inventoryInstanceDto.getQuantity() != null) {
			component.packageCountTextView.setText(inventoryInstanceDto.getQuantity().toString());
		} else {
			component.packageCountTextView.setText(null);
		}
		
		// Once printed, the button shows the count itself, so a count of 3 shows "3"; a null or
		// zero count shows the default print label.
		if(inventoryInstanceDto.getPrintCount() != null) {
			if(inventoryInstanceDto.getPrintCount() > 0) {
				component.printButton.setText(inventoryInstanceDto.getPrintCount().toString());
			} else {
				component.printButton.setText("打印");
			}
		} else {
			component.printButton.setText("打印");
		}
		
		
		
		return convertView;
	}
	
	/**
	 * Wraps the one DTO in a single-element list for the service call and shows a cancelable
	 * progress dialog, which is also passed to the service.
	 */
	public void print(final InventoryInstanceDto inventoryInstanceDto) {

		List<InventoryInstanceDto> inventoryInstanceDtos = new ArrayList<InventoryInstanceDto>();
		inventoryInstanceDtos.add(inventoryInstanceDto);
		
		final ProgressDialog progressDialog =  ProgressDialogUtil.createShowProgressDialog(context, "打印中");
		progressDialog.setCancelable(true);
		progressDialog.show();
 		
		inventoryInstanceService.increasePrintCount(context, progressDialog, inventoryInstanceDtos, new DataReceive<List<InventoryInstanceDto>>() {
			
			@Override
			public void onDataReceived(List<InventoryInstanceDto> data) {
				
				// Counts are updated and printing starts only for a non-empty reply; the progress
				// dialog is dismissed whenever this callback runs, even for a null or empty reply.
				if(data != null && data.size() > 0) {
					updateInventoryInstanceDtosPrintCount(data);
					// The cast fails unless the context is a MainActivity; the printer gets the
					// DTOs returned by the service, not the one sent.
					MainActivity mainActivity = (MainActivity) context;
					mainActivity.getBarCodePrinter().printInventoryInstance(data);
				}
				progressDialog.dismiss();
			}
		});
		
	}
	 
	/**
	 * For each returned DTO, copies its print count into the first row with an equal non-null id
	 * and stops searching; unmatched DTOs change nothing. The view is refreshed only when the
	 * returned list is non-null.
	 */
	public void updateInventoryInstanceDtosPrintCount(List<InventoryInstanceDto> dtos) {
		if(inventoryInstanceDtos != null && dtos != null) {
			for(InventoryInstanceDto dto : dtos) {
				for(InventoryInstanceDto inventoryInstanceDto : inventoryInstanceDtos) {
					if(inventoryInstanceDto.getId() != null && dto.getId() != null) {
						if(inventoryInstanceDto.getId().equals(dto.getId())) {
							inventoryInstanceDto.setPrintCount(dto.getPrintCount());
							break;
						}
					}
				}
			}
			
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Holder stored as the row view's tag so recycled rows skip findViewById.
	 */
	public final class Component {  
        public TextView noTextView; 
        public TextView createDateTextView;  
        public TextView packageCountTextView;  
        public Button printButton;
    } 
	
}
