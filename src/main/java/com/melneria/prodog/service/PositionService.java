/*
 * Answers barcode questions about storage positions against the position list that
 * appContext.getPositionDtos returns, and fetches a position list from the server. The lookups
 * only read that list. queryPositions only hands what it fetches to its callback and does not
 * store it in appContext.
 */
package com.melneria.prodog.service;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.PositionDto;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class PositionService {
	private AppContext appContext;

	public PositionService(AppContext appContext) {
		this.appContext = appContext;
	}

	/**
	 * Scans linearly and stops at the first position whose barcode equals the given one. A null
	 * barcode, a null list or no match gives false.
	 */
	public boolean isLocationBarCode(String barCode) {
		boolean result = false;
		List<PositionDto> positionDtos = appContext.getPositionDtos();
		if (barCode != null && positionDtos != null) {
			for (PositionDto positionDto : positionDtos) {
				if (positionDto.getPositionBarCode() != null && positionDto.getPositionBarCode().equals(barCode)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Uses the same scan but returns the first matching position, so with duplicate barcodes the
	 * earliest one wins. It returns null when nothing matches.
	 */
	private PositionDto getPositionDto(String barCode) {
		PositionDto result = null;
		List<PositionDto> positionDtos = appContext.getPositionDtos();
		if (barCode != null && positionDtos != null) {
			for (PositionDto positionDto : positionDtos) {
				if (positionDto.getPositionBarCode() != null && positionDto.getPositionBarCode().equals(barCode)) {
					result = positionDto;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Both barcodes must resolve to positions with non-null warehouse ids that are equal. For
	 * example, two positions both in warehouse 5 give true. An unknown barcode, or a position
	 * without a warehouse id, gives false. The same barcode passed twice gives true when its
	 * warehouse id is set.
	 */
	public boolean isSameWarehouse(String barCode1, String barCode2) {
		boolean result = false;
		
		PositionDto positionDto1 = getPositionDto(barCode1);
		PositionDto positionDto2 = getPositionDto(barCode2);
		
		if (positionDto1 != null && positionDto2 != null
				&& positionDto1.getWarehouseId() != null
				&& positionDto2.getWarehouseId() != null
				&& positionDto1.getWarehouseId().equals(positionDto2.getWarehouseId())) {
			result = true;
		}
		return result;
	}

	public void queryPositions(Context context, final DataReceive<List<PositionDto>> dataReceive) {
		String ip = AndroidConfig.getWebServiceAddress(appContext, "/api/positionResource");

		// 监听服务器返回成功时的处理事件
		Response.Listener<List<PositionDto>> responseListenerSuccess = new Response.Listener<List<PositionDto>>() {
			@Override
			public void onResponse(List<PositionDto> dto) {
				dataReceive.onDataReceived(dto);
			}
		};

		// 服务器返回失败时的处理
		Response.ErrorListener responseListenerError = new VolleyResponseError("查询货位数据失败", appContext,
				context);

		// The TypeToken keeps the element type so Gson builds PositionDto objects from the reply.
		GsonRequest<List<PositionDto>> request = new GsonAuthorizeRequest<List<PositionDto>>(appContext,
				Request.Method.GET, ip, null, new TypeToken<List<PositionDto>>() {
				}.getType(), responseListenerSuccess, responseListenerError);

		appContext.getRequestQueue().add(request);
	}
}
