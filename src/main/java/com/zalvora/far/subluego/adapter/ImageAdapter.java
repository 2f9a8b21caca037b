package com.zalvora.far.subluego.adapter;

import android.content.Context;

import java.util.List;

/**
 * Passes context and list to BaseAdapter and adds no behaviour of its own.
 */
public class ImageAdapter extends BaseAdapter {
    /**
     * @param context 上下文
     * @param myList  数据集合
     */
    public ImageAdapter(Context context, List myList) {
        super(context, myList);
    }

}
