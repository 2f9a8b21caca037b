/*
 * Builds fixed lists of menu entries, each pairing a display label with either an icon resource id
 * or a string id that is returned when the entry is chosen. The static factories read labels from
 * string resources, using either the Context passed in or the application-wide
 * BaseApplication.mContext. Each call returns a new ArrayList, so a caller can change its list
 * without affecting other callers. The label-only constructor sets mipmapId to -1, and the
 * label-and-id constructor leaves it at 0.
 */
package com.zalvora.far.subluego.bean.extra;

import android.content.Context;

import com.appConfig.Constants;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于回显菜单，以及如"我的--菜单显示"和弹框展示id以及菜单id返回。
 */
@SuppressWarnings("WeakerAccess")
public class DefaultMenu {

    /**
     * Label text shown for the entry.
     */
    String menu;
    /**
     * Icon resource id: -1 for label-only entries, 0 for entries built with the label-and-id
     * constructor.
     */
    int mipmapId;
    /**
     * Key handed back when the entry is picked; it stays null unless the label-and-id constructor
     * or setId sets it.
     */
    String id;

    public DefaultMenu(String menu, int mipmapId) {
        this.menu = menu;
        this.mipmapId = mipmapId;
    }

    public DefaultMenu(String menu) {
        this.menu = menu;
        this.mipmapId = -1;
    }

    public DefaultMenu(String menu, String id) {
        this.menu = menu;
        this.id = id;
    }

    /**
     * 加载展示菜单列表
     */
    public static List<DefaultMenu> getMyMenu(Context context) {
        // Entries keep insertion order, so a position in the returned list identifies the menu
        // item, and reordering these adds changes that mapping.
        List<DefaultMenu> menuList = new ArrayList<>();
        menuList.add(new DefaultMenu(context.getString(R.string.my_collect), R.mipmap.ic_collect));
        menuList.add(new DefaultMenu(context.getString(R.string.my_scan_history), R.mipmap.ic_history));
        menuList.add(new DefaultMenu(context.getString(R.string.ixnedex_market), R.mipmap.ic_store));
        menuList.add(new DefaultMenu(context.getString(R.string.tech_help), R.mipmap.ic_server));
        menuList.add(new DefaultMenu(context.getString(R.string.device_help), R.mipmap.ic_device_help));
        menuList.add(new DefaultMenu(context.getString(R.string.device_advise), R.mipmap.ic_suggest));
        menuList.add(new DefaultMenu(context.getString(R.string.problem_feedback), R.mipmap.ic_question));
        return menuList;
    }

    public static List<DefaultMenu> getLogMenu() {
        // Reads the application-wide context instead of taking a parameter, so this works only
        // after BaseApplication.mContext has been set.
        Context mContext = BaseApplication.mContext;
        List<DefaultMenu> menuList = new ArrayList<>();
        // Label-only entries, so each has mipmapId -1, and the list ends with the cancel item.
        menuList.add(new DefaultMenu(mContext.getString(R.string.post_tv)));
        menuList.add(new DefaultMenu(mContext.getString(R.string.edit)));
        menuList.add(new DefaultMenu(mContext.getString(R.string.share)));
        menuList.add(new DefaultMenu(mContext.getString(R.string.setPublic)));
        menuList.add(new DefaultMenu(mContext.getString(R.string.deleteLog)));
        menuList.add(new DefaultMenu(mContext.getString(R.string.cancel)));
        return menuList;
    }

    public static List<DefaultMenu> getDeviceSeriesMenu() {
        List<DefaultMenu> menuList = new ArrayList<>();
        // Adds one label-only entry per name in Constants.sDEVICE_NAME_ARRAY, in array order, so
        // an empty array gives an empty list.
        for (String deviceName : Constants.sDEVICE_NAME_ARRAY) {
            menuList.add(new DefaultMenu(deviceName));
        }
        return menuList;
    }

    public static List<DefaultMenu> getDeviceHelpMenu() {
        Context mContext = BaseApplication.mContext;
        List<DefaultMenu> menuList = new ArrayList<>();
        menuList.add(new DefaultMenu(mContext.getString(R.string.userManual), R.mipmap.ic_user_manual));
        menuList.add(new DefaultMenu(mContext.getString(R.string.videoTutorial), R.mipmap.ic_video_tutorial));
        menuList.add(new DefaultMenu(mContext.getString(R.string.FAQ), R.mipmap.ic_faq));
        return menuList;
    }

    /**
     * 自定义设备名
     */
    public static List<DefaultMenu> getDeviceTypeMenu() {
        // The label and the returned id differ for some entries: "MixPro" maps to "oldMixPro" and
        // "Navbow" maps to "mixPro". Code that matches a device type must therefore compare getId,
        // not getMenu.
        List<DefaultMenu> menuList = new ArrayList<>();
        menuList.add(new DefaultMenu("Mix", "mix"));
        menuList.add(new DefaultMenu("MixPro", "oldMixPro"));
        menuList.add(new DefaultMenu("Swii", "swii"));
        menuList.add(new DefaultMenu("Navbow", "mixPro"));
        menuList.add(new DefaultMenu("H1", "h1"));
        menuList.add(new DefaultMenu("Tini", "tini"));
        return menuList;
    }


    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public int getMipmapId() {
        return mipmapId;
    }

    public void setMipmapId(int mipmapId) {
        this.mipmapId = mipmapId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
