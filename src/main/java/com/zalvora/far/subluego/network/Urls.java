/*
 * Holds the request addresses used by the network layer. Four are fixed map place-search
 * endpoints. Every other address is the base address returned by Config.setIxnedexGoIp() followed
 * directly by a relative server path, with no separator added here, so the full address is exactly
 * that base plus the path. Nothing here sends requests: callers read these constants and append
 * their parameters. Most addresses end in '?' so a query string can be appended directly, but
 * several do not, and callers of those must add the separator themselves.
 */
package com.zalvora.far.subluego.network;

import com.appConfig.Config;

/**
 * Interface fields are implicitly public static final. The four map addresses are literal
 * constants, so they are inlined into callers. Every other field calls Config.setIxnedexGoIp()
 * once, when this interface is first initialized. A base address changed after that is not picked
 * up until the process restarts.
 */
public interface Urls {
    /**
     * Place search for locations outside mainland China on the Baidu Map web API, under the v1
     * path. The trailing '?' means callers append their query parameters directly.
     */
    String EVENT_GET_ABORAD_LOCATION = "https://api.map.baidu.com/place_abroad/v1/search?";
    /**
     * The _remind variant points at the suggestion endpoint rather than search, the same
     * search/suggestion split used by the domestic pair below.
     */
    String EVENT_GET_ABORAD_LOCATION_remind = "https://api.map.baidu.com/place_abroad/v1/suggestion?";
    /**
     * Domestic place search uses the v2 path, unlike the abroad pair above, which uses v1.
     */
    String EVENT_GET_CN_LOCATION = "https://api.map.baidu.com/place/v2/search?";
    /**
     * Domestic suggestion endpoint, the counterpart of EVENT_GET_ABORAD_LOCATION_remind; keep the
     * two in step when changing one.
     */
    String EVENT_GET_CN_LOCATION_remind = "https://api.map.baidu.com/place/v2/suggestion?";

    // 从服务器获取版本号
    String Update_app = Config.setIxnedexGoIp() + "appVersionUpgrade/getNewAppVersion?";


    //获取手机登录短信验证码
    String EVENT_SEND_AppLoginVerifyCode = Config.setIxnedexGoIp() + "user/sendAppLoginVerifyCode?";

    //登陆
    String EVENT_LOGIN_PHONE_MAIL = Config.setIxnedexGoIp() + "user/appPhoneLogin?";

    //获取全部邮
    String EVENT_GET_MYALL_POST = Config.setIxnedexGoIp() + "card/getCardsByChannelType?";
    //获取邮总数
    String EVENT_GET_POST_TOTAL_SUM = Config.setIxnedexGoIp() + "card/getCardsNum?";

    //获取广告配置
    String EVENT_GET_Advertising = Config.setIxnedexGoIp() + "fieldConfig/getHomeFieldConfigList?";
    //获取 关注 值得你关注 列表
    String EVENT_GET_FOLLOW_PEOPLE = Config.setIxnedexGoIp() + "user/getUserByUnconcerned";
    //获取附近的人
    String EVENT_GET_NEARBY_PEOPLE = Config.setIxnedexGoIp() + "user/getUserNearby";
    //获取粉丝赞数量
    String EVENT_GET_FansFavourite = Config.setIxnedexGoIp() + "user/getCount?";

    //获取个人信息
    String EVENT_GET_PERSONAL_INFO = Config.setIxnedexGoIp() + "user/getUserById?";
    //退出登陆
    String EVENT_GET_LOGIN_OUT = Config.setIxnedexGoIp() + "user/logout?";
    //我的-邮 获取邮列表
    String EVENT_GET_MY_ALL_POST = Config.setIxnedexGoIp() + "card/getCardsByUser?";
    //获取通知列表
    String EVENT_GET_NOTICE_LIST = Config.setIxnedexGoIp() + "notice/getNoticeList?";
    //获取评论点赞列表
    String EVENT_GET_FAVOURITE_COMMENT_LIST = Config.setIxnedexGoIp() + "message/getMessageList?";

    //获取阿里云oss token
    String EVENT_GET_OSS_TOKEN = Config.setIxnedexGoIp() + "aliyun/getOssToken?";
    //获取标签
    String EVENT_GET_TAG_LABEL = Config.setIxnedexGoIp() + "tab/getDefaultTab?";
    //上传邮(视频、图片)
    String EVENT_UPLOAD_POSTS = Config.setIxnedexGoIp() + "card/add?";
    //搜索标签
    String EVENT_SEARCH_TAG_LABEL = Config.setIxnedexGoIp() + "tab/selectTabs?";
    //新增标签
    String EVENT_ADD_TAG_LABEL = Config.setIxnedexGoIp() + "tab/add?";


