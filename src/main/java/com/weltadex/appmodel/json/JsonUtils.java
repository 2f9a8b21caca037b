/*
 * Converts between JSON text and Java objects with one shared Jackson mapper that skips unknown
 * properties. The readers turn a JSON array into typed lists, ordered maps or JsonData items. On
 * failure they yield null, or an empty list for JsonData.
 */
package com.weltadex.appmodel.json;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class JsonUtils {
	
	/**
	 * Configured once in the static block below and shared by every method.
	 */
	private static ObjectMapper objectMapper = new ObjectMapper();
	static{
		objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
	
	/**
	 * The element type cls goes through the type factory so Jackson builds a list of cls; returns
	 * null on a parse failure.
	 */
	static <T>ArrayList<T> getEntity(String jsonString, Class<T> cls){
		ArrayList<T> vos = null;
		try {
			vos = objectMapper.readValue(jsonString, objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, cls));
		} catch (IOException e) {
		}
		return vos;
	}
	
	static ArrayList<LinkedHashMap<String, Object>> getEntityMap(String jsonString){
		ArrayList<LinkedHashMap<String, Object>> data = null;
		try {
			data = objectMapper.readValue(jsonString, new TypeReference<ArrayList<LinkedHashMap<String, Object>>>(){});
		} catch (IOException e) {
		}
		return data;
	}
	
	/**
	 * Never returns null: each item parsed as a JsonConversion is wrapped in a JsonData, and a
	 * parse failure gives an empty list.
	 */
	static ArrayList<JsonData> getEntityJsonData(String jsonString){
		Log.e("ReadRead",jsonString);
		ArrayList<JsonData> jsonDatas = new ArrayList<JsonData>();
		List<JsonConversion> jsonConversions = null;
		try {
			jsonConversions = objectMapper.readValue(jsonString, new TypeReference<List<JsonConversion>>(){});
		} catch (IOException e) {
			
		}
		
		if(jsonConversions != null){
			for(JsonConversion jsonConversion : jsonConversions){
				jsonDatas.add(new JsonData(jsonConversion));
			}
		}
		return jsonDatas;
	}
	
	/**
	 * Returns null if serialization throws.
	 */
	static String toJson(Object object){
		String json = null;
		try {
			json = objectMapper.writeValueAsString(object);
		} catch (Exception e) {
		}
		return json;
	}

}
