/*
 * Callback receiving a JsonData item together with its rows of named values.
 */
package com.weltadex.appmodel.json;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface OnUpdateJsonData {
	void updateData(JsonData jsonData,ArrayList<LinkedHashMap<String, Object>> datas);
}
