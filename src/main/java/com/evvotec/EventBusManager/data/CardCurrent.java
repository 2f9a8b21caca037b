/*
 * Holds a list position, a list of PostBean.ModelBean entries and a page index that starts at 0.
 * Each value is read and replaced only through its plain getter and setter, with no checks.
 */
package com.evvotec.EventBusManager.data;

import com.zalvora.far.subluego.bean.PostBean;

import java.util.List;

public class CardCurrent {
    int position;
    List<PostBean.ModelBean> cardList;
    int pageIndex = 0;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public List<PostBean.ModelBean> getCardList() {
        return cardList;
    }

    public void setCardList(List<PostBean.ModelBean> cardList) {
        this.cardList = cardList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
