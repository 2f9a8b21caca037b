package com.weltadex.appmodel.json;

import java.util.ArrayList;

/**
 * 外部使用JsonConversion进行传入传出
 */
public class JsonConversion {

    /**
     * 设备参数,两种list,传递要么[string]要么[dic],按{@link JsonData.ParDataType}
     */
    public ArrayList<Object> par = new ArrayList<>();
    /**
     * 协议类型
     */
    public String md = "";
    /**
     * 节点号,无符号值用范围更广的类型保存
     */
    public Integer node = 0;
    /**
     * 事件类型,字符串,表示事件具体类型
     */
    public String type = "";

}
