/*
 * Reads a text file from the app's assets as UTF-8 and turns JSON text into an object of a
 * requested class with Gson. The text can be given directly or read from an asset first.
 */
package com.solmeTra.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LocalJsonAnalyzeUtil {
    /**
     * 获取assets本地文件json
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "utf-8"))) {
            String line;
            // readLine drops line terminators, so lines are joined with no separator between them,
            // which leaves JSON content unchanged.
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // A missing or unreadable asset returns whatever was read so far, possibly an empty
            // string.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static <T>T JsonToObject(String str, Class<T> classOfT){
        Gson gson = new Gson();
        return  gson.fromJson(str, classOfT);

    }

    public static <T>T JsonToObject(Context context,String filePath,Class<T> classOfT){
        Gson gson = new Gson();
        String str = getJson(context,filePath);
        return  gson.fromJson(str, classOfT);

    }
}
