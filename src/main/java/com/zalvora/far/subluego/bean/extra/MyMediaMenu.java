/*
 * Builds the three media counter tiles for photos, videos and logs, each with a label, a count
 * held as text, an icon and an empty url. getList creates the tiles with every count set to "0".
 * updateList rebuilds them and writes in the counts by position.
 */
package com.zalvora.far.subluego.bean.extra;

import android.content.Context;

import com.zalvora.far.subluego.R;

import java.util.ArrayList;
import java.util.List;

public class MyMediaMenu {

    String menu;
    /**
     * Count is kept as text for display, and getList starts it at "0".
     */
    String count;
    int mipmapId;
    String url;

    public MyMediaMenu(String menu, String count, int mipmapId, String url) {
        this.menu = menu;
        this.count = count;
        this.mipmapId = mipmapId;
        this.url = url;
    }

    /**
     * 加载展示菜单列表
     */
    public static List<MyMediaMenu> getList(Context context) {
        List<MyMediaMenu> menuList = new ArrayList<>();
        menuList.add(new MyMediaMenu(context.getString(R.string.photo), "0", R.mipmap.img_photo, ""));
        menuList.add(new MyMediaMenu(context.getString(R.string.video_card), "0", R.mipmap.img_video, ""));
        menuList.add(new MyMediaMenu(context.getString(R.string.record_log), "0", R.mipmap.img_log, ""));
        return menuList;
    }

    public static List<MyMediaMenu> updateList(Context context, List<Integer> count) {
        // Starts from a fresh getList, so labels and icons are rebuilt on every update. The loop
        // runs over the three tiles, so count needs at least three values in the order photo,
        // video, log. For example, [5, 2, 0] gives "5", "2", "0". A shorter list throws
        // IndexOutOfBoundsException, and a null element becomes "null".
        List<MyMediaMenu> menuList = getList(context);
        for (int i = 0; i < menuList.size(); i++) {
            menuList.get(i).setCount(count.get(i) + "");
        }
        return menuList;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getMipmapId() {
        return mipmapId;
    }

    public void setMipmapId(int mipmapId) {
        this.mipmapId = mipmapId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
