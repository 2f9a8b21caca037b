package com.weltadex.appmodel.json;

/**
 * 读取到数据时的回调
 */
public interface DidReadOService {

    /**
     * 数据以{@link JsonData}传入
     * @param jsonData 读取到的数据
     */
    void didReadOService(JsonData jsonData);

}
