/*
 * Lists purchase order lines with inventory name, code, quantity and two print-related counts
 * taken from each PurchaseOrderLineDto. Lines are appended with addPurchaseOrderLineDtos and
 * removed with clear, and the getter returns the live ArrayList; none of these notify the view.
 * Unlike the other adapters here, rows carry no running number, and getView fetches the DTO only
 * after the holder is ready.
 */
package com.melneria.prodog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melneria.prodog.R;
import com.melneria.prodog.model.xml.PurchaseOrderLineDto;
import com.melneria.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderLineAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<PurchaseOrderLineDto> purchaseOrderLineDtos;

	public final class Component {
		public TextView inventoryNameTextView;
		public TextView inventoryCodeTextView;
		public TextView quantityTextView;
		public TextView packageQuantityTextView;
		public TextView printQuantityTextView;
	}

	public PurchaseOrderLineAdapter(Context context) {
		this.purchaseOrderLineDtos = new ArrayList<PurchaseOrderLineDto>();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the ArrayList the adapter itself uses, so anything the caller adds or removes
	 * through it changes what getCount and getView see.
	 */
	public ArrayList<PurchaseOrderLineDto> getPurchaseOrderLineDtos() {
		return purchaseOrderLineDtos;
	}

	public void addPurchaseOrderLineDtos(
			List<PurchaseOrderLineDto> purchaseOrderLineDtos) {
		if (purchaseOrderLineDtos != null) {
			this.purchaseOrderLineDtos.addAll(purchaseOrderLineDtos);
		}
	}

	public void clear() {
		this.purchaseOrderLineDtos.clear();
	}

	@Override
	public int getCount() {
		return purchaseOrderLineDtos.size();
	}

	@Override
	public Object getItem(int position) {
		return purchaseOrderLineDtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the DTO's id, so a line keeps its id when other lines are added before it.
		return purchaseOrderLineDtos.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Component holder = null;
		// A new row is inflated without a parent and its five TextViews are cached in a Component
		// set as the tag; a recycled row takes that holder back.
		if (convertView == null) {
			holder = new Component();
			convertView = layoutInflater.inflate(
					R.layout.listview_purchase_order_line, null);

			holder.inventoryNameTextView = (TextView) convertView
					.findViewById(R.id.inventoryNameTextView);

			holder.inventoryCodeTextView = (TextView) convertView
					.findViewById(R.id.inventoryCodeTextView);

			holder.quantityTextView = (TextView) convertView
					.findViewById(R.id.quantityTextView);
			
			holder.printQuantityTextView = (TextView) convertView
					.findViewById(R.id.printQuantityTextView);

			holder.packageQuantityTextView = (TextView) convertView
					.findViewById(R.id.packageQuantityTextView);

			convertView.setTag(holder);
		} else {
			holder = (Component) convertView.getTag();
		}

		PurchaseOrderLineDto dto = purchaseOrderLineDtos.get(position);
		ViewUtil.setTextViewContenxt(holder.inventoryNameTextView,
				dto.getInventoryName());

		ViewUtil.setTextViewContenxt(holder.inventoryCodeTextView,
				dto.getInventoryCode());

		ViewUtil.setTextViewContenxt(holder.quantityTextView, dto.getQuantity());

		ViewUtil.setTextViewContenxt(holder.packageQuantityTextView,
				dto.getPrintQuantity());
		
		ViewUtil.setTextViewContenxt(holder.printQuantityTextView,
				dto.getPrintedQuantity());

		return convertView;
	}
}
