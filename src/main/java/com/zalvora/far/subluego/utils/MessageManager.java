/*
 * Static helpers that drive the unread badges for notices and interactions through one shared
 * MessageRequest, broadcasting results with EventManager. Notice state is a per-user Tip record
 * holding the create time of the last notice seen. getNoticeTip posts true only when the fetched
 * list has a newer time than the stored one. hideNoticeTip stores the fetched time and posts
 * false. Interaction counts are not stored here and are forwarded as they arrive.
 */
package com.zalvora.far.subluego.utils;

import com.zalvora.far.subluego.bean.Notice;
import com.zalvora.far.subluego.bean.persist.Tip;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.request.MessageRequest;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.evvotec.DateUtil;
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.ListHelper;

import java.text.ParseException;
import java.util.List;

public class MessageManager {


    static MessageRequest sMessageRequest = new MessageRequest();

    public static void hideNoticeTip() {
        sMessageRequest.getNoticeList(new OnModelCallBack<List<Notice>>() {
            @Override
            public void onResponse(List<Notice> data) {

                long lastTime = 0;
                if (ListHelper.isValidCollection(data)) {
                    // Takes the create time of the last element in the list. An invalid list or an
                    // unparseable date leaves lastTime at 0.
                    Notice lastNotice = data.get(data.size() - 1);
                    try {
                        lastTime = DateUtil.dateToLong(lastNotice.getCreateTime(), null);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                Tip tip = Tip.findData(SpUtilSup.getUid());
                if (tip == null) {
                    tip = new Tip();
                }
                // Overwrites the stored time even when the fetched time is 0, so an empty list
                // resets it.
                tip.setLastNoticeTime(lastTime);
                tip.save();

                EventManager.post(EventType.MESSAGE_NOTICE_UNREAD_COUNT, false);
            }
        });
    }

    public static void hideInteractionTip() {
        // No request is made: the badge is cleared locally by posting a count of 0.
        EventManager.post(EventType.MESSAGE_INTERACTION_UNREAD_COUNT, 0);
    }


    public static void readAllInteraction(OnAllReadListener listener) {
        sMessageRequest.allMessageAlreadyRead(new OnModelCallBack<Boolean>() {
            @Override
            public void onResponse(Boolean data) {
                // The listener is called only when the server reports true. On false, nothing is
                // called back.
                if (data) {
                    listener.onAllReadComplete();
                }
            }
        });

    }

    public static void getInteractionTip() {
        sMessageRequest.getMessageNotRead(new OnModelCallBack<Integer>() {
            @Override
            public void onResponse(Integer data) {

                EventManager.post(EventType.MESSAGE_INTERACTION_UNREAD_COUNT, data);
            }
        });

    }


    public static void getNoticeTip() {
        sMessageRequest.getNoticeList(new OnModelCallBack<List<Notice>>() {
            @Override
            public void onResponse(List<Notice> data) {

                long lastTime = 0;
                if (ListHelper.isValidCollection(data)) {
                    Notice lastNotice = data.get(data.size() - 1);
                    try {
                        lastTime = DateUtil.dateToLong(lastNotice.getCreateTime(), null);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                Tip tip = Tip.findData(SpUtilSup.getUid());
                if (tip == null) {
                    tip = new Tip();
                }

                // For example, a stored 1000 and a fetched 2000 save 2000 and post true. Calling
                // again then finds the times equal and posts false.
                if (tip.getLastNoticeTime() < lastTime) {
                    tip.setLastNoticeTime(lastTime);
                    tip.save();
                    EventManager.post(EventType.MESSAGE_NOTICE_UNREAD_COUNT, true);
                } else {
                    EventManager.post(EventType.MESSAGE_NOTICE_UNREAD_COUNT, false);
                }
            }
        });

    }


    public interface OnAllReadListener {
        void onAllReadComplete();
    }

}
