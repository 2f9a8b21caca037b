/*
 * Turns the raw reply body of one HTTP request into a result map and posts it to an Android
 * Handler, or posts a failure code when the request or the parsing fails. Each instance serves a
 * single request: the constructor fixes an event code, the network layer later calls action with
 * an outcome type, and on success parseResponse picks a parser by that event code. Each parser
 * reads the body with org.json, fills a HashMap keyed by plain strings (usually msgCode and
 * msgInfo, often with a Gson-decoded list), and hands it to handleSuccess. Every outgoing Message
 * carries the event code in arg2 so one Handler can serve many requests, and its what field is
 * NET_CONNECTION_SUCCESS, NET_CONNECTION_FAIL or NET_PARSE_ERROR.
 */
package com.zalvora.far.subluego.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.AdvertisingBean;
import com.zalvora.far.subluego.bean.DeviceDetailBean;
import com.zalvora.far.subluego.bean.DeviceListBean;
import com.zalvora.far.subluego.bean.FindDailyEntity;
import com.zalvora.far.subluego.bean.FirmWareInfo;
import com.zalvora.far.subluego.bean.FollowPeopleBean;
import com.zalvora.far.subluego.bean.GetBreathingLightList;
import com.zalvora.far.subluego.bean.GetReviewList;
import com.zalvora.far.subluego.bean.HistoryPostBean;
import com.zalvora.far.subluego.bean.LabelBean;
import com.zalvora.far.subluego.bean.LocationListBean;
import com.zalvora.far.subluego.bean.NewsAllBean;
import com.zalvora.far.subluego.bean.NoticeListBean;
import com.zalvora.far.subluego.bean.PostBannerBean;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.bean.ReportList;
import com.zalvora.far.subluego.bean.SearchByLonLatBean;
import com.zalvora.far.subluego.bean.SearchUserBean;
import com.zalvora.far.subluego.bean.StringConverter;
import com.zalvora.far.subluego.bean.TeachVideoBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives transport outcomes through HttpRequestListener; the ACTION_* constants compared in
 * action are inherited from that interface, and ACTION_RECEIVE_SUCCESS is also written into arg1
 * of success and parse-error messages.
 */
public class HttpEventHandler implements HttpRequestListener {
    /**
     * The three NET_ codes are what a receiving Handler switches on first, through Message.what;
     * the EVENT_ code of the request always travels separately in arg2, so the two ranges are read
     * from different fields.
     */
    public static final int NET_CONNECTION_SUCCESS = 10001;//请求成功
    public static final int NET_CONNECTION_FAIL = 10002;//请求失败
    public static final int NET_PARSE_ERROR = 10003;//解析错误

    /**
     * Request kinds, numbered from 1000 to 1068 with 1003 unassigned; the value passed to the
     * constructor selects the parser in parseResponse and is echoed back in arg2 of every message
     * this handler sends.
     */
    public static final int EVENT_UPDATE_APP = 1000;//更新版本
    public static final int EVENT_SEND_AppLoginVerifyCode = 1001;//发送验证码
    public static final int EVENT_LOGIN_PHONE_MAIL = 1002;//登录
    public static final int EVENT_LOAD_DATA = 1004;// 加载精选
    public static final int EVENT_GET_MYALL_POST = 1005;// 获取个人所有帖子
    public static final int EVENT_GET_HOT_POST_BANNER = 1006;// 热门帖子banner
    public static final int EVENT_GET_NOTICE_LIST = 1007;
    public static final int EVENT_GET_FansFavourite = 1008;//粉丝 关注 获赞 个人信息
    public static final int EVENT_GET_PERSONAL_INFO = 1009;     //获取个人信息
    public static final int EVENT_GET_FOLLOW_PEOPLE = 1010;   //关注的人
    public static final int EVENT_GET_LOGIN_OUT = 1011;     //退出登录
    public static final int EVENT_GET_OSS_TOKEN = 1012;   //获取图片，视频token
    public static final int EVENT_GET_TAG_LABEL = 1013; //获取标签
    public static final int EVENT_UPLOAD_POSTS = 1014;  //上传帖子
    public static final int EVENT_ADD_TAG_LABEL = 1015;  //添加标签
    public static final int EVENT_GET_DEVICE_INFO_BY_SN = 1016;//根据sn 获取设备信息
    public static final int EVENT_DEVICE_ACTIVATION = 1017;//激活设备
    public static final int EVENT_UPDATE_DEVICE_NAME = 1018;//修改设备名称
    public static final int EVENT_GET_HISTORY_DEVICE_LIST = 1019; //获取历史设备
    public static final int EVENT_GET_DEVICE_DETAIL_INFO = 1020;//获取设备详细信息
    public static final int EVENT_GET_DEVICE_TOTAL = 1021;//获取设备总数
    public static final int EVENT_DELETE_DEVICE = 1022; //删除设备
    public static final int EVENT_Breathing_Light_List = 1023;//呼吸灯
    public static final int EVENT_GET_DEVICE_TEACHING_VIDEO = 1024;//教学视频
    public static final int EVENT_GET_FIRMWARE_INFO = 1025;
    public static final int EVENT_UPDATE_DEVICE_VERSION = 1026;
    public static final int EVENT_GET_POST_TOTAL_SUM = 1027;
    public static final int EVENT_SEARCH_USER_LIST = 1028;//根据搜索词搜索用户
    public static final int EVENT_SEARCH_VIDEO_IMAGE_LIST = 1029;//根据搜索词搜索视屏图片瀑布流列表
    public static final int EVENT_FOLLOW_USER = 1030;//关注用户
    public static final int EVENT_UNFOLLOW_USER = 1031;//取消关注用户
    public static final int EVENT_SEARCH_POST_BY_TAB = 1032; //根据标签搜索帖子
    public static final int EVENT_COLLECT_CARD = 1033;//收藏帖子 取消收藏帖子
    public static final int EVENT_SEARCH_POST_BY_CARD_ID = 1034;//通过cardId 搜索帖子详情
    public static final int EVENT_REVIEW_CARD = 1035;//评论帖子
    public static final int EVENT_GET_REVIEW_BY_CardId = 1036;//通过cardId 获取所有评论
    public static final int EVENT_UPDATE_MY_USERINFO = 1037;//修改用户资料
    public static final int EVENT_ADD_PHONE_INFO = 1038;//上传手机详细信息
    public static final int EVENT_GET_Comment_LIST = 1039;//获取评论列表
    public static final int EVENT_GET_Favourite_LIST = 1040;//获取点赞列表
    public static final int EVENT_GET_MYALL_POST_BY_USERID = 1041;//根据用户id 获取所有帖子
    public static final int EVENT_GET_MYPOST_TOTLAL_COUNT = 1042;//获取我的帖子总数
    public static final int EVENT_GET_FOLLOW_USER_LIST = 1043;//获取关注列表
    public static final int EVENT_GET_FANS_USER_LIST = 1044;//获取粉丝列表
    public static final int EVENT_GET_MY_COLLECT_LIST = 1045;//获取收藏列表
    /**
     * Its reply is decoded into HistoryPostBean elements but delivered under the same postlist key
     * that other post events use with PostBean elements, so the receiver must check arg2 before
     * casting the list.
     */
    public static final int EVENT_GET_FOOTPRINT_ALL_POSTLIST = 1046;
    public static final int EVENT_ADD_FOOTPRINT_POST = 1047;//添加足迹
    public static final int EVENT_CHANGE_Review_Praise = 1048;//点赞评论
    public static final int EVENT_PROBLEM_FEEDBACK = 1049;//意见反馈
    public static final int EVENT_Praise_CARD = 1050;//点赞帖子
    public static final int EVENT_GET_REPORT_LIST = 1051;//获取举报列表
    public static final int EVENT_REPORT_CARD = 1052;//举报帖子
    public static final int EVENT_DELETE_MY_CARD = 1053;//删除帖子
    public static final int EVENT_READ_NEWS = 1054;//阅读消息
    public static final int EVENT_GET_advertising = 1055;
    /**
     * parseResponse has no case for this code, so a successful reply for it is read by nothing and
     * no message reaches the Handler; transport failures for it are still reported through
     * handleError.
     */
    public static final int EVENT_GET_NIM_ACCOUNT = 1056;//获取网易云通信account
    public static final int EVENT_GET_CN_REMIND_LOCATION_LIST = 1057;//获取中国地址标注
    public static final int EVENT_GET_ABORAD_REMIND_LOCATION_LIST = 1058;//获取国外地址标注
    public static final int EVENT_GET_CN_LOCATION_LIST = 1059;//获取cn足迹
    public static final int EVENT_GET_ABORAD_LOCATION_LIST = 1060;//获取国外足迹
    public static final int EVENT_UPLOAD_NAVBOWPRO_USE_LOG = 1061;//上传使用日志
    public static final int EVENT_GET_USE_LOG_DETAIL = 1062;//获取使用记录
    public static final int EVENT_UPDATE_NAVBOWPRO_USE_LOG = 1063;//上传Navbowpro
    public static final int EVENT_UPDATE_HONE_USE_LOG = 1064;//上传HONE
    public static final int EVENT_WEIXIN_OPENID_EXIST = 1065;//判断微信是否已经绑定
    public static final int EVENT_WEIXIN_OPENID_BIND = 1066; //绑定微信
    public static final int EVENT_UPDATE_ALTIVS_USE_LOG = 1067;//上传ALTIVS日志
    public static final int EVENT_UPDATE_VAPOR_USE_LOG = 1068;//上传VAPOR日志

