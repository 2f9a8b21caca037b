package com.evvotec.EventBusManager;

/**
 * These are type codes for EventMessage. Handlers tell messages apart only by this int, so every
 * value must stay unique.
 */
public interface EventType {
    //通用数据刷新
    int LOG_LIST_REFRESH = 1516;//List数据刷新
    int LOG_LIST_ITEM_CHANGE = 1517;//List的item选中
    int MY_REFRESH = 1518;//我的页面刷新
    int COUNTRY_SELECT = 1519;//选择的国家区号
    int CARD_LIST_REFRESH = 1520;//收藏卡片List数据刷新
    int MESSAGE_INTERACTION_REFRESH = 1521;//有人收藏本人卡片后
    int MESSAGE_NOTICE_REFRESH = 1522;//系统通知数据刷新
    /**
     * The codes are not declared in numeric order (1524 comes before 1523). Check the whole list
     * before choosing a new value.
     */
    int MESSAGE_INTERACTION_UNREAD_COUNT = 1524;//互动消息未读消息数更新
    int COLOR_RESTORE_PROGRESS = 1523;//去除色彩返回的进度
    int MESSAGE_NOTICE_UNREAD_COUNT = 1525;//系统消息未读数更新
    int LOG_LOCAL_UPLOAD_COMPLETE = 1526;//本地日志数据上传完成
    int CARD_LIST_DATA_NOTIFY = 1527;
    int MESSAGE_LETTER_UNREAD_COUNT = 1528;//私信未读数更新
    int COLOR_RESTORE_CANCEL = 1529;//取消色彩返回
    int MY_COLLECT_COLLECT = 1530;//我的收藏的取消收藏
    int CARD_PRAISE = 1531;//卡片点赞数更新
    int CARD_COLLECT = 1532;//卡片收藏数更新

    //设备相关
    int DEVICE_MOTORBOAT_CALIBRATION = 1533;//汽车蒸汽设备校准
    int DEVICE_MOTORBOAT_CALIBRATION_OFF = 1534;//汽车蒸汽设备关闭校准
    int DEVICE_GET_USE_LIST = 1535;//设备的使用记录更新
    /**
     * 1547 is taken here, outside the vapor block, so new codes must avoid it.
     */
    int DEVICE_TITAN_USE_LIST = 1547;//titan设备的使用记录更新
    //蒸汽设备通知
    int DEVICE_VAPOR_CALIBRATION = 1536;//开始校准
    int DEVICE_VAPOR_CALIBRATION_OFF = 1537;//校准超时
    int DEVICE_VAPOR_USE_LIST = 1538;//使用记录更新
    int DEVICE_VAPOR_UPDATE_COMPETE = 1539;//升级蒸汽完成
    int DEVICE_VAPOR_UPDATE_ERROR = 1540;//升级蒸汽失败
    int DEVICE_VAPOR_CALIBRATION_ING = 1541;//设备校准中
    int DEVICE_VAPOR_CALIBRATION_SUCCESS = 1542;//设备校准成功
    int DEVICE_VAPOR_CALIBRATION_FAIL = 1543;//设备校准失败
    int DEVICE_VAPOR_CALIBRATION_CLOSE = 1544;//设备校准关闭
    int DEVICE_VAPOR_SOCKET_CONNECT_ERROR = 1546;//蒸汽设备SOCKET连接失败
}
