/*
 * Fetches the synced organization list from the server and hands it to the caller's DataReceive. A
 * GsonAuthorizeRequest goes onto appContext's queue, so the method returns at once and the list
 * arrives later; failures go to a VolleyResponseError with a message. No sound plays and no tag is
 * set.
 */
package com.melneria.prodog.service;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.OrganizationDto;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class OrgnizationService {
	private AppContext appContext;

	public OrgnizationService(AppContext appContext) {
		this.appContext = appContext;
	}

	public void queryOrgnizations(Context context, final DataReceive<List<OrganizationDto>> dataReceive) {
		String ip = AndroidConfig.getWebServiceAddress(appContext, "/api/orgnizationResource/syncedOrgnization");


		// 监听服务器返回成功时的处理事件
		Response.Listener<List<OrganizationDto>> responseListenerSuccess = new Response.Listener<List<OrganizationDto>>() {
			@Override
			public void onResponse(List<OrganizationDto> dto) {
				dataReceive.onDataReceived(dto);
			}
		};

		// 服务器返回失败时的处理
		Response.ErrorListener responseListenerError = new VolleyResponseError("查询部门数据失败", appContext,
				context);

		// The TypeToken keeps List<OrganizationDto> at runtime so Gson builds OrganizationDto
		// objects. The body is null because this is a GET.
		GsonRequest<List<OrganizationDto>> stringRequest = new GsonAuthorizeRequest<List<OrganizationDto>>(appContext,
				Request.Method.GET, ip, null, new TypeToken<List<OrganizationDto>>() {
				}.getType(), responseListenerSuccess, responseListenerError);

		appContext.getRequestQueue().add(stringRequest);
	}
}