    //////////////////////////////////////////////////////设备相关
    //根据机器码获取设备信息
    String EVENT_GET_DEVICE_INFO_BY_SN = Config.setIxnedexGoIp() + "device/getDeviceInfoByMachineSn?";
    //设备激活
    String EVENT_DEVICE_ACTIVATION = Config.setIxnedexGoIp() + "device/regDevice?";
    //更改设备名称
    String EVENT_UPDATE_DEVICE_NAME = Config.setIxnedexGoIp() + "device/modifyAlias?";
    //获取用户设备列表
    String EVENT_GET_HISTORY_DEVICE_LIST = Config.setIxnedexGoIp() + "device/getUserDevices?";
    //获取设备详细信息
    String EVENT_GET_DEVICE_DETAIL_INFO = Config.setIxnedexGoIp() + "device/getDeviceInfo?";
    //获取设备数量
    String EVENT_GET_DEVICE_TOTAL = Config.setIxnedexGoIp() + "device/getUserDeviceCount?";
    //删除设备
    String EVENT_DELETE_DEVICE = Config.setIxnedexGoIp() + "device/deleteDeviceUser?";

    //呼吸灯列表
    String EVENT_Breathing_Light_List = Config.setIxnedexGoIp() + "breathingLight/getBreathingLightList?";
    //获取设备教学视频
    String EVENT_GET_DEVICE_TEACHING_VIDEO = Config.setIxnedexGoIp() + "teachingVideo/getTeachingVideoList?";
    //获取最新固件bin文件
    String EVENT_GET_FIRMWARE_INFO = Config.setIxnedexGoIp() + "firmware/getFirmware?";
    //更新手机中设备版本号
    String EVENT_UPDATE_DEVICE_VERSION = Config.setIxnedexGoIp() + "device/updateDeviceVersion?";


    //搜索首页--用户
    String EVENT_SEARCH_USER_LIST = Config.setIxnedexGoIp() + "user/search?";
    //搜索结果--邮
    String EVENT_SEARCH_VIDEO_IMAGE_LIST = Config.setIxnedexGoIp() + "card/search?";
    //搜索标签 获取该标签下的邮箱
    String EVENT_SEARCH_POST_BY_TAB = Config.setIxnedexGoIp() + "card/getCardsByTab?";
    //获取邮信息
    String EVENT_SEARCH_POST_BY_CARD_ID = Config.setIxnedexGoIp() + "card/getCardById?";
    //邮箱收藏
    String EVENT_COLLECT_CARD = Config.setIxnedexGoIp() + "card/changeCollectNum?";
    //获取邮评论
    String EVENT_GET_REVIEW_BY_CardId = Config.setIxnedexGoIp() + "review/getReviewByCardId?";
    //邮评论
    String EVENT_REVIEW_CARD = Config.setIxnedexGoIp() + "review/addReview?";
    //评论点赞
    String EVENT_CHANGE_Review_Praise = Config.setIxnedexGoIp() + "review/changeReviewPraise?";
    //关注用户
    String EVENT_FOLLOW_USER = Config.setIxnedexGoIp() + "user/collectUser?";
    //取消关注
    String EVENT_UNFOLLOW_USER = Config.setIxnedexGoIp() + "user/unCollectUser?";
    //更改用户信息
    String EVENT_UPDATE_MY_USERINFO = Config.setIxnedexGoIp() + "user/updateUser?";


    //添加手机信息（在this）上传手机唯一标识
    String EVENT_ADD_PHONE_INFO = Config.setIxnedexGoIp() + "phoneInfo/addPhoneInfo?";

