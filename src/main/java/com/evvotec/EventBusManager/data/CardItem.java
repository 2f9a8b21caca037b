package com.evvotec.EventBusManager.data;

import com.zalvora.far.subluego.bean.PostBean;

/**
 * Event payload of a post changed on a detail screen: the post, its position in the list it was
 * opened from, and a code telling which list that was.
 */
public class CardItem {
    int position;
    int from;
    PostBean.ModelBean bean;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public PostBean.ModelBean getBean() {
        return bean;
    }

    public void setBean(PostBean.ModelBean bean) {
        this.bean = bean;
    }
}
