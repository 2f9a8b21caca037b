package com.weltadex.appmodel.json;

/**
 * 错误类型的标记接口
 */
public interface BaseError {
}