    /**
     * Request parameters supplied by the caller at construction and kept alongside the event code.
     */
    private Map<String, Object> mParam;
    /**
     * Destination for every result and error; when it is null, handleSuccess, handleError and
     * handleParseError all return without sending, so the outcome of the request is dropped
     * silently.
     */
    public Handler mHandler;
    /**
     * Set once in the constructor; it drives the parser switch and fills arg2 of each Message, so
     * it must match the request that was actually sent.
     */
    private int mEvent;

    /**
     * One instance is expected per request, because the event code and the target Handler are
     * fixed here and nothing in the class changes them afterwards.
     */
    public HttpEventHandler(int event, Map<String, Object> param, Handler handler) {
        this.mEvent = event;
        this.mParam = param;
        this.mHandler = handler;
    }


    /**
     * Entry point called by the network layer with the outcome type and, on success, the reply
     * body; each call sends at most one Message, since every parser calls handleSuccess only as
     * its last step and an exception before that diverts to handleParseError instead.
     */
    @Override
    public void action(int type, Object data) {
        // Only a received reply is parsed; every other type is reported as a connection failure
        // without looking at data.
        if (type == ACTION_RECEIVE_SUCCESS) {
            try {
                parseResponse(data);
            } catch (JSONException e) {
                e.printStackTrace();
                handleParseError(R.string.connection_net_parse_error);
            } catch (Exception e) {
                e.printStackTrace();

                handleParseError(R.string.connection_net_timeout_message);
            }
        } else if (type == ACTION_NET_NOT_EXIST) {

            handleError(type, R.string.connection_net_not_exist_message);
        } else if (type == ACTION_REQUEST_TIMEOUT) {

            handleError(type, R.string.connection_net_timeout_message);
        } else if (type == ACTION_STREM_EXCEPTION) {

            handleError(type, R.string.connection_net_timeout_message);
        } else if (type == ACTION_NETWORK_ERROR) {

            handleError(type, R.string.connection_net_timeout_message);
        } else {//other
            handleError(type, R.string.connection_net_timeout_message);
        }
    }

