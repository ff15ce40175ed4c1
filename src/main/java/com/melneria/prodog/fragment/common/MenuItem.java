/*
 * Immutable: all four values are fixed by the constructor and there are no setters, so a menu list
 * can be built once and shared. fragmentClass is a raw Class, so nothing here checks what type it
 * names.
 */
package com.melneria.prodog.fragment.common;

/**
 * One entry of the main menu: id matched against the role's menu ids, label, icon and the
 * fragment it opens.
 */
public class MenuItem {
    private String id;
    private String menuName;
    private int imageDrawable;
    private Class fragmentClass;

    public MenuItem(String id, String menuName, int imageDrawable, Class fragmentClass) {
        this.id = id;
        this.menuName = menuName;
        this.imageDrawable = imageDrawable;
        this.fragmentClass = fragmentClass;
    }

    public String getId() {
        return id;
    }

    public String getMenuName() {
        return menuName;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public Class getFragmentClass() {
        return fragmentClass;
    }
}
