/*
 * Drives a load-more list of read-history cards with an editing mode for multi-select. convert
 * draws each card's badge, thumbnail, counts and selection tick, and writes the selection state
 * back into the CardRead. In editing mode a tap toggles selection; otherwise it opens the post. A
 * long press outside editing mode passes the record id to the delete listener. The isEditing and
 * isAllSelect flags are shared by every row, and changes to them reach the rows through
 * setList(getData()).
 */
package com.zalvora.far.subluego.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.postdetail.PostOneDetailActivity;
import com.zalvora.far.subluego.network.netSupport.data.CardRead;
import com.evvotec.ListHelper;

public class CardHistoryAdapter extends BaseQuickAdapter<CardRead, BaseViewHolder> implements LoadMoreModule {
    public CardHistoryAdapter() {
        super(R.layout.item_card_history, null);
    }

    /**
     * Both flags are read on every bind, so changing one has no visible effect until the rows are
     * bound again.
     */
    boolean isEditing = false;
    boolean isAllSelect = false;

    OnSelectAllListener mOnSelectAllListener;
    OnDeleteListener mOnDeleteListener;

    @Override
    protected void convert(BaseViewHolder holder, CardRead cardRead) {
        int type = cardRead.getType();
        //类型：1-图文 2-视频，其余类型不显示角标
        holder.setVisible(R.id.imageType, true);

        if (type == 1) {
            holder.setImageResource(R.id.imageType, R.mipmap.type_card_image);
        } else if (type == 2) {
            holder.setImageResource(R.id.imageType, R.mipmap.video_play_image);
        } else if (type == 3) {
            holder.setVisible(R.id.imageType, false);
        } else {
            holder.setVisible(R.id.imageType, false);
        }

        ImageView image = holder.getView(R.id.image);
        Glide.with(getContext()).load(cardRead.getThumbnailUrl())
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(12))).into(image);

        holder.setGone(R.id.selectTip, !isEditing);
        ImageView selectTip = holder.getView(R.id.selectTip);
        // While isAllSelect is set, every bound row is forced selected; otherwise the row's own
        // flag decides. The result is stored back into the item, so getAllSelectIds sees the same
        // state.
        if (cardRead.isSelect() || isAllSelect) {
            cardRead.setSelect(true);
            selectTip.setImageResource(R.mipmap.record_btn_select_s);
        } else {
            cardRead.setSelect(false);
            selectTip.setImageResource(R.mipmap.record_btn_select_n);
        }

        holder.setText(R.id.title, cardRead.getTextContent());
        holder.setText(R.id.watchCount, "" + cardRead.getReadNum());
        holder.setText(R.id.collectCount, "" + cardRead.getCollectNum());
        holder.setText(R.id.likeCount, "" + cardRead.getPraiseNum());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditing) {
                    cardRead.setSelect(!cardRead.isSelect());
                    // Deselecting a row clears the all-select flag. Selecting one leaves the flag
                    // false until the scan below finds every item selected, and that scan runs
                    // only when a select-all listener is registered.
                    isAllSelect = isAllSelect && cardRead.isSelect();
                    setData(holder.getLayoutPosition(), cardRead);
                    if (mOnSelectAllListener != null) {
                        isAllSelect = isAllSelectByCheckData();
                        mOnSelectAllListener.onSelectAll(isAllSelect);
                    }
                } else {
                    PostOneDetailActivity.launch(cardRead.getCardId());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener does not also
                // fire; in editing mode a long press does nothing.
                if (!isEditing) {
                    if (mOnDeleteListener != null) {
                        mOnDeleteListener.onDelete(cardRead.getId());
                    }
                }
                return true;
            }
        });
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
        // Rebinding every row shows or hides each selection tick to match the new mode.
        setList(getData());
    }

    private boolean isAllSelectByCheckData() {
        for (CardRead cardRead : getData()) {
            if (!cardRead.isSelect()) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllSelect() {
        return isAllSelect;
    }

    /**
     * Only the flag is cleared: item selections stay as they are and no rows are rebound, so ticks
     * already shown remain.
     */
    public void setUnAllSelect() {
        this.isAllSelect = false;
        if (mOnSelectAllListener != null) {
            mOnSelectAllListener.onSelectAll(false);
        }
    }

    public void setAllSelect(boolean allSelect) {
        isAllSelect = allSelect;
        // Item flags change and rows are rebound only when ListHelper.isValidCollection accepts
        // the data, but the listener hears the new state either way.
        if (ListHelper.isValidCollection(getData())) {
            if (allSelect) {
                for (CardRead cardRead : getData()) {
                    cardRead.setSelect(true);
                }
            } else {
                for (CardRead cardRead : getData()) {
                    cardRead.setSelect(false);
                }
            }
            setList(getData());
        }

        if (mOnSelectAllListener != null) {
            mOnSelectAllListener.onSelectAll(allSelect);
        }
    }

    public String getAllSelectIds() {
        StringBuilder sb = new StringBuilder();
        for (CardRead cardRead : getData()) {
            if (cardRead.isSelect()) {
                // Ids are joined with a trailing comma that is cut afterwards, so selected ids a
                // and b give "a,b"; with nothing selected the method returns null rather than an
                // empty string.
                sb.append(cardRead.getId() + ",");
            }
        }
        if (!TextUtils.isEmpty(sb)) {
            return sb.substring(0, sb.length() - 1);
        }
        return null;
    }

    public void setOnSelectAllListener(OnSelectAllListener onSelectAllListener) {
        mOnSelectAllListener = onSelectAllListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        mOnDeleteListener = onDeleteListener;
    }

    public interface OnSelectAllListener {
        void onSelectAll(boolean isAll);
    }

    public interface OnDeleteListener {
        void onDelete(String id);
    }
}