    /**
     * Dispatches the body to the parser for mEvent; when called directly rather than through
     * action, its exceptions reach the caller instead of being turned into NET_PARSE_ERROR
     * messages.
     */
    public void parseResponse(Object data) throws JSONException, UnsupportedEncodingException {
        // The body is cast, not converted, so a non-String payload throws ClassCastException here
        // and ends in the generic Exception branch of action.
        String jsonStr = (String) data;

        // Codes without a case, such as EVENT_GET_NIM_ACCOUNT, match nothing and the method
        // returns without sending any message.
        switch (mEvent) {
            case EVENT_UPDATE_APP:
                parseUpdateApp(jsonStr);
                break;
            case EVENT_SEND_AppLoginVerifyCode:
                parseAppLoginVerifyCode(jsonStr);
                break;
            case EVENT_LOGIN_PHONE_MAIL:
                parseLoginPhoneMail(jsonStr);
                break;
            case EVENT_LOAD_DATA:
                parseLoadData(jsonStr);
                break;
            case EVENT_GET_MYALL_POST:
                parseMyAllPostList(jsonStr);
                break;
            case EVENT_GET_HOT_POST_BANNER:
                parseHotPostBannerList(jsonStr);
                break;
            case EVENT_GET_NOTICE_LIST:
                parseNoticeList(jsonStr);
                break;
            case EVENT_GET_FansFavourite:
                parseGetFansFavouriteNumber(jsonStr);
                break;
            case EVENT_GET_PERSONAL_INFO:
                parseGetPersonInfo(jsonStr);
                break;
            case EVENT_GET_FOLLOW_PEOPLE:
                parseFollowPeopleList(jsonStr);
                break;
            case EVENT_GET_LOGIN_OUT:
                parseLoginOut(jsonStr);
                break;
            case EVENT_GET_OSS_TOKEN:
                parseOssToken(jsonStr);
                break;
            case EVENT_GET_TAG_LABEL:
                parseTagLabel(jsonStr);
                break;
            case EVENT_UPLOAD_POSTS:
                parseUploadPost(jsonStr);
                break;
            case EVENT_ADD_TAG_LABEL:
                parseAddTagLabel(jsonStr);
                break;
            case EVENT_GET_DEVICE_INFO_BY_SN:
                parseGetDeviceInfoBySN(jsonStr);
                break;
            case EVENT_DEVICE_ACTIVATION:
                parseActivationDevice(jsonStr);
                break;
            case EVENT_UPDATE_DEVICE_NAME:
                parseUpdateDeviceName(jsonStr);
                break;
            case EVENT_GET_HISTORY_DEVICE_LIST:
                parseGetHistoryDeviceList(jsonStr);
                break;
            case EVENT_GET_DEVICE_DETAIL_INFO:
                parseGetDeviceDetailInfo(jsonStr);
                break;
            case EVENT_GET_DEVICE_TOTAL:
                parseGetDeviceTotal(jsonStr);
                break;
            case EVENT_DELETE_DEVICE:
                parseDeleteDevice(jsonStr);
                break;
            case EVENT_Breathing_Light_List:
                parseBreathingLightList(jsonStr);
                break;
            case EVENT_GET_DEVICE_TEACHING_VIDEO:
                parseTeachVideoList(jsonStr);
                break;
            case EVENT_GET_FIRMWARE_INFO:
                parseFirewareInfo(jsonStr);
                break;
            case EVENT_UPDATE_DEVICE_VERSION:
                parseUpdateDeviceVersion(jsonStr);
                break;
            case EVENT_GET_POST_TOTAL_SUM:
                parseGetPostTotalSum(jsonStr);
                break;
            case EVENT_SEARCH_USER_LIST:
                parseSearchUserList(jsonStr);
                break;
            case EVENT_SEARCH_VIDEO_IMAGE_LIST:
                parseSearchVideoOrImageList(jsonStr);
                break;
            case EVENT_FOLLOW_USER:
                parseFollowUser(jsonStr);
                break;
            case EVENT_UNFOLLOW_USER:
                parseUnFollowUser(jsonStr);
                break;
            // The tag search decodes the model array as a list of PostBean elements under
            // postlist, while EVENT_SEARCH_POST_BY_CARD_ID below reads a single model object
            // instead.
            case EVENT_SEARCH_POST_BY_TAB:
                parseSearchPostByCardId(jsonStr);
                break;
            case EVENT_COLLECT_CARD: //收藏
                parseCollectPostByCardId(jsonStr);
                break;
            case EVENT_SEARCH_POST_BY_CARD_ID:
                parseGetCardDetailByCardId(jsonStr);
                break;
            case EVENT_REVIEW_CARD:
                parseReviewCard(jsonStr);
                break;
            case EVENT_GET_REVIEW_BY_CardId:
                parseGetReviewList(jsonStr);
                break;
            case EVENT_UPDATE_MY_USERINFO:
                parseUpdateMyInfo(jsonStr);
                break;
            case EVENT_ADD_PHONE_INFO:
                parseAddPhoneInfo(jsonStr);
                break;
            case EVENT_GET_Comment_LIST:
                parseGetCommentList(jsonStr);
                break;
            case EVENT_GET_Favourite_LIST:
                parseGetFavouriteList(jsonStr);
                break;
            case EVENT_GET_MYALL_POST_BY_USERID:
                parsegetMyAllPostByUserid(jsonStr);
                break;
            case EVENT_GET_MYPOST_TOTLAL_COUNT:
                parseGetMyAllPostNumber(jsonStr);
                break;
            case EVENT_GET_FOLLOW_USER_LIST:
                parseGetFollowUserList(jsonStr);
                break;
            case EVENT_GET_FANS_USER_LIST:
                parseGetFansUserList(jsonStr);
                break;
            case EVENT_GET_MY_COLLECT_LIST:
                parseGetMyCollectList(jsonStr);
                break;
            case EVENT_GET_FOOTPRINT_ALL_POSTLIST:
                parseGetFootprintList(jsonStr);
                break;
            case EVENT_ADD_FOOTPRINT_POST:
                parseAddFootprintPost(jsonStr);
                break;
            case EVENT_CHANGE_Review_Praise:
                parseChangeReviewPraise(jsonStr);
                break;
            case EVENT_PROBLEM_FEEDBACK:
                parseProblemFeedback(jsonStr);
                break;
            case EVENT_Praise_CARD:
                parsePraiseCard(jsonStr);
                break;
            case EVENT_GET_REPORT_LIST:
                parseGetReportList(jsonStr);
                break;
            case EVENT_REPORT_CARD:
                parseReportCard(jsonStr);
                break;
            case EVENT_DELETE_MY_CARD:
                parseDeleteMyCard(jsonStr);
                break;
            case EVENT_READ_NEWS:
                parseReadNews(jsonStr);
                break;
            case EVENT_GET_advertising:
                parseAdvertising(jsonStr);
                break;
            case EVENT_GET_CN_REMIND_LOCATION_LIST:
                parseGetCnRemindlocationList(jsonStr);
                break;
            case EVENT_GET_ABORAD_REMIND_LOCATION_LIST:
                parseGetAbroadRemindlocationList(jsonStr);
                break;
            case EVENT_GET_CN_LOCATION_LIST:
                parseGetCnlocationList(jsonStr);
                break;
            case EVENT_GET_ABORAD_LOCATION_LIST:
                parseGetAbroadlocationList(jsonStr);
                break;
            case EVENT_UPLOAD_NAVBOWPRO_USE_LOG:
                parseUploadDeviceUseLog(jsonStr);
                break;
            case EVENT_GET_USE_LOG_DETAIL:
                parsegetUseLogDetail(jsonStr);
                break;
            case EVENT_UPDATE_NAVBOWPRO_USE_LOG:
                parseUpdateNavbowpro(jsonStr);
                break;
            // Three log-upload events share one acknowledgement parser; the receiver still tells
            // them apart because arg2 keeps the specific event code.
            case EVENT_UPDATE_HONE_USE_LOG:
            case EVENT_UPDATE_ALTIVS_USE_LOG:
            case EVENT_UPDATE_VAPOR_USE_LOG:
                parseUpdateH1pro(jsonStr);
                break;
            case EVENT_WEIXIN_OPENID_EXIST:
                parseWeixinOpenidExist(jsonStr);
                break;
            case EVENT_WEIXIN_OPENID_BIND:
                parseWeixinOpenidBind(jsonStr);
                break;
        }
    }

    /**
     * Reads the version reply leniently: a missing or non-object model yields an empty object from
     * checkJsonObject, so the four version fields become empty strings and a success message is
     * still sent.
     */
    private void parseUpdateApp(String jsonStr) throws JSONException {
        // Every parser except parseOssToken writes the complete reply body to logcat under the tag
        // print before parsing it.
        Log.i("print", "parseUpdateApp:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        // For a reply such as msgCode plus a null model, checkJsonObject returns a fresh empty
        // object, so type, versionNumber, url and isForce all come back as empty strings rather
        // than throwing.
        JSONObject model = checkJsonObject(jsonObject, "model");
        resultMap.put("type", checkString(model, "type"));
        resultMap.put("versionNumber", checkString(model, "versionNumber"));
        resultMap.put("url", checkString(model, "url"));
        // Read with checkString, so a boolean or number arrives as its text, for example true
        // becomes the string true; the receiver compares strings, not booleans.
        resultMap.put("isForce", checkString(model, "isForce"));
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);

    }

