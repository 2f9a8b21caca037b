/*
 * Turns each app-level call into one asynchronous HTTP request. A method picks an HTTP method
 * constant, a URL (a constant from the implemented interfaces, a CardRequest field or a literal)
 * and a reply target, then packs them with the caller's params map into an HttpRequest for the
 * thread pool. Handler-based methods wrap the caller's Handler in an HttpEventHandler tagged with
 * an event code, so one Handler can sort out several replies. The OnModelCallBack-based methods
 * all go through request(), which wraps the callback in HttpEventHandlerSup instead. No method
 * returns a value, so replies reach the caller only through the Handler or callback it passed in.
 */
package com.zalvora.far.subluego.network;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.NimAccount;
import com.zalvora.far.subluego.bean.ReportList;
import com.zalvora.far.subluego.network.netSupport.data.User;
import com.zalvora.far.subluego.network.netSupport.HttpEventHandlerSup;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.request.CardRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing Urls and HttpMethod lets unqualified names such as GET, POST, BAIDUGET and the
 * EVENT_... URL constants resolve through those interfaces. The HttpEventHandler.EVENT_... names,
 * always written qualified below, are the separate event codes, even where the two share a name.
 */
public class HttpConnectionManager implements Urls, HttpMethod {

    /**
     * Must stay volatile for the double-checked locking in getManager(). Without it, a thread
     * could see a non-null reference before the constructor's writes to the new instance are
     * visible to it.
     */
    private static volatile HttpConnectionManager mManager = null;
    /**
     * Static, so every constructor call overwrites it, and the most recently constructed instance
     * decides the Context that all instances pass to HttpRequest.
     */
    private static Context mContext;
    /**
     * Serves only as the monitor for getManager()'s creation block. It is not final, so
     * reassigning it would let two threads lock different objects.
     */
    private static Object synObject = new Object();
    /**
     * Set once in the constructor; every request method hands its task to this object.
     */
    private ThreadPoolWrap poolWrap = null;

    /**
     * Public, so code can bypass getManager() and build extra instances. Each one still replaces
     * the shared mContext used by the singleton too.
     */
    public HttpConnectionManager(Context context) {
        mContext = context;
        poolWrap = ThreadPoolWrap.getThreadPool();
    }

    /**
     * The outer null test skips locking once the instance exists. The inner test, made under the
     * lock, stops two threads that both saw null from each creating an instance. The instance
     * created by the first call is returned for the life of the class.
     */
    public static HttpConnectionManager getManager() {
        if (null == mManager) {
            synchronized (synObject) {
                if (null == mManager) {
                    // Whatever BaseApplication.mContext holds at the first call becomes the
                    // context for requests, until another constructor call replaces it.
                    mManager = new HttpConnectionManager(BaseApplication.mContext);
                }
            }
        }
        return mManager;
    }

