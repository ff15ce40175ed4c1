/*
 * Shows a grid holding only the menu entries whose ids the role service returns, and on a tap
 * opens that entry's fragment class in the content frame. The grid's row data and menuItemList are
 * filled together in the same order, so a grid position indexes menuItemList directly. The grid
 * stays empty until the asynchronous role lookup returns.
 */
package com.melneria.prodog.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.melneria.prodog.R;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.fragment.common.MenuItem;
import com.melneria.prodog.fragment.common.MenuItemCache;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.RoleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuFragment extends Fragment {
	private static String TAG = MenuFragment.class.getName();
	private View view;
	
	private AppContext appContext;

	// view
	private GridView gridViewMenu;

	// 菜单缓存
	private MenuItemCache menuItemCache = new MenuItemCache();

	// 菜单选项列表
	private List<MenuItem> menuItemList = null;

	// role服务
	private RoleService roleService = null;

	// 界面处理
	private List<HashMap<String, Object>> data = null;
	private SimpleAdapter simpleAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_menu, container, false);
		findView();
		init();
		getActivity().getActionBar().setTitle("菜单");
		return view;
	}
	
	private void findView() {
		gridViewMenu = (GridView) view.findViewById(R.id.gridViewMenu);
	}

	private void init() {
		appContext = (AppContext) getActivity().getApplicationContext();
		data = new ArrayList<HashMap<String, Object>>();
		// The two keys in each data map are bound in order to the image view and the text view of
		// item_menu.
		simpleAdapter = new SimpleAdapter(getActivity(), data,
				R.layout.item_menu, new String[] { "ItemImageView",
						"ItemTextView" }, new int[] { R.id.ItemImageView,
						R.id.ItemTextView });
		gridViewMenu.setAdapter(simpleAdapter);
		gridViewMenu.setOnItemClickListener(itemOnClickListener);
		roleService = new RoleService((AppContext) getActivity()
				.getApplicationContext());
		// Asynchronous; a null list leaves the menu empty.
		roleService.resetAccessRole(getActivity(),
				new DataReceive<List<String>>() {
					@Override
					public void onDataReceived(List<String> menuItemIds) {
						if (menuItemIds != null) {
							refreshMenu(menuItemIds);
						}
					}
				});
	}

	/**
	 * Entries are appended in the order getAuthoredMenuItems returns, which keeps the grid
	 * position aligned with the menuItemList index.
	 */
	public void refreshMenu(List<String> menuItemIds) {// 刷新菜单
		menuItemList = menuItemCache
				.getAuthoredMenuItems(menuItemIds);
		for (MenuItem menuItem : menuItemList) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("ItemImageView", menuItem.getImageDrawable());
			item.put("ItemTextView", menuItem.getMenuName());
			data.add(item);
		}
		simpleAdapter.notifyDataSetChanged();// 刷新
	}

	private AdapterView.OnItemClickListener itemOnClickListener = new AdapterView.OnItemClickListener() {

		// 当菜单项被点击时
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Log.d(TAG, "click: " + position);
			Fragment fragment = null;

			MenuItem menuItem = menuItemList.get(position);
			// Without a token no fragment is created, so the tap does nothing.
			if (appContext.getToken()!=null) {
				// 已登录时创建对应的Fragment
				try {
					Class fragementClass = menuItem.getFragmentClass();
					// Reflection needs an accessible no-argument constructor; if creation fails,
					// the stack trace is printed and fragment stays null, so no transaction runs.
					fragment = (Fragment) fragementClass.newInstance();
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}

			if (fragment != null) {
				FragmentManager fm = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				Bundle args = new Bundle();
				// An empty Bundle is attached, so the target fragment's getArguments is not null
				// but holds no values.
				fragment.setArguments(args);
				// 替换
				ft.replace(R.id.fl_content, fragment, TAG);
				// Adding to the back stack lets the Back button return to this menu.
				ft.addToBackStack(null);
				ft.commit();
			}
			
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
