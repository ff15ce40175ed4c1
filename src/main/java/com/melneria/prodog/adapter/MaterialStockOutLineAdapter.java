/*
 * Shows the lines of a material stock-out, one row per MaterialStockOutLineDto with inventory name
 * and code, project and component inventory names, required quantity and picked quantity. Rows
 * whose pick is finished are tinted green and the rest are left transparent. getDtoById lets a
 * caller find a line by id in the live list, and the caller must notify the view after using the
 * add and clear methods. Row views are recycled with the Component holder kept in the tag.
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
import com.melneria.prodog.model.xml.MaterialStockOutLineDto;
import com.melneria.util.ViewUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MaterialStockOutLineAdapter extends BaseAdapter {
	private static String TAG = MaterialStockOutLineAdapter.class
			.getName();
	private Context context;
	private LayoutInflater layoutInflater;
	List<MaterialStockOutLineDto> materialStockOutLineDtos;

	/**
	 * Holds the seven TextViews of a row, found once when the row is inflated.
	 */
	public final class Component {
		public TextView noTextView;
		public TextView inventoryNameTextView;
		public TextView inventoryCodeTextView;
		public TextView projectInventoryTextView;
		public TextView componentInventoryTextView;
		public TextView quantityTextView;
		public TextView pickUpQuantityTextView;
	}

	public MaterialStockOutLineAdapter(Context context) {
		this.materialStockOutLineDtos = new ArrayList<MaterialStockOutLineDto>();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public List<MaterialStockOutLineDto> getDtos() {
		return materialStockOutLineDtos;
	}
	
	/**
	 * Walks the list with an iterator and returns the first line whose id equals the argument, or
	 * null when nothing matches; a null argument matches no line.
	 */
	public MaterialStockOutLineDto getDtoById(Long id) {
		if (materialStockOutLineDtos != null) {
			Iterator<MaterialStockOutLineDto> iterator = materialStockOutLineDtos
					.iterator();
			while (iterator.hasNext()) {
				MaterialStockOutLineDto dto = iterator.next();
				if (dto.getId().equals(id)) {
					return dto;
				}
			}
		}

		return null;
	}

	/**
	 * Appends after the existing lines; a null list is ignored.
	 */
	public void addMaterialStockOutLineDtos(
			List<MaterialStockOutLineDto> materialStockOutLineDtos) {
		if (materialStockOutLineDtos != null) {
			this.materialStockOutLineDtos.addAll(materialStockOutLineDtos);
		}
	}

	public void clear() {
		this.materialStockOutLineDtos.clear();
	}

	@Override
	public int getCount() {
		return materialStockOutLineDtos.size();
	}

	@Override
	public Object getItem(int position) {
		return materialStockOutLineDtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return materialStockOutLineDtos.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Component holder = null;
		MaterialStockOutLineDto dto = materialStockOutLineDtos
				.get(position);
		if (convertView == null) {
			holder = new Component();
			convertView = layoutInflater.inflate(
					R.layout.listview_material_stockoutline, null);
			holder.noTextView = (TextView) convertView
					.findViewById(R.id.noTextView);

			holder.inventoryNameTextView = (TextView) convertView
					.findViewById(R.id.inventoryNameTextView);

			holder.inventoryCodeTextView = (TextView) convertView
					.findViewById(R.id.inventoryCodeTextView);

			holder.projectInventoryTextView = (TextView) convertView
					.findViewById(R.id.projectInventoryTextView);

			holder.componentInventoryTextView = (TextView) convertView
					.findViewById(R.id.componentInventoryTextView);

			holder.quantityTextView = (TextView) convertView
					.findViewById(R.id.quantityTextView);

			holder.pickUpQuantityTextView = (TextView) convertView
					.findViewById(R.id.pickUpQuantityTextView);

			convertView.setTag(holder);
		} else {
			holder = (Component) convertView.getTag();
		}

		// Row numbers are 1-based and start at 1 in every list, unlike the page-offset numbering
		// in MaterialStockOutAdapter.
		holder.noTextView.setText(String.valueOf(position + 1));
		holder.inventoryNameTextView.setText(dto.getInventoryName());
		holder.inventoryCodeTextView.setText(dto.getInventoryCode());
		holder.projectInventoryTextView.setText(dto.getProjectInventoryName());
		holder.componentInventoryTextView.setText(dto
				.getComponentInventoryName());
		
		// Setting null in the else branch clears the text a recycled row still holds from its
		// previous line.
		if(dto.getQuantity() != null){
			holder.quantityTextView.setText(dto.getQuantity().toString());
		}else{
			holder.quantityTextView.setText(null);
		}
		ViewUtil.setTextViewContenxt(holder.pickUpQuantityTextView,
				dto.getPickedQuantity());

		// Both branches set a color so a reused row does not keep the green of a finished line it
		// showed before.
		if(dto.isPickFinish()){
			convertView.setBackgroundColor(Color.GREEN);
		}else{
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}
}