    //获取我的邮箱信息面试被屏蔽或删除的
    String EVENT_GET_MYPOST_TOTLAL_COUNT = Config.setIxnedexGoIp() + "card/getCardsByUserCount?";
    //获取我的 粉丝列表
    String EVENT_GET_FANS_USER_LIST = Config.setIxnedexGoIp() + "user/getUserFans?";
    //获取我的 关注用户列表
    String EVENT_GET_FOLLOW_USER_LIST = Config.setIxnedexGoIp() + "user/getUserAttention?";
    //添加足迹邮
    String EVENT_ADD_FOOTPRINT_POST = Config.setIxnedexGoIp() + "footprint/addFootprint?";
    //获取足迹全部邮
    String EVENT_GET_FOOTPRINT_ALL_POSTLIST = Config.setIxnedexGoIp() + "cardRead/getCardReadListByUserId?";
    //获取 我的 收藏箱 数据
    String EVENT_GET_MY_COLLECT_LIST = Config.setIxnedexGoIp() + "card/getCardCollect?";
    //用户 问题反馈
    String EVENT_PROBLEM_FEEDBACK = Config.setIxnedexGoIp() + "user/opinion?";
    //邮箱点赞
    String EVENT_Praise_CARD = Config.setIxnedexGoIp() + "card/changePraiseNum?";
    //获取举报理由列表
    String EVENT_GET_REPORT_LIST = Config.setIxnedexGoIp() + "reason/getReasonList?";
    //邮箱举报
    String EVENT_REPORT_CARD = Config.setIxnedexGoIp() + "complaints/addComplaints?";
    //删除我的邮
    String EVENT_DELETE_MY_CARD = Config.setIxnedexGoIp() + "card/delCard?";
    //读评论和赞更改状态已读更改状态
    String EVENT_READ_NEWS = Config.setIxnedexGoIp() + "message/alreadyRead?";
    //获取广告
    String EVENT_GET_advertising = Config.setIxnedexGoIp() + "fieldConfig/getAdvertisingFieldConfigList?";
    //获取网易yunxinToken
    String EVENT_GET_wyyx_TOKEN = Config.setIxnedexGoIp() + "wyyx/getToken?";

    //网络连接H1PLUS，根据mac获取固件信息
    String DEVICE_GET_UPDATE_STATUS_BY_MAC = Config.setIxnedexGoIp() + "device/getUpadteByMac";
    //网络连接成功H1PLUS，记录mac
    String DEVICE_RECORD_DEVICE_CONNECT = Config.setIxnedexGoIp() + "device/recordDeviceConnect";
    //设备更新成功后，更改设备状态为已更新落地
    String DEVICE_UPDATE_STATUS = Config.setIxnedexGoIp() + "device/updateStatus";
    //生成H1PLUS使用日志
    String DEVICE_ADD_H1PLUS_LOG = Config.setIxnedexGoIp() + "deviceLogH1Pro/addDeviceLogH1Pro";

    //生成图片日志邮箱
    String DEVICE_ADD_H1PLUS_LOG_CARD = Config.setIxnedexGoIp() + "card/add";


    /**
     * Like every path from here to the end of the interface, this one has no trailing '?', so a
     * caller adding a query string must supply the separator itself.
     */
    String SEARCH_GET_KEYWORD = Config.setIxnedexGoIp() + "cardKeyword/getKeyword"; // 获取关键字

    /**
     * Creates a NavbowPro usage log; edits to an existing log go through
     * EVENT_UPDATE_NAVBOWPRO_USE_LOG, under the same deviceLogNavbowPro prefix.
     */
    String EVENT_UPLOAD_NAVBOWPRO_USE_LOG = Config.setIxnedexGoIp() + "deviceLogNavbowPro/addDeviceLogNavbowPro";

    /**
     * Log details are read through the card path rather than a device-log path.
     */
    String EVENT_GET_USE_LOG_DETAIL = Config.setIxnedexGoIp() + "card/getDeviceLogDetail";

    /**
     * Each device model has its own update path of the form deviceLog<Model>/updateDeviceLog, so
     * pick the field that matches the device that produced the log.
     */
    String EVENT_UPDATE_NAVBOWPRO_USE_LOG = Config.setIxnedexGoIp() + "deviceLogNavbowPro/updateDeviceLog";
    /**
     * Pairs with DEVICE_ADD_H1PLUS_LOG, which creates logs under the same deviceLogH1Pro prefix
     * that this address updates.
     */
    String EVENT_UPDATE_HONE_USE_LOG = Config.setIxnedexGoIp() + "deviceLogH1Pro/updateDeviceLog";

    // 修改Altivs日志
    String EVENT_UPDATE_ALTIVS_USE_LOG = Config.setIxnedexGoIp() + "deviceLogAltivs/updateDeviceLog";
    // 修改Vapor日志
    String EVENT_UPDATE_VAPOR_USE_LOG = Config.setIxnedexGoIp() + "deviceLogVapor/updateDeviceLog";

    // 修改VaporPro日志
    String EVENT_UPDATE_VAPOR_PRO_USE_LOG = Config.setIxnedexGoIp() + "DeviceLogVaporPro/updateDeviceLog";


    // 检查是否存在微信
    String EVENT_WEIXIN_OPENID_EXIST = Config.setIxnedexGoIp() + "winxinLogin/openidExist";

    // 绑定微信
    String EVENT_WEIXIN_OPENID_BIND = Config.setIxnedexGoIp() + "winxinLogin/addOpenid";
    //使用日志消息已读
    String EVENT_DEVICE_USELOG_NO_READ = Config.setIxnedexGoIp() + "card/updateDeviceLogListIsRead";

}
