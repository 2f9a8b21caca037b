package com.zalvora.far.subluego.utils;

import android.content.Context;

import com.zalvora.far.subluego.bean.ReportList;

import java.util.List;

/**
 * Report reasons carry their Chinese and English text in one name, "中文|English"; this keeps
 * the part for the app's language (Chinese for a zh locale). A name without '|' stays as it is.
 */
public class ReporZHandENtList {
    public static List<ReportList.ModelBean> getZHReportContent(Context context, List<ReportList.ModelBean> list) {
        boolean zh = LocalManageUtil.getSetLanguageLocale(context).getLanguage().equals("zh");
        for (ReportList.ModelBean bean : list) {
            String name = bean.getName();
            int bar = name == null ? -1 : name.indexOf('|');
            if (bar >= 0) {
                bean.setName(zh ? name.substring(0, bar) : name.substring(bar + 1));
            }
        }
        return list;
    }
}
