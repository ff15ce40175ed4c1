/*
 * Holds a fixed list of ten menu entries and filters it by a list of permitted codes. Each entry
 * pairs a string code, a Chinese label, a drawable resource and the fragment class that entry
 * opens. The constructor fills the list once, in display order. getAuthoredMenuItems then walks
 * that list and keeps every entry whose code the caller supplies. So the caller's list decides
 * which entries appear, and the constructor decides their order.
 */
package com.melneria.prodog.fragment.common;

import com.melneria.prodog.R;
import com.melneria.prodog.fragment.ArrivalStockInFragment;
import com.melneria.prodog.fragment.InspectFragment;
import com.melneria.prodog.fragment.InspectRejectFragment;
import com.melneria.prodog.fragment.InspectRequestFragment;
import com.melneria.prodog.fragment.InspectStockInFragment;
import com.melneria.prodog.fragment.InventoryLifeFragment;
import com.melneria.prodog.fragment.MaterialStockOutFragment;
import com.melneria.prodog.fragment.PurchaseArrivalFragment;
import com.melneria.prodog.fragment.PurchaseOrderPrintFragment;
import com.melneria.prodog.fragment.StockMovmentFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MenuItemCache {
    private static String TAG = MenuItemCache.class.getName();
    /**
     * Filled only in the constructor and not changed afterwards, so its order is the order of
     * every filtered result.
     */
    private List<MenuItem> menuItemList = new ArrayList<MenuItem>();

    //编号对应菜单编码
    public MenuItemCache(){
        //1: 打印
        menuItemList.add(new MenuItem("1","打印", R.drawable.menu_item_order_print, PurchaseOrderPrintFragment.class));
        //2: 到货
        menuItemList.add(new MenuItem("2","到货", R.drawable.menu_item_arrival, PurchaseArrivalFragment.class));
        //3: 报检
        menuItemList.add(new MenuItem("3","报检", R.drawable.menu_item_inspect_request, InspectRequestFragment.class));
        //4: 检验
        menuItemList.add(new MenuItem("4","检验", R.drawable.menu_item_inspect, InspectFragment.class));
        //5: 不良品
        menuItemList.add(new MenuItem("5","不良品", R.drawable.menu_item_inspect_reject, InspectRejectFragment.class));
        //6: 到货入库
        menuItemList.add(new MenuItem("6","到货入库", R.drawable.menu_item_stockin, ArrivalStockInFragment.class));
        //7: 检验入库
        menuItemList.add(new MenuItem("7","检验入库", R.drawable.menu_item_stockin, InspectStockInFragment.class));
        //8: 出库
        menuItemList.add(new MenuItem("8","出库", R.drawable.menu_item_stockout, MaterialStockOutFragment.class));
        //9: 追踪
        menuItemList.add(new MenuItem("9","追踪", R.drawable.menu_item_asset_search, InventoryLifeFragment.class));
        //10: 移库
        menuItemList.add(new MenuItem("10","移库", R.drawable.menu_item_stockmove, StockMovmentFragment.class));
    }
    /**
     * Returns a new list on each call, so callers can change it without touching the cache, though
     * the MenuItem objects in it are the cached ones. A null argument throws NullPointerException
     * at contains.
     */
    public List<MenuItem> getAuthoredMenuItems(List<String> menuItemIds){
        List<MenuItem> authoredMenuItems = new ArrayList<MenuItem>();
        Iterator<MenuItem> menuItemIterator = menuItemList.iterator();
        while (menuItemIterator.hasNext()){
            MenuItem menuItem = menuItemIterator.next();
            String id = menuItem.getId();
            // List.contains matches by exact String equality, and the loop runs over the cache
            // rather than over menuItemIds. So ["9","2","2"] yields the entries whose getId() is
            // "2" and "9", in that order, each once.
            if(menuItemIds.contains(id)){
               authoredMenuItems.add(menuItem);
            }
        }
        return authoredMenuItems;
    }

}
