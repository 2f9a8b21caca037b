/*
 * Pairs an icon resource id with a label for one menu entry. getDefaultMenu builds four entries,
 * back, OK, up and down, each with the launcher icon.
 */
package com.ixnedex.phoneshell.photoAlbumPreview;

import com.ixnedex.phoneshell.R;

import java.util.ArrayList;
import java.util.List;

public class Menu {
     int resId;
     String menu;

    /**
     * Each call builds a new list, so a caller can change its copy without affecting other
     * callers.
     */
    public static List<Menu> getDefaultMenu() {
        List<Menu> menus = new ArrayList<>();
        menus.add(new Menu(R.mipmap.ic_launcher, "返回"));
        menus.add(new Menu(R.mipmap.ic_launcher, "OK"));
        menus.add(new Menu(R.mipmap.ic_launcher, "上"));
        menus.add(new Menu(R.mipmap.ic_launcher, "下"));
        return menus;
    }

    public Menu(int resId, String menu) {
        this.resId = resId;
        this.menu = menu;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }
}
