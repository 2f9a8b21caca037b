package com.evvotec.CountryTools;

/**
 * 数据拼音的转换类
 */
public class CountrySortToken {
    /**
     * All three start as empty strings, not null, until something assigns them.
     */
    public String simpleSpell = "";//简拼
    public String wholeSpell = "";//全拼
    public String chName = "";//中文
}
