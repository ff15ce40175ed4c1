/*
 * Lists material stock-out documents, one row per MaterialStockOutDto with its document number,
 * warehouse, project inventory and pick user. The row number continues across pages: updateRange
 * stores the current start and length, and getView adds start times length to the 1-based
 * position. Rows are appended and cleared through the adapter methods, which leave notifying the
 * view to the caller, and recycled rows reuse their Component holder from the view tag.
 */
package com.melneria.prodog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melneria.prodog.R;
import com.melneria.prodog.common.Range;
import com.melneria.prodog.model.xml.MaterialStockOutDto;

import java.util.ArrayList;
import java.util.List;

public class MaterialStockOutAdapter extends BaseAdapter {

	private static String TAG = MaterialStockOutAdapter.class
			.getName();
	private Context context;
	private LayoutInflater layoutInflater;
	List<MaterialStockOutDto> materialStockOutDtos;
	
	/**
	 * Owned by the adapter and changed only through updateRange; it is read on every getView call,
	 * so it has to be current before the page's rows are drawn.
	 */
	private Range range;
	
	public final class Component {
		public TextView noTextView;
		public TextView documentNoTextView;
		public TextView warehouseTextView;
		public TextView projectInventoryTextView;
		public TextView pickUserTextView;
	}

	public MaterialStockOutAdapter(Context context) {
		this.range = new Range();
		this.materialStockOutDtos = new ArrayList<MaterialStockOutDto>();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public List<MaterialStockOutDto> getMaterialStockOutDtos() {
		return materialStockOutDtos;
	}
	
	/**
	 * Copies start and length into the adapter's own Range instead of keeping the caller's object,
	 * so later edits to that object have no effect until updateRange is called again.
	 */
	public void updateRange(Range range){
		this.range.setLength(range.getLength());
		this.range.setStart(range.getStart());
	}

	public void addMaterialStockOutDtos(
			List<MaterialStockOutDto> materialStockOutDtos) {
		if (materialStockOutDtos != null) {
			this.materialStockOutDtos.addAll(materialStockOutDtos);
		}
	}

	public void clear() {
		this.materialStockOutDtos.clear();
	}

	@Override
	public int getCount() {
		return materialStockOutDtos.size();
	}

	@Override
	public Object getItem(int position) {
		return materialStockOutDtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return materialStockOutDtos.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Component holder = null;
		MaterialStockOutDto materialStockOutDto = materialStockOutDtos
				.get(position);
		if (convertView == null) {
			holder = new Component();
			convertView = layoutInflater.inflate(
					R.layout.listview_material_stockout, null);
			holder.noTextView = (TextView) convertView
					.findViewById(R.id.noTextView);

			holder.documentNoTextView = (TextView) convertView
					.findViewById(R.id.documentNoTextView);

			holder.warehouseTextView = (TextView) convertView
					.findViewById(R.id.warehouseTextView);
			
			holder.projectInventoryTextView = (TextView) convertView
					.findViewById(R.id.projectInventoryTextView);
			
			holder.pickUserTextView = (TextView) convertView
					.findViewById(R.id.pickUserTextView);


			convertView.setTag(holder);
		} else {
			holder = (Component) convertView.getTag();
		}
		

		// Example: start 2, length 20, position 0 shows 2 * 20 + 0 + 1 = 41, so start counts pages
		// of length rows, not rows.
		holder.noTextView.setText(String.valueOf(range.getStart() * range.getLength() + position + 1));
		holder.documentNoTextView.setText(materialStockOutDto.getDocumentNo());
		holder.warehouseTextView.setText(materialStockOutDto.getWarehouseName());
		holder.projectInventoryTextView.setText(materialStockOutDto.getProjectInventoryName());
		holder.pickUserTextView.setText(materialStockOutDto.getPickUser());


		return convertView;
	}
}
