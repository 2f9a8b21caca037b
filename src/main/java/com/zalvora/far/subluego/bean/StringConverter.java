package com.zalvora.far.subluego.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Gson adapter for every String field. A number or boolean is read as its text, and an object or
 * array that arrives where a String is declared is kept as its JSON text instead of failing the
 * whole list. JSON null stays null (Gson does not hand nulls to the adapter).
 */
public class StringConverter implements JsonDeserializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.isJsonPrimitive()) {
            return json.getAsString();
        }
        return json.toString();
    }
}
