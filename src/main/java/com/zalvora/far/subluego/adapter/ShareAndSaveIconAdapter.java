/*
 * Binds a list of share and action entries to icon tiles. Each entry's name is compared with the
 * ShareIconName constants to pick a mipmap image, and a tap on the tile's click area passes the
 * position to the item click listener held by the base adapter.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.ShareIconBean;
import com.zalvora.far.subluego.constant.ShareIconName;

import java.util.ArrayList;
import java.util.List;

public class ShareAndSaveIconAdapter extends BaseAdapter<ShareIconBean> {
    private Context mcontext;
    private List<ShareIconBean> iconlist = new ArrayList<>();

    public ShareAndSaveIconAdapter(Context context, List<ShareIconBean> list) {
        super(context, list);
        mcontext = context;
        // Binding reads names from this list, while getItemCount reads the base adapter's
        // getList().
        iconlist = list;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getView(parent, R.layout.item_icon_image);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        String icon_name_string = iconlist.get(position).getName();
        ImageView icon_image = (ImageView) holder.getView(R.id.icon_image);
        LinearLayout click_layout = (LinearLayout) holder.getView(R.id.click_layout);
        // An empty or unmatched name sets no image on the tile.
        if (!TextUtils.isEmpty(icon_name_string)){
            if ( icon_name_string.equals(ShareIconName.facebook)){
                icon_image.setImageResource(R.mipmap.share_btn_facebook);
            }else if ( icon_name_string.equals(ShareIconName.ins)){
                icon_image.setImageResource(R.mipmap.share_btn_ins);
            }else if ( icon_name_string.equals(ShareIconName.weixinfriend)){
                icon_image.setImageResource(R.mipmap.share_btn_wechat);
            }else if ( icon_name_string.equals(ShareIconName.weixincircle)){
                icon_image.setImageResource(R.mipmap.share_btn_circle);
            }else if ( icon_name_string.equals(ShareIconName.savetolocal)){
                icon_image.setImageResource(R.mipmap.share_btn_down);
            }else if ( icon_name_string.equals(ShareIconName.reportpost)){
                icon_image.setImageResource(R.mipmap.share_btn_report);
            }else if ( icon_name_string.equals(ShareIconName.deletepost)){
                icon_image.setImageResource(R.mipmap.delete_card_icon);
            }
        }

        // The listener receives the position captured at bind time.
        click_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClickListener(v, position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // Both branches return the list size; an empty list gives zero items.
        if (getList().size() == 0) {
            return 0;
        } else {
            return getList().size();
        }
    }

}