    /**
     * Acknowledgement for sending a verification code: only msgInfo and msgCode reach the Handler,
     * and a missing key gives an empty string instead of an error.
     */
    private void parseAppLoginVerifyCode(String jsonStr) throws JSONException {
        Log.i("print", "parseAppLoginVerifyCode:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        handleSuccess(resultMap);

    }

    private void parseLoginPhoneMail(String jsonStr) throws JSONException {
        Log.i("print", "parseLoginPhoneMail:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        // model and times are taken as strings; if the server sends model as a JSON object,
        // checkString stores that object's JSON text, so the receiver must parse it again to read
        // its fields.
        resultMap.put("model", checkString(jsonObject, "model"));
        resultMap.put("times", checkString(jsonObject, "times"));
        handleSuccess(resultMap);


    }


    /**
     * Uses a different reply shape from the other parsers, with nextPageUrl and an issueList array
     * instead of msgCode and msgInfo.
     */
    private void parseLoadData(String jsonStr) throws JSONException {
        Log.i("print", "parseLoadData:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("nextPageUrl", checkString(jsonObject, "nextPageUrl"));
        JSONArray issueList = checkJsonArray(jsonObject, "issueList");
        // Only the first issue's itemList is decoded. When issueList is missing, checkJsonArray
        // returns an empty array and get(0) throws JSONException, which action reports as a parse
        // error; when the first entry is not an object, the cast fails and the generic branch
        // reports it.
        JSONArray itemList = checkJsonArray((JSONObject) issueList.get(0), "itemList");
        List<FindDailyEntity.IssueListEntity.ItemListEntity> items = new ArrayList<>();

        GsonBuilder gb = new GsonBuilder();
        // The StringConverter registered here is applied by Gson to every String-typed field of
        // the decoded beans, so all list parsers built this way share that field handling.
        Gson gson = gb.registerTypeAdapter(String.class, new StringConverter()).create();
        // The org.json array is turned back into text so Gson can map it; the anonymous TypeToken
        // subclass keeps the element type, which a plain List.class would lose.
        items = gson.fromJson(itemList.toString(), new TypeToken<List<FindDailyEntity.IssueListEntity.ItemListEntity>>() {
        }.getType());
        // Stored under taglist even though the elements are item entities; receivers read the list
        // by this exact key.
        resultMap.put("taglist", items);
        handleSuccess(resultMap);
    }

    /**
     * Strict on model: getJSONArray throws when it is missing, null or an object, so an empty or
     * error reply without an array ends as NET_PARSE_ERROR rather than an empty postlist.
     */
    private void parseMyAllPostList(String jsonStr) throws JSONException {
        Log.i("print", "parseMyAllPostList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<PostBean.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<PostBean.ModelBean>>() {
        }.getType());
        resultMap.put("postlist", items);
        handleSuccess(resultMap);
    }

    /**
     * Decodes the same way and under the same postlist key as parseMyAllPostList; only arg2 tells
     * the receiver which request the list answers.
     */
    private void parsegetMyAllPostByUserid(String jsonStr) throws JSONException {
        Log.i("print", "parsegetMyAllPostByUserid:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<PostBean.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<PostBean.ModelBean>>() {
        }.getType());
        resultMap.put("postlist", items);
        handleSuccess(resultMap);
    }


    /**
     * The banner list sits two levels down at model.carousel, and both levels are read strictly,
     * so a missing model or carousel array becomes a parse error.
     */
    private void parseHotPostBannerList(String jsonStr) throws JSONException {
        Log.i("print", "parseHotPostBannerList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray carousel = jsonObject.getJSONObject("model").getJSONArray("carousel");
        List<PostBannerBean.ModelBean.CarouselBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(carousel.toString(), new TypeToken<List<PostBannerBean.ModelBean.CarouselBean>>() {
        }.getType());
        resultMap.put("bannerlist", items);
        handleSuccess(resultMap);
    }

    /**
     * Decodes a required model array into NoticeListBean elements delivered under noticelist.
     */
    private void parseNoticeList(String jsonStr) throws JSONException {
        Log.i("print", "parseNoticeList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<NoticeListBean.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<NoticeListBean.ModelBean>>() {
        }.getType());
        resultMap.put("noticelist", items);
        handleSuccess(resultMap);
    }

    /**
     * Both the envelope and the model object are required here; the counts are read with
     * checkString, so a number such as 12 arrives as the string 12 and a missing count as an empty
     * string.
     */
    private void parseGetFansFavouriteNumber(String jsonStr) throws JSONException {
        Log.i("print", "parseGetFansFavouriteNumber:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONObject model = jsonObject.getJSONObject("model");
        // userAttentionCount, userFansCount and likeCount hold the follow, fan and like totals as
        // text, so the receiver converts them before doing arithmetic.
        resultMap.put("userAttentionCount", checkString(model, "userAttentionCount"));
        resultMap.put("userFansCount", checkString(model, "userFansCount"));
        resultMap.put("likeCount", checkString(model, "likeCount"));
        resultMap.put("nickName", checkString(model, "nickName"));
        resultMap.put("imgUrl", checkString(model, "imgUrl"));
        resultMap.put("cardCount", checkString(model, "cardCount"));
        handleSuccess(resultMap);
    }


    /**
     * Lenient on model through checkJsonObject, so a reply without a profile object still succeeds
     * with every profile field set to an empty string.
     */
    private void parseGetPersonInfo(String jsonStr) throws JSONException {
        Log.i("print", "parseGetPersonInfo:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONObject model = checkJsonObject(jsonObject, "model");
        resultMap.put("userNationUrl", checkString(model, "userNationUrl"));
        resultMap.put("userNationCode", checkString(model, "userNationCode"));
        resultMap.put("userFollowYn", checkString(model, "userFollowYn"));
        resultMap.put("mail", checkString(model, "mail"));
        resultMap.put("oneDistrictCode", checkString(model, "oneDistrictCode"));

        // isBlacklist, like the other flags in this map, is copied as text and never interpreted
        // here.
        resultMap.put("isBlacklist", checkString(model, "isBlacklist"));      //是否在黑名单中
        resultMap.put("id", checkString(model, "id"));
        resultMap.put("nickName", checkString(model, "nickName"));
        resultMap.put("imgUrl", checkString(model, "imgUrl"));
        resultMap.put("sex", checkString(model, "sex"));
        resultMap.put("signature", checkString(model, "signature"));
        resultMap.put("oneDistrictName", checkString(model, "oneDistrictName"));
        resultMap.put("phoneNumber", checkString(model, "phoneNumber"));
        resultMap.put("backgroundUrl", checkString(model, "backgroundUrl"));
        resultMap.put("birthday", checkString(model, "birthday"));
        resultMap.put("deviceLogCount", checkString(model, "deviceLogCount"));
        resultMap.put("imgCardCount", checkString(model, "imgCardCount"));
        resultMap.put("videoCardCount", checkString(model, "videoCardCount"));
        resultMap.put("cardCount", checkString(model, "cardCount"));
        resultMap.put("accountNumber", checkString(model, "accountNumber"));//用户账号
        handleSuccess(resultMap);
    }

    /**
     * Decodes a required model array into FollowPeopleBean elements under peoplelist.
     */
    private void parseFollowPeopleList(String jsonStr) throws JSONException {
        Log.i("print", "parseFollowPeopleList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<FollowPeopleBean.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<FollowPeopleBean.ModelBean>>() {
        }.getType());
        resultMap.put("peoplelist", items);
        handleSuccess(resultMap);
    }

    /**
     * Logout acknowledgement; the map carries only msgCode and msgInfo, each an empty string when
     * absent.
     */
    private void parseLoginOut(String jsonStr) throws JSONException {
        Log.i("print", "parseLoginOut:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Extracts the storage credentials from a required model object and passes them as plain
     * strings in the result map; a missing model throws and is reported as a parse error with no
     * credentials sent.
     */
    private void parseOssToken(String jsonStr) throws JSONException {
        // the response carries access credentials, so its body is not logged
        Log.i("print", "parseOssToken");
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));     //成功码、错误码
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));            //成功信息或错误信息
        JSONObject model = jsonObject.getJSONObject("model");
        resultMap.put("accessKeyId", checkString(model, "accessKeyId"));
        resultMap.put("securityToken", checkString(model, "securityToken"));
        resultMap.put("accessKeySecret", checkString(model, "accessKeySecret"));
        resultMap.put("requestId", checkString(model, "requestId"));
        // expiration is copied as raw text; any comparison against the current time is left to the
        // receiver.
        resultMap.put("expiration", checkString(model, "expiration"));
        handleSuccess(resultMap);
    }


