/*
 * Loads a JSON file from a path into a Hutool JSONObject or JSONArray, reading it first as UTF-8
 * text. Both readers return an empty container when the file is missing or its text fails to
 * parse. Callers therefore get neither null nor an exception.
 */
package com.vallaren.boot.utils;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 配置文件加载工具
 */
public class JsonLoadUtils {
    public static String loadJsonString(File file) {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream = new FileInputStream(file);
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String line;
            // Line breaks are dropped and lines are joined directly; on a read error the text read
            // so far, possibly empty, is returned.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static JSONObject readFileToJSONObject(String filePath) {
        JSONObject jsonObject = null;
        File file = new File(filePath);
        if (!file.exists()) {
            return new JSONObject();
        }
        String jsonString = loadJsonString(file.getAbsoluteFile());
        try {
            jsonObject = JSONUtil.parseObj(jsonString);
        } catch (Exception exception) {
            // Malformed text yields an empty object instead of an exception, the same as a missing
            // file.
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    public static JSONArray readFileToJSONArray(String filePath) {
        JSONArray jsonArray = null;
        File file = new File(filePath);
        if (!file.exists()) {
            return new JSONArray();
        }
        String jsonString = loadJsonString(file.getAbsoluteFile());
        try {
            jsonArray = JSONUtil.parseArray(jsonString);
        } catch (Exception exception) {
            // As with objects, a parse failure becomes an empty array, so an empty result cannot
            // tell a missing file from a bad one.
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }
}