    /**
     * 检查版本更新
     */
    public void checkVersionRequest(Map<String, Object> paramsMap, Handler mCallBack) {
        // The caller's Handler tells this reply apart from others by event 1000.
        // The same paramsMap object is given to both the event handler and the request.
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_UPDATE_APP, paramsMap, mCallBack);
        HttpRequest request = new HttpRequest(mContext, GET, Update_app,
                paramsMap, handler);
        // The caller learns of the result only through mCallBack, by way of the HttpEventHandler
        // built above.
        poolWrap.executeTask(request);
    }

    public void sendAppLoginVerifyCode(Map<String, Object> paramsMap, Handler handler) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_SEND_AppLoginVerifyCode, paramsMap, handler);
        // The unqualified EVENT_SEND_AppLoginVerifyCode resolves through the implemented
        // interfaces and supplies the URL. The qualified one on the line above is the event code,
        // a different field.
        HttpRequest request = new HttpRequest(mContext, GET, EVENT_SEND_AppLoginVerifyCode,
                paramsMap, eventHandler);
        poolWrap.executeTask(request);
    }

    public void loginWithPhoneMail(Map<String, Object> paramsMap, Handler handler) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_LOGIN_PHONE_MAIL, paramsMap, handler);
        HttpRequest request = new HttpRequest(mContext, GET, EVENT_LOGIN_PHONE_MAIL,
                paramsMap, eventHandler);
        poolWrap.executeTask(request);
    }

    /**
     * weixinOpenidExist and weixinLoginBindPhone use distinct event codes and URLs, so one Handler
     * can receive both replies and branch on the event.
     */
    public void weixinOpenidExist(Map<String, Object> paramsMap, Handler handler) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_WEIXIN_OPENID_EXIST, paramsMap, handler);
        HttpRequest request = new HttpRequest(mContext, GET, EVENT_WEIXIN_OPENID_EXIST,
                paramsMap, eventHandler);
        poolWrap.executeTask(request);
    }

    public void weixinLoginBindPhone(Map<String, Object> paramsMap, Handler handler) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_WEIXIN_OPENID_BIND, paramsMap, handler);
        HttpRequest request = new HttpRequest(mContext, GET, EVENT_WEIXIN_OPENID_BIND,
                paramsMap, eventHandler);
        poolWrap.executeTask(request);
    }


    public void loginWithNim(String nimId, String token, Handler handler) {
    }

    /**
     * The caller picks the URL through url, and every reply uses event 1004 whichever URL was
     * hit.
     */
    public void loadData(String url, Map<String, Object> paramsMap, Handler handler) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_LOAD_DATA, paramsMap, handler);

        // Nothing checks url here, so whatever string the caller gives, null included, goes to
        // HttpRequest unchanged.
        HttpRequest request = new HttpRequest(mContext, GET, url, paramsMap,
                eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 获取作品总数
     */
    public void getPostTotalSum(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_POST_TOTAL_SUM, paramsMap, mCallBack);

        // This count comes from a different URL and event code than getMyAllPostNumber's, so a
        // Handler that asks for both gets them under separate events.
        HttpRequest request = new HttpRequest(mContext, GET, EVENT_GET_POST_TOTAL_SUM,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 获取作品列表
     */
    public void getMyAllPostList(Map<String, Object> paramsMap, Handler mCallBack) {
        // Its event code is also used by getMyAllPostListRand, so a Handler that issues both calls
        // cannot tell their replies apart by event.
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_MYALL_POST, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET, EVENT_GET_MYALL_POST,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 发现
     */
    public void getMyAllPostListRand(String uuid, Handler mCallBack) {
        // A fresh map per call, so the caller supplies only uuid and cannot add other parameters.
        Map<String, Object> paramsMap = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "". For example, uuid null or "" leaves the
        // map empty and no cardId is sent, while uuid "a1" yields {cardId=a1}.
        if (!TextUtils.isEmpty(uuid))
            paramsMap.put("cardId", uuid);
        // Reuses getMyAllPostList's event code even though the URL differs, so both replies arrive
        // under one event.
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_MYALL_POST, paramsMap, mCallBack);

        // The only URL taken from CardRequest rather than from the implemented interfaces.
        HttpRequest request = new HttpRequest(mContext, GET,
                CardRequest.urlGetCardsByRand,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 获取他人作品列表
     */
    public void getMyPostListByUserId(Map<String, Object> paramsMap, Handler mCallBack) {
        // This event code is what separates these replies from getMyAllPostList's. The URL
        // constant below, EVENT_GET_MY_ALL_POST, is a different name from the EVENT_GET_MYALL_POST
        // event code.
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_MYALL_POST_BY_USERID, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET, EVENT_GET_MY_ALL_POST,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * HotPostList热门轮播广告
     */
    public void getHotPostBannerList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_HOT_POST_BANNER, paramsMap, mCallBack);

        // The URL is EVENT_GET_Advertising, the same one requestAdver() uses. Banner replies come
        // back on the Handler under the banner event, and requestAdver's come back on its
        // OnModelCallBack.
        HttpRequest request = new HttpRequest(mContext, GET, EVENT_GET_Advertising,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 请求通知消息
     */
    public void getNoticeList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_NOTICE_LIST, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_GET_NOTICE_LIST,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 我的评论列表
     */
    public void getCommentList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_Comment_LIST, paramsMap, mCallBack);

        // getCommentList and getFavouriteList send the same method to the same URL. The request
        // differs only by paramsMap, and the reply differs only by the event code given to the
        // Handler.
        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_GET_FAVOURITE_COMMENT_LIST,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 我的点赞列表
     */
    public void getFavouriteList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_Favourite_LIST, paramsMap, mCallBack);

        // Shares its URL with getCommentList, so anything that makes the server return likes
        // rather than comments must travel in paramsMap.
        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_GET_FAVOURITE_COMMENT_LIST,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 获取关注粉丝点赞信息
     */
    public void getFocusFansFavourite(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_FansFavourite, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET, EVENT_GET_FansFavourite,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 获取个人信息
     */
    public void getPersonInfo(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_PERSONAL_INFO, paramsMap, mCallBack);

        // getUserById() hits this same URL through request(), building {userId=...} itself instead
        // of taking a map.
        HttpRequest request = new HttpRequest(mContext, GET, EVENT_GET_PERSONAL_INFO,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 退出登录
     */
    public void loginOut(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_LOGIN_OUT, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET, EVENT_GET_LOGIN_OUT,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 获取粉丝或关注信息
     */
    public void getFollowPeopleList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_FOLLOW_PEOPLE, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET, EVENT_GET_FOLLOW_PEOPLE,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 获取OSSToken
     */
    public void getOssToken(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_OSS_TOKEN, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET, EVENT_GET_OSS_TOKEN,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 上传图片视频
     */
    public void uploadPosts(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_UPLOAD_POSTS, paramsMap, mCallBack);


        // Sent with POST, unlike the GET queries above; how paramsMap is encoded for POST is
        // decided inside HttpRequest.
        HttpRequest request = new HttpRequest(mContext, POST, EVENT_UPLOAD_POSTS,
                paramsMap, eventHandler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 获取话题标签
     */
    public void getTagLabel(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_TAG_LABEL, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET, EVENT_GET_TAG_LABEL,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 搜索话题标签
     */
    public void searchTagLabel(Map<String, Object> paramsMap, Handler mCallBack) {
        // Reuses getTagLabel's event code while using the search URL, so a Handler cannot tell
        // search results from the full tag list by event alone.
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_TAG_LABEL, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET, EVENT_SEARCH_TAG_LABEL,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 添加话题标签
     */
    public void addTagLabel(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_ADD_TAG_LABEL, paramsMap, mCallBack);

        // Sent with GET even though it adds a tag, so the new tag's data travels however
        // HttpRequest sends GET parameters.
        HttpRequest request = new HttpRequest(mContext, GET, EVENT_ADD_TAG_LABEL,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 根据序列号返回设备
     */
    public void getDeviceInfoBySN(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_DEVICE_INFO_BY_SN, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET, EVENT_GET_DEVICE_INFO_BY_SN,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 设备激活
     */
    public void regDevice(Map<String, Object> paramsMap, Handler mCallBack) {
        // The local named handler is the HttpEventHandler; the caller's Android Handler is
        // mCallBack. Several methods below use the same naming.
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_DEVICE_ACTIVATION, paramsMap, mCallBack);


        // POST, like the other device-changing calls regDevice and updateDeviceName. deleteDevice
        // and updateDeviceVersion use GET.
        HttpRequest request = new HttpRequest(mContext, POST, EVENT_DEVICE_ACTIVATION,
                paramsMap, handler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 更新设备名称
     */
    public void updateDeviceName(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_UPDATE_DEVICE_NAME, paramsMap, mCallBack);


        HttpRequest request = new HttpRequest(mContext, POST, EVENT_UPDATE_DEVICE_NAME,
                paramsMap, eventHandler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 历史设备
     */
    public void getHistoryDeviceList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_HISTORY_DEVICE_LIST, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_GET_HISTORY_DEVICE_LIST,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 搜索用户
     */
    public void SearchUserList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_SEARCH_USER_LIST, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_SEARCH_USER_LIST,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 搜索图片或者视频
     */
    public void SearchVideoOrImageList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_SEARCH_VIDEO_IMAGE_LIST, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_SEARCH_VIDEO_IMAGE_LIST,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 根据标签搜索作品
     */
    public void SearchPostByTabId(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_SEARCH_POST_BY_TAB, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_SEARCH_POST_BY_TAB,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 根据cardid查询对应的post详情
     */
    public void getPostDetailInfoByCardId(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_SEARCH_POST_BY_CARD_ID, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_SEARCH_POST_BY_CARD_ID,
                paramsMap, eventHandler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 关注用户
     */
    public void FollowUser(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_FOLLOW_USER, paramsMap, mCallBack);


        // Qualified with Urls here, as in the next several methods. The event code on the line
        // above is the separate HttpEventHandler field with the same name.
        HttpRequest request = new HttpRequest(mContext, GET,
                Urls.EVENT_FOLLOW_USER,
                paramsMap, eventHandler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 取消关注用户
     */
    public void UnFollowUser(Map<String, Object> paramsMap, Handler mCallBack) {
        // Has its own event code apart from FollowUser's, so a follow toggle can be told apart
        // from an unfollow on one Handler.
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_UNFOLLOW_USER, paramsMap, mCallBack);


        HttpRequest request = new HttpRequest(mContext, GET, Urls.EVENT_UNFOLLOW_USER,
                paramsMap, eventHandler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 更新我的信息
     */
    public void UpdateMyUserInfo(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_UPDATE_MY_USERINFO, paramsMap, mCallBack);


        // Sent with GET. updateMyDetailInfo() hits the same URL with the same event code but uses
        // POST, so the Handler cannot tell which of the two replied.
        HttpRequest request = new HttpRequest(mContext, GET, Urls.EVENT_UPDATE_MY_USERINFO,
                paramsMap, eventHandler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 根据cardid收藏card
     */
    public void CollectCardById(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_COLLECT_CARD, paramsMap, mCallBack);


        HttpRequest request = new HttpRequest(mContext, GET, Urls.EVENT_COLLECT_CARD,
                paramsMap, eventHandler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 根据cardid点赞card
     */
    public void favouriteCardById(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_Praise_CARD, paramsMap, mCallBack);


        // favouriteCardById pairs with the EVENT_Praise_CARD names for both the event code and the
        // URL.
        HttpRequest request = new HttpRequest(mContext, GET, Urls.EVENT_Praise_CARD,
                paramsMap, eventHandler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 根据paramsMap查询Card的评论
     */
    public void getCardReviewListById(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_REVIEW_BY_CardId, paramsMap, mCallBack);


        HttpRequest request = new HttpRequest(mContext, GET,
                Urls.EVENT_GET_REVIEW_BY_CardId,
                paramsMap, eventHandler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 评论Card
     */
    public void ReviewCardById(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_REVIEW_CARD, paramsMap, mCallBack);


        // POST, while fetching a card's reviews and toggling review praise both use GET.
        HttpRequest request = new HttpRequest(mContext, POST, Urls.EVENT_REVIEW_CARD,
                paramsMap, eventHandler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 评论点赞
     */
    public void changeReviewPraise(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_CHANGE_Review_Praise, paramsMap, mCallBack);


        HttpRequest request = new HttpRequest(mContext, GET,
                Urls.EVENT_CHANGE_Review_Praise,
                paramsMap, eventHandler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 删除设备
     */
    public void deleteDevice(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_DELETE_DEVICE, paramsMap, mCallBack);


        // Uses GET even though it removes a device; the device is identified only by what the
        // caller puts in paramsMap.
        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_DELETE_DEVICE,
                paramsMap, eventHandler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 获取我的设备总数量
     */
    public void getDeviceTotal(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_DEVICE_TOTAL, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_GET_DEVICE_TOTAL,
                paramsMap, eventHandler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 根据设备id查找设备详细信息
     */
    public void getDeviceDetailInfo(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_DEVICE_DETAIL_INFO, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_GET_DEVICE_DETAIL_INFO,
                paramsMap, eventHandler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 根据设备id查找对应的固件信息
     */
    public void getFirmwareInfo(Map<String, Object> paramsMap, Handler mCallBack) {

        // Firmware info, detail info and device total each have their own event code, so a device
        // screen can issue all three on one Handler.
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_FIRMWARE_INFO, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_GET_FIRMWARE_INFO,
                paramsMap, eventHandler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 更新设备版本
     */
    public void updateDeviceVersion(Map<String, Object> paramsMap, Handler mCallBack) {
        // Sent with GET, unlike the POST used for regDevice and updateDeviceName.
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_UPDATE_DEVICE_VERSION, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_UPDATE_DEVICE_VERSION,
                paramsMap, handler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 根据设备id查找对应的引导视频列表信息
     */
    public void getTeachingVideoList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_GET_DEVICE_TEACHING_VIDEO, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_GET_DEVICE_TEACHING_VIDEO,
                paramsMap, eventHandler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 根据设备id查找对应的引导呼吸灯列表信息
     */
    public void getBreathingLightList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler eventHandler = new HttpEventHandler(HttpEventHandler.EVENT_Breathing_Light_List, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_Breathing_Light_List,
                paramsMap, eventHandler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    public void addPhoneInfo(Map<String, Object> paramsMap, Handler mCallBack) {
        // POST; the caller's map is the whole body source, since nothing is added here.
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_ADD_PHONE_INFO, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, POST,
                EVENT_ADD_PHONE_INFO,
                paramsMap, handler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    public void getMyAllPostNumber(Map<String, Object> paramsMap, Handler mCallBack) {
        // The constant's spelling EVENT_GET_MYPOST_TOTLAL_COUNT must be kept exactly, because it
        // names both the event code and the URL.
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_GET_MYPOST_TOTLAL_COUNT, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_GET_MYPOST_TOTLAL_COUNT,
                paramsMap, handler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 获取我的关注列表
     */
    public void getMyFollowUserList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_GET_FOLLOW_USER_LIST, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_GET_FOLLOW_USER_LIST,
                paramsMap, handler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 获取我的粉丝列表
     */
    public void getMyFansUserList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_GET_FANS_USER_LIST, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_GET_FANS_USER_LIST,
                paramsMap, handler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 获取我的收藏列表
     */
    public void getMyCollectPostList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_GET_MY_COLLECT_LIST, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_GET_MY_COLLECT_LIST,
                paramsMap, handler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 获取足迹列表
     */
    public void getMySeePostList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_GET_FOOTPRINT_ALL_POSTLIST, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_GET_FOOTPRINT_ALL_POSTLIST,
                paramsMap, handler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 添加足迹
     */
    public void addFootprint(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_ADD_FOOTPRINT_POST, paramsMap, mCallBack);

        // Uses GET even though it records a footprint; getMySeePostList reads the list back under
        // a different event code.
        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_ADD_FOOTPRINT_POST,
                paramsMap, handler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 问题反馈
     */
    public void getProblemFeedback(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_PROBLEM_FEEDBACK, paramsMap, mCallBack);

        // Named as a getter but sent with POST, so the feedback content in paramsMap goes through
        // HttpRequest's POST path.
        HttpRequest request = new HttpRequest(mContext, POST,
                EVENT_PROBLEM_FEEDBACK,
                paramsMap, handler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 更新我的详细信息
     */
    public void updateMyDetailInfo(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_UPDATE_MY_USERINFO, paramsMap, mCallBack);

        // POST twin of UpdateMyUserInfo: same URL, same event code, different HTTP method.
        HttpRequest request = new HttpRequest(mContext, POST,
                EVENT_UPDATE_MY_USERINFO,
                paramsMap, handler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    public void getReportList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_GET_REPORT_LIST, paramsMap, mCallBack);

        // getReasonList() reaches the same URL through request() with an empty map and a typed
        // callback instead of a Handler.
        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_GET_REPORT_LIST,
                paramsMap, handler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 举报文章
     */
    public void reportCard(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_REPORT_CARD, paramsMap, mCallBack);

        // addComplaints() uses this same URL and fills the map itself with five fixed keys.
        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_REPORT_CARD,
                paramsMap, handler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 根据cardId删除作品
     */
    public void deleteMyPostByCardId(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_DELETE_MY_CARD, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_DELETE_MY_CARD,
                paramsMap, handler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 阅读消息
     */
    public void getNewsReadUser(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_READ_NEWS, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_READ_NEWS,
                paramsMap, handler);

        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 广告图片
     */
    public void getAdvertisingImage(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_GET_advertising, paramsMap, mCallBack);

        // EVENT_GET_advertising, with lower-case a, is a different constant from the
        // EVENT_GET_Advertising used by getHotPostBannerList and requestAdver.
        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_GET_advertising,
                paramsMap, handler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 获取地址提醒列表国内
     */
    public void getCNLocationRemindList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_GET_CN_REMIND_LOCATION_LIST, paramsMap, mCallBack);

        // The four Baidu map methods pass BAIDUGET with a literal absolute address rather than a
        // constant. Any key or query fields the service needs must therefore come in paramsMap.
        HttpRequest request = new HttpRequest(mContext, BAIDUGET,
                "https://api.map.baidu.com/place/v2/suggestion?",
                paramsMap, handler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 获取地址提醒列表国外
     */
    public void getAboradLocationRemindList(Map<String, Object> paramsMap, Handler mCallBack) {
        // The domestic and abroad variants have separate event codes, so one Handler can run both
        // lookups and route each result.
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_GET_ABORAD_REMIND_LOCATION_LIST, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, BAIDUGET,
                "https://api.map.baidu.com/place_abroad/v1/suggestion?",
                paramsMap, handler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 获取地点列表国内
     */
    public void getCNLocationList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_GET_CN_LOCATION_LIST, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, BAIDUGET,
                "https://api.map.baidu.com/place/v2/search?",
                paramsMap, handler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 获取地点列表国外
     */
    public void getAboradLocationList(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_GET_ABORAD_LOCATION_LIST, paramsMap, mCallBack);

        // Like the domestic search, the address ends with the query separator and the parameters
        // come only from paramsMap.
        HttpRequest request = new HttpRequest(mContext, BAIDUGET,
                "https://api.map.baidu.com/place_abroad/v1/search?",
                paramsMap, handler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 上传使用日志
     */
    public void uploadNavbowproUseLog(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_UPLOAD_NAVBOWPRO_USE_LOG, paramsMap, mCallBack);

        // POST uploads a new log; getUseLogDetail reads one back with GET, and the update calls
        // below change it with POST.
        HttpRequest request = new HttpRequest(mContext, POST,
                EVENT_UPLOAD_NAVBOWPRO_USE_LOG,
                paramsMap, handler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 获取log的详情信息
     */
    public void getUseLogDetail(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_GET_USE_LOG_DETAIL, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, GET,
                EVENT_GET_USE_LOG_DETAIL,
                paramsMap, handler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 更新log信息
     */
    public void updateNavbowproUseLog(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_UPDATE_NAVBOWPRO_USE_LOG, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, POST,
                EVENT_UPDATE_NAVBOWPRO_USE_LOG,
                paramsMap, handler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 更新log信息
     */
    public void updateH1proUseLog(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_UPDATE_HONE_USE_LOG, paramsMap, mCallBack);

        // Uses its own event code and URL, separate from the Navbowpro and Altivs log updates, so
        // one Handler can tell them apart.
        HttpRequest request = new HttpRequest(mContext, POST,
                EVENT_UPDATE_HONE_USE_LOG,
                paramsMap, handler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 更新Altivs使用日志
     */
    public void updateAltivsUserLog(Map<String, Object> paramsMap, Handler mCallBack) {
        HttpEventHandler handler = new HttpEventHandler(HttpEventHandler.EVENT_UPDATE_ALTIVS_USE_LOG, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, POST,
                EVENT_UPDATE_ALTIVS_USE_LOG,
                paramsMap, handler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


    /**
     * 更新Vapor使用日志，pro为true时使用Pro接口
     */
    public void updateVaporUserLog(boolean pro, Map<String, Object> paramsMap, Handler mCallBack) {
        // Starts from the standard URL and switches only when pro is true. For example, pro=false
        // sends to EVENT_UPDATE_VAPOR_USE_LOG and pro=true sends to
        // EVENT_UPDATE_VAPOR_PRO_USE_LOG.
        String url = EVENT_UPDATE_VAPOR_USE_LOG;
        if (pro) {
            url = EVENT_UPDATE_VAPOR_PRO_USE_LOG;
        }
        // A literal event code rather than a named HttpEventHandler constant, and the same one for
        // both URLs, so the Handler cannot tell a Pro reply from a standard one by event.
        HttpEventHandler handler = new HttpEventHandler(1068, paramsMap, mCallBack);

        HttpRequest request = new HttpRequest(mContext, POST,
                url,
                paramsMap, handler);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }

    /**
     * 广告请求
     */
    public void requestAdver(Map<String, Object> paramsMap, OnModelCallBack callBack) {
        // The callback is raw, so no reply type is checked at compile time.
        request(paramsMap, GET, Urls.EVENT_GET_Advertising, callBack);
    }


    /**
     * 获取云信token
     */
    public void getWyyxToken(String uid, OnModelCallBack<NimAccount> callBack) {
        // A new map per call; put stores the uid even when it is null, because HashMap accepts
        // null values.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", uid);
        request(paramsMap, GET, EVENT_GET_wyyx_TOKEN, callBack);
    }

    /**
     * 根据userId获取用户信息
     */
    public void getUserById(String userId, OnModelCallBack<User> callBack) {
        // Builds {userId=...} and reuses getPersonInfo's URL, with the reply going to a User-typed
        // callback instead of a Handler.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        request(paramsMap, GET, EVENT_GET_PERSONAL_INFO, callBack);
    }

    /**
     * 获取举报原因列表
     */
    public void getReasonList(OnModelCallBack<List<ReportList.ModelBean>> callBack) {
        // An empty map, so the request carries no parameters of its own.
        Map<String, Object> paramsMap = new HashMap<>();
        request(paramsMap, GET, EVENT_GET_REPORT_LIST, callBack);
    }

    /**
     * 投诉
     */
    public void addComplaints(String passiveComplaintsUserId, String passiveContentId, String reasonId, String reasonContent, int type, OnModelCallBack callBack) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("passiveComplaintsUserId", passiveComplaintsUserId);
        paramsMap.put("passiveContentId", passiveContentId);
        paramsMap.put("reasonId", reasonId);
        paramsMap.put("reasonContent", reasonContent);
        // The int is autoboxed to Integer, because the map holds Object values.
        paramsMap.put("type", type);

        // Same URL as reportCard(), but here the five keys are fixed by this method rather than
        // supplied by the caller.
        request(paramsMap, GET, EVENT_REPORT_CARD, callBack);
    }

    /**
     * requestMethod is passed as HttpRequest's second argument, the slot the Handler-based methods
     * fill with GET, POST or BAIDUGET. It is not an event code. T only flows to the callback; the
     * handler is built with the raw HttpEventHandlerSup type.
     */
    public <T> void request(Map<String, Object> paramsMap, int requestMethod, String url, OnModelCallBack<T> callBack) {

        // Only the callback is passed in; no event code is involved, unlike the Handler-based
        // path.
        HttpEventHandlerSup handlerSup = new HttpEventHandlerSup<T>(callBack);

        // requestMethod is forwarded unchecked. A value other than the constants used elsewhere
        // reaches HttpRequest as is.
        HttpRequest request = new HttpRequest(mContext, requestMethod, url,
                paramsMap, handlerSup);
        // 加入线程池，直接返回
        poolWrap.executeTask(request);
    }


}