    /**
     * Decodes a required model array into LabelBean elements; the key is labelList with a capital
     * L, and lookups on the receiving side are case-sensitive.
     */
    private void parseTagLabel(String jsonStr) throws JSONException {
        Log.i("print", "parseTagLabel:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<LabelBean.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<LabelBean.ModelBean>>() {
        }.getType());
        resultMap.put("labelList", items);
        handleSuccess(resultMap);
    }

    /**
     * Reads the new post's id from a required model object; an acknowledgement without model
     * throws, so the caller receives a parse error rather than an empty id.
     */
    private void parseUploadPost(String jsonStr) throws JSONException {
        Log.i("print", "parseUploadPost:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        String id = checkString(jsonObject.getJSONObject("model"), "id");
        resultMap.put("id", id);
        handleSuccess(resultMap);
    }

    /**
     * Builds a single LabelBean by hand from a required model object instead of through Gson, so
     * it matches one element of the list sent by parseTagLabel.
     */
    private void parseAddTagLabel(String jsonStr) throws JSONException {
        Log.i("print", "parseAddTagLabel:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONObject model = jsonObject.getJSONObject("model");
        LabelBean.ModelBean item = new LabelBean.ModelBean();
        item.setId(checkString(model, "id"));
        item.setTabName(checkString(model, "tabName"));
        // orderNumber, type and isEnable are read with checkInt, so missing keys become 0 and
        // numeric text such as 3 is coerced, while non-numeric text throws and becomes a parse
        // error.
        item.setOrderNumber(checkInt(model, "orderNumber"));
        item.setType(checkInt(model, "type"));
        // createTime goes through checkLong and defaults to 0 when absent, whereas updateTime is
        // kept as a string.
        item.setCreateTime(checkLong(model, "createTime"));
        item.setUpdateTime(checkString(model, "updateTime"));
        item.setIsEnable(checkInt(model, "isEnable"));
        resultMap.put("model", item);
        handleSuccess(resultMap);
    }

    /**
     * Lenient on model: a missing device object still produces a success whose stUuid, stName,
     * isUsePermission and userNickName are empty strings.
     */
    private void parseGetDeviceInfoBySN(String jsonStr) throws JSONException {
        Log.i("print", "parseGetDeviceInfoBySN:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONObject model = checkJsonObject(jsonObject, "model");
        resultMap.put("stUuid", checkString(model, "stUuid"));
        resultMap.put("stName", checkString(model, "stName"));
        resultMap.put("isUsePermission", checkString(model, "isUsePermission"));//是否有使用权限
        resultMap.put("userNickName", checkString(model, "userNickName"));//当前使用者
        handleSuccess(resultMap);
    }

    /**
     * Activation reply read leniently; firstReg, deviceId, activationCode and the permission
     * fields are all copied as strings, with empty strings standing in for missing keys.
     */
    private void parseActivationDevice(String jsonStr) throws JSONException {
        Log.i("print", "parseActivationDevice:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONObject model = checkJsonObject(jsonObject, "model");
        resultMap.put("firstReg", checkString(model, "firstReg"));
        resultMap.put("deviceId", checkString(model, "deviceId"));
        resultMap.put("activationCode", checkString(model, "activationCode"));//激活码
        resultMap.put("isUsePermission", checkString(model, "isUsePermission"));//是否有使用权限
        resultMap.put("userNickName", checkString(model, "userNickName"));//当前使用者
        resultMap.put("deviceName", checkString(model, "deviceName"));
        handleSuccess(resultMap);
    }

    /**
     * Acknowledgement for renaming a device; only msgCode and msgInfo are passed on.
     */
    private void parseUpdateDeviceName(String jsonStr) throws JSONException {
        Log.i("print", "parseUpdateDeviceName:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * The device list sits at model.devices and is read strictly at both levels; its elements are
     * decoded into DeviceListBean.ModelBean.DevicesBean.
     */
    private void parseGetHistoryDeviceList(String jsonStr) throws JSONException {
        Log.i("print", "parseGetHistoryDeviceList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray deviceList = jsonObject.getJSONObject("model").getJSONArray("devices");
        List<DeviceListBean.ModelBean.DevicesBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(deviceList.toString(), new TypeToken<List<DeviceListBean.ModelBean.DevicesBean>>() {
        }.getType());
        resultMap.put("devicesBeanList", items);
        handleSuccess(resultMap);
    }

    /**
     * Builds a DeviceDetailBean.ModelBean field by field from a required model object; a missing
     * model throws before msgCode is read, so even an error reply that carries msgCode reaches the
     * Handler as a parse error.
     */
    private void parseGetDeviceDetailInfo(String jsonStr) throws JSONException {         //获取设备详细信息
        Log.i("print", "parseGetDeviceDetailInfo:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        DeviceDetailBean.ModelBean model = new DeviceDetailBean.ModelBean();
        JSONObject modelJson = jsonObject.getJSONObject("model");//获取设备详细信息
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        model.setSn(checkString(modelJson, "sn"));
        model.setMachineSn(checkString(modelJson, "machineSn"));
        model.setDeviceName(checkString(modelJson, "deviceName"));
        model.setRegTime(checkString(modelJson, "regTime"));
        model.setServiceTime(checkString(modelJson, "serviceTime"));
        model.setStUuid(checkString(modelJson, "stUuid"));
        // The JSON key is hVersion with a lowercase h, feeding setHVersion; sVersion and blVersion
        // follow the same lowercase pattern.
        model.setHVersion(checkString(modelJson, "hVersion"));
        model.setSVersion(checkString(modelJson, "sVersion"));
        model.setBlVersion(checkString(modelJson, "blVersion"));
        model.setSpecialVersion(checkString(modelJson, "specialVersion"));
        model.setStName(checkString(modelJson, "stName"));
        // isUpdate is the only numeric field here: it defaults to 0 when absent and throws for
        // non-numeric text.
        model.setIsUpdate(checkInt(modelJson, "isUpdate"));
        resultMap.put("modelBean", model);
        handleSuccess(resultMap);
    }

    /**
     * deviceCount is stored as a boxed Integer, defaulting to 0, so the receiver must cast the map
     * value to Integer rather than String.
     */
    private void parseGetDeviceTotal(String jsonStr) throws JSONException {
        Log.i("print", "parseGetDeviceTotal:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject modelJson = jsonObject.getJSONObject("model");
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        resultMap.put("deviceCount", checkInt(modelJson, "deviceCount"));
        handleSuccess(resultMap);
    }

    /**
     * Acknowledgement for deleting a device; nothing beyond msgCode and msgInfo is read.
     */
    private void parseDeleteDevice(String jsonStr) throws JSONException {
        Log.i("print", "parseDeleteDevice:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Decodes a required model array into GetBreathingLightList elements under breathingLightList.
     */
    private void parseBreathingLightList(String jsonStr) throws JSONException {
        Log.i("print", "parseBreathingLightList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<GetBreathingLightList.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<GetBreathingLightList.ModelBean>>() {
        }.getType());
        resultMap.put("breathingLightList", items);
        handleSuccess(resultMap);
    }

    /**
     * Decodes a required model array into TeachVideoBean elements under teachvideoList.
     */
    private void parseTeachVideoList(String jsonStr) throws JSONException {
        Log.i("print", "parseTeachVideoList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<TeachVideoBean.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<TeachVideoBean.ModelBean>>() {
        }.getType());
        resultMap.put("teachvideoList", items);
        handleSuccess(resultMap);
    }

    /**
     * Copies the firmware fields into a FirmWareInfo.ModelBean from a required model object; msg
     * is read as an int, so a missing value becomes 0.
     */
    private void parseFirewareInfo(String jsonStr) throws JSONException {
        Log.i("print", "parseFirewareInfo:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONObject model = jsonObject.getJSONObject("model");
        FirmWareInfo.ModelBean modelBean = new FirmWareInfo.ModelBean();
        modelBean.setMsg(checkInt(model, "msg"));
        modelBean.setDescription(checkString(model, "description"));
        modelBean.setFirmwareVersion(checkString(model, "firmwareVersion"));
        modelBean.setUrl(checkString(model, "url"));
        resultMap.put("firmWareInfo", modelBean);
        handleSuccess(resultMap);
    }


    /**
     * Acknowledgement for updating the stored device version; only msgCode and msgInfo are read.
     */
    private void parseUpdateDeviceVersion(String jsonStr) throws JSONException {
        Log.i("print", "parseUpdateDeviceVersion:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * cardsNum is stored as an Integer here, while parseGetMyAllPostNumber stores a key of the
     * same name as a String, so the cast the receiver uses depends on the event in arg2.
     */
    private void parseGetPostTotalSum(String jsonStr) throws JSONException {
        Log.i("print", "parseGetPostTotalSum:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONObject model = jsonObject.getJSONObject("model");
        resultMap.put("cardsNum", checkInt(model, "cardsNum"));
        handleSuccess(resultMap);
    }

    /**
     * Decodes a required model array into SearchUserBean elements under userlist; the follow and
     * fan list parsers reuse the same bean.
     */
    private void parseSearchUserList(String jsonStr) throws JSONException {
        Log.i("print", "parseSearchUserList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<SearchUserBean.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<SearchUserBean.ModelBean>>() {
        }.getType());
        resultMap.put("userlist", items);
        handleSuccess(resultMap);
    }

    /**
     * Search results for images and videos are decoded as PostBean elements under postlist, the
     * same key and type used by other post lists.
     */
    private void parseSearchVideoOrImageList(String jsonStr) throws JSONException {
        Log.i("print", "parseSearchVideoOrImageList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<PostBean.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<PostBean.ModelBean>>() {
        }.getType());
        resultMap.put("postlist", items);
        handleSuccess(resultMap);
    }

    /**
     * Follow acknowledgement; the receiver learns the outcome only from msgCode and msgInfo.
     */
    private void parseFollowUser(String jsonStr) throws JSONException {
        Log.i("print", "parseFollowUser:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Unfollow acknowledgement; same envelope as parseFollowUser.
     */
    private void parseUnFollowUser(String jsonStr) throws JSONException {
        Log.i("print", "parseUnFollowUser:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Decodes a required model array into PostBean elements under postlist; this is the parser
     * used for the tag search event.
     */
    private void parseSearchPostByCardId(String jsonStr) throws JSONException {
        Log.i("print", "parseSearchPostByCardId:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<PostBean.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<PostBean.ModelBean>>() {
        }.getType());
        resultMap.put("postlist", items);
        handleSuccess(resultMap);
    }

    /**
     * Acknowledgement for uploading phone details; only msgCode and msgInfo are read.
     */
    private void parseAddPhoneInfo(String jsonStr) throws JSONException {           ///上传手机信息
        Log.i("print", "parseAddPhoneInfo:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Decodes a required model array into NewsAllBean elements under newslist.
     */
    private void parseGetCommentList(String jsonStr) throws JSONException {           ///获取我的评论列表
        Log.i("print", "parseGetCommentList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<NewsAllBean.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<NewsAllBean.ModelBean>>() {
        }.getType());
        resultMap.put("newslist", items);
        handleSuccess(resultMap);
    }


    /**
     * Same bean and same newslist key as parseGetCommentList, so the receiver relies on arg2 to
     * tell favourites from comments.
     */
    private void parseGetFavouriteList(String jsonStr) throws JSONException {
        Log.i("print", "parseGetFavouriteList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<NewsAllBean.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<NewsAllBean.ModelBean>>() {
        }.getType());
        resultMap.put("newslist", items);
        handleSuccess(resultMap);
    }

    /**
     * cardsNum is read with checkString here, so a count of 5 arrives as the string 5, unlike the
     * Integer stored by parseGetPostTotalSum.
     */
    private void parseGetMyAllPostNumber(String jsonStr) throws JSONException {
        Log.i("print", "parseGetMyAllPostNumber:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONObject model = jsonObject.getJSONObject("model");
        resultMap.put("cardsNum", checkString(model, "cardsNum"));
        handleSuccess(resultMap);
    }

    /**
     * Collected posts are decoded as PostBean elements under postlist from a required model array.
     */
    private void parseGetMyCollectList(String jsonStr) throws JSONException {
        Log.i("print", "parseGetMyCollectList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<PostBean.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<PostBean.ModelBean>>() {
        }.getType());
        resultMap.put("postlist", items);
        handleSuccess(resultMap);
    }

    /**
     * Decodes a required model array into HistoryPostBean elements, delivered under postlist like
     * the PostBean lists; the element type differs, so casts must follow the event code.
     */
    private void parseGetFootprintList(String jsonStr) throws JSONException {
        Log.i("print", "parseGetFootprintList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<HistoryPostBean.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<HistoryPostBean.ModelBean>>() {
        }.getType());
        resultMap.put("postlist", items);
        handleSuccess(resultMap);
    }

    /**
     * Followed users share the SearchUserBean element type with search and fan lists and are
     * delivered under followlist.
     */
    private void parseGetFollowUserList(String jsonStr) throws JSONException {
        Log.i("print", "parseGetFollowUserList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<SearchUserBean.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<SearchUserBean.ModelBean>>() {
        }.getType());
        resultMap.put("followlist", items);
        handleSuccess(resultMap);
    }

    /**
     * Fans are decoded the same way as followed users but delivered under fanslist.
     */
    private void parseGetFansUserList(String jsonStr) throws JSONException {
        Log.i("print", "parseGetFansUserList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<SearchUserBean.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<SearchUserBean.ModelBean>>() {
        }.getType());
        resultMap.put("fanslist", items);
        handleSuccess(resultMap);
    }

    /**
     * The model object is required and carries both a review count and the review array;
     * cardReviewNum is kept as text, and a missing reviewList throws and becomes a parse error.
     */
    private void parseGetReviewList(String jsonStr) throws JSONException {
        Log.i("print", "parseGetReviewList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONObject model = jsonObject.getJSONObject("model");
        resultMap.put("cardReviewNum", checkString(model, "cardReviewNum"));
        JSONArray reviewList = model.getJSONArray("reviewList");
        List<GetReviewList.ModelBean.ReviewListBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        // Elements are decoded into GetReviewList.ModelBean.ReviewListBean through the
        // StringConverter-aware Gson.
        items = gson.fromJson(reviewList.toString(), new TypeToken<List<GetReviewList.ModelBean.ReviewListBean>>() {
        }.getType());
        resultMap.put("reviewList", items);
        handleSuccess(resultMap);
    }

    /**
     * Acknowledgement for posting a review; only msgCode and msgInfo are read.
     */
    private void parseReviewCard(String jsonStr) throws JSONException {
        Log.i("print", "parseReviewCard:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Acknowledgement for liking a review; the new like state is not returned in the map.
     */
    private void parseChangeReviewPraise(String jsonStr) throws JSONException {
        Log.i("print", "parseChangeReviewPraise:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Acknowledgement for the collect request; only msgCode and msgInfo are read.
     */
    private void parseCollectPostByCardId(String jsonStr) throws JSONException {
        Log.i("print", "parseCollectPostByCardId:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Acknowledgement for adding a footprint post.
     */
    private void parseAddFootprintPost(String jsonStr) throws JSONException {
        Log.i("print", "parseAddFootprintPost:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Acknowledgement for feedback submission.
     */
    private void parseProblemFeedback(String jsonStr) throws JSONException {
        Log.i("print", "parseProblemFeedback:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Acknowledgement for updating the user profile; the updated values are not read back from the
     * reply.
     */
    private void parseUpdateMyInfo(String jsonStr) throws JSONException {
        Log.i("print", "parseUpdateMyInfo:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Acknowledgement for liking a post.
     */
    private void parsePraiseCard(String jsonStr) throws JSONException {
        Log.i("print", "parsePraiseCard:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }


    /**
     * Decodes a required model array into ReportList elements under reportlist.
     */
    private void parseGetReportList(String jsonStr) throws JSONException {
        Log.i("print", "parseGetReportList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<ReportList.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<ReportList.ModelBean>>() {
        }.getType());
        resultMap.put("reportlist", items);
        handleSuccess(resultMap);
    }

    /**
     * Acknowledgement for reporting a post.
     */
    private void parseReportCard(String jsonStr) throws JSONException {
        Log.i("print", "parseReportCard:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Acknowledgement for deleting one of the user's posts.
     */
    private void parseDeleteMyCard(String jsonStr) throws JSONException {
        Log.i("print", "parseDeleteMyCard:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Reads one post from a required model object and wraps it in a one-element list under
     * postlist, the same shape the list events deliver.
     */
    private void parseGetCardDetailByCardId(String jsonStr) throws JSONException {
        Log.i("print", "parseGetCardDetailByCardId:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONObject model = jsonObject.getJSONObject("model");
        // This Gson has no StringConverter registered, so String fields of this post are decoded
        // with Gson's default handling rather than the converter the list parsers use.
        Gson gson = new Gson();
        PostBean.ModelBean modelBean = gson.fromJson(model.toString(), PostBean.ModelBean.class);
        List<PostBean.ModelBean> items = new ArrayList<>();
        items.add(modelBean);
        resultMap.put("postlist", items);
        handleSuccess(resultMap);
    }

    /**
     * Acknowledgement for marking a message as read.
     */
    private void parseReadNews(String jsonStr) throws JSONException {
        Log.i("print", "parseReadNews:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }


    /**
     * Decodes a required model array into AdvertisingBean elements under advertisinglist.
     */
    private void parseAdvertising(String jsonStr) throws JSONException {
        Log.i("print", "parseAdvertising:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        JSONArray model = jsonObject.getJSONArray("model");
        List<AdvertisingBean.ModelBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<AdvertisingBean.ModelBean>>() {
        }.getType());
        resultMap.put("advertisinglist", items);
        handleSuccess(resultMap);
    }

    /**
     * Location replies use a status, message and total envelope instead of msgCode and msgInfo;
     * results is read with checkJsonArray, so a missing array yields an empty locationlist and
     * still a success.
     */
    private void parseGetCnlocationList(String jsonStr) throws JSONException {
        Log.i("print", "parseGetCnlocationList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("status", checkString(jsonObject, "status"));
        resultMap.put("message", checkString(jsonObject, "message"));
        resultMap.put("total", checkString(jsonObject, "total"));
        JSONArray model = checkJsonArray(jsonObject, "results");
        List<SearchByLonLatBean.ResultsBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<SearchByLonLatBean.ResultsBean>>() {
        }.getType());
        resultMap.put("locationlist", items);
        handleSuccess(resultMap);
    }

    /**
     * Same envelope, bean and locationlist key as parseGetCnlocationList; only arg2 separates
     * domestic from abroad results.
     */
    private void parseGetAbroadlocationList(String jsonStr) throws JSONException {
        Log.i("print", "parseGetAbroadlocationList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("status", checkString(jsonObject, "status"));
        resultMap.put("message", checkString(jsonObject, "message"));
        resultMap.put("total", checkString(jsonObject, "total"));
        JSONArray model = checkJsonArray(jsonObject, "results");
        List<SearchByLonLatBean.ResultsBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<SearchByLonLatBean.ResultsBean>>() {
        }.getType());
        resultMap.put("locationlist", items);
        handleSuccess(resultMap);
    }

    /**
     * The remind-location replies use a singular result array and carry no total, and their
     * elements are LocationListBean.ResultBean rather than SearchByLonLatBean.ResultsBean,
     * although the key is again locationlist.
     */
    private void parseGetCnRemindlocationList(String jsonStr) throws JSONException {
        Log.i("print", "parseGetCnRemindlocationList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("status", checkString(jsonObject, "status"));
        resultMap.put("message", checkString(jsonObject, "message"));
        JSONArray model = checkJsonArray(jsonObject, "result");
        List<LocationListBean.ResultBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<LocationListBean.ResultBean>>() {
        }.getType());
        resultMap.put("locationlist", items);
        handleSuccess(resultMap);
    }

    /**
     * Mirrors parseGetCnRemindlocationList for the abroad request; a missing result array gives an
     * empty list, not an error.
     */
    private void parseGetAbroadRemindlocationList(String jsonStr) throws JSONException {
        Log.i("print", "parseGetAbroadRemindlocationList:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("status", checkString(jsonObject, "status"));
        resultMap.put("message", checkString(jsonObject, "message"));
        JSONArray model = checkJsonArray(jsonObject, "result");
        List<LocationListBean.ResultBean> items = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
        items = gson.fromJson(model.toString(), new TypeToken<List<LocationListBean.ResultBean>>() {
        }.getType());
        resultMap.put("locationlist", items);
        handleSuccess(resultMap);
    }

    /**
     * model is read as a string here, so whatever the server returns there, number or object,
     * reaches the Handler as text.
     */
    private void parseUploadDeviceUseLog(String jsonStr) throws JSONException {
        Log.i("print", "parseUploadDeviceUseLog:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("model", checkString(jsonObject, "model"));
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Only the envelope of the use-log detail reply is read; no log entries are passed to the
     * Handler.
     */
    private void parsegetUseLogDetail(String jsonStr) throws JSONException {
        Log.i("print", "parsegetUseLogDetail:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Acknowledgement for the Navbowpro log upload; its logcat line reuses the
     * parsegetUseLogDetail label, so logs for the two events look alike.
     */
    private void parseUpdateNavbowpro(String jsonStr) throws JSONException {
        Log.i("print", "parsegetUseLogDetail:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Shared acknowledgement for the HONE, ALTIVS and VAPOR log uploads.
     */
    private void parseUpdateH1pro(String jsonStr) throws JSONException {
        Log.i("print", "parseUpdateH1pro:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * model is copied as text, so a boolean answer about the binding arrives as the string true or
     * false.
     */
    private void parseWeixinOpenidExist(String jsonStr) throws JSONException {
        Log.i("print", "parseWeixinOpenidExist:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("model", checkString(jsonObject, "model"));
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }

    /**
     * Binding reply; model, msgCode and msgInfo are all passed on as strings.
     */
    private void parseWeixinOpenidBind(String jsonStr) throws JSONException {
        Log.i("print", "parseWeixinOpenidBind:" + jsonStr);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        resultMap.put("model", checkString(jsonObject, "model"));
        resultMap.put("msgCode", checkString(jsonObject, "msgCode"));
        resultMap.put("msgInfo", checkString(jsonObject, "msgInfo"));
        handleSuccess(resultMap);
    }


    /**
     * Sends a transport failure: arg1 holds the ACTION_* type, arg2 the event, and obj a boxed
     * string resource id that the receiver must resolve through Resources rather than display
     * directly.
     */
    public void handleError(int code, int msgId) {
        if (mHandler != null) {
            Message message = new Message();
            message.what = NET_CONNECTION_FAIL;
            message.arg1 = code;
            message.arg2 = mEvent;
            message.obj = msgId;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Sends a parse failure; arg1 is always ACTION_RECEIVE_SUCCESS because the reply did arrive,
     * and obj is the resource id chosen by action.
     */
    public void handleParseError(int msgId) {
        if (mHandler != null) {
            Message message = new Message();
            message.what = NET_PARSE_ERROR;
            message.arg1 = ACTION_RECEIVE_SUCCESS;
            message.arg2 = mEvent;
            message.obj = msgId;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Sends the parsed result map as obj; sendMessage queues it for the Handler's own thread, so
     * the receiver reads the map after this method returns.
     */
    public void handleSuccess(Object data) {
        if (mHandler != null) {
            Message message = new Message();
            message.hashCode();
            message.what = NET_CONNECTION_SUCCESS;
            message.arg1 = ACTION_RECEIVE_SUCCESS;
            message.arg2 = mEvent;
            message.obj = data;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Returns an empty string for an absent key; a present value is coerced by Android's org.json,
     * so a number such as 42 comes back as the text 42.
     */
    private static String checkString(JSONObject jsonObj, String key) throws JSONException {
        if (jsonObj.has(key)) {
            return jsonObj.getString(key);
        }
        return "";
    }

    /**
     * Returns 0 for an absent key; a present value is coerced, so the text 7 becomes 7 and 7.9 is
     * truncated to 7, while text that is not a number throws JSONException.
     */
    private static int checkInt(JSONObject jsonObj, String key) throws JSONException {
        if (jsonObj.has(key)) {
            return jsonObj.getInt(key);
        }
        return 0;
    }

    /**
     * Like checkInt but returns a boxed Long, with 0 for an absent key and a JSONException for a
     * non-numeric value.
     */
    private static Long checkLong(JSONObject jsonObj, String key) throws JSONException {
        if (jsonObj.has(key)) {
            return jsonObj.getLong(key);
        }
        return (long) 0;
    }

    /**
     * Never returns null: an absent key, a null value, a string or an array all yield a fresh
     * empty object, so later checkString calls on it return empty strings.
     */
    private static JSONObject checkJsonObject(JSONObject jsonObj, String key) throws JSONException {
        if (jsonObj.has(key)) {
            if (jsonObj.get(key) instanceof JSONObject) {
                return jsonObj.getJSONObject(key);
            }
        }
        return new JSONObject();
    }

    /**
     * Returns the array only when the value really is one; otherwise a fresh empty array, so Gson
     * decodes it to an empty list instead of the parser failing.
     */
    private static JSONArray checkJsonArray(JSONObject jsonObj, String key)
            throws JSONException {
        if (jsonObj.has(key)) {
            if (jsonObj.get(key) instanceof JSONArray) {
                return jsonObj.getJSONArray(key);
            }
        }
        return new JSONArray();
    }

    /**
     * Returns the value only when the key exists and its text is non-empty; an absent key or an
     * empty string both give the two-dash placeholder.
     */
    private static String checkStringNull(JSONObject jsonObj, String key)
            throws JSONException {
        if (jsonObj.has(key)) {
            if (jsonObj.getString(key) != null) {
                if (!jsonObj.getString(key).equals("")) {
                    return jsonObj.getString(key);
                }
            }
        }
        return "--";
    }

}
