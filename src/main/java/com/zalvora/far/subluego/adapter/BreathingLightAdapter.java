/*
 * Lists light colour groups. Each row tints three light icons with its group's RGB values and
 * highlights the row whose index equals StartUseDeviceActivity.grop. getView inflates rows once
 * and recycles them through a ViewHolder tag, and it restores or clears the highlight background
 * on every bind.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.StartUseDeviceActivity;
import com.zalvora.far.subluego.bean.GetBreathingLightList;

import java.util.List;

public class BreathingLightAdapter extends android.widget.BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<GetBreathingLightList.ModelBean> model;
    /**
     * Holds the holder of the row bound most recently; getView reassigns it on every call, so it
     * carries nothing from one row to another.
     */
    ViewHolder holder = null;

    public BreathingLightAdapter(Context context, List<GetBreathingLightList.ModelBean> model) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_breathing_light, null);
            holder.img_lightOne = (ImageView) convertView.findViewById(R.id.img_lightOne);
            holder.img_lightTwo = (ImageView) convertView.findViewById(R.id.img_lightTwo);
            holder.img_lightThree = (ImageView) convertView.findViewById(R.id.img_lightThree);
            holder.lin_select_box = (LinearLayout) convertView.findViewById(R.id.lin_select_box);
            // The layout's own background is saved once at inflate time, before any bind can null
            // it, so a recycled row that lost its background can get the highlight back later.
            holder.selectBackground = holder.lin_select_box.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each model must carry at least three colour entries: indexes 0, 1 and 2 feed the first,
        // second and third icon, and a shorter list makes get throw.
        holder.img_lightOne.setColorFilter(Color.rgb(model.get(position).getColor().get(0).getR(),
                model.get(position).getColor().get(0).getG(),
                model.get(position).getColor().get(0).getB()));
        holder.img_lightTwo.setColorFilter(Color.rgb(model.get(position).getColor().get(1).getR(),
                model.get(position).getColor().get(1).getG(),
                model.get(position).getColor().get(1).getB()));
        holder.img_lightThree.setColorFilter(Color.rgb(model.get(position).getColor().get(2).getR(),
                model.get(position).getColor().get(2).getG(),
                model.get(position).getColor().get(2).getB()));
        // the selected group keeps its layout background
        if (!StartUseDeviceActivity.grop.equals(position)) {
            // Clearing the background removes the highlight from rows outside the selected group,
            // including recycled rows that were highlighted before; equals compares grop with the
            // boxed position.
            holder.lin_select_box.setBackground(null);
        } else {
            holder.lin_select_box.setBackground(holder.selectBackground);
        }
        return convertView;
    }

    public final class ViewHolder {
        ImageView img_lightOne;
        ImageView img_lightTwo;
        ImageView img_lightThree;
        LinearLayout lin_select_box;
        Drawable selectBackground;
    }
}
