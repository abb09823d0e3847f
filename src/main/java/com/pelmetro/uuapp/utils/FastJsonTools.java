/*
 * Parses a JSON string into an instance of the given class with fastjson, returning null for null
 * input.
 */
package com.pelmetro.uuapp.utils;

import com.alibaba.fastjson.JSON;

public class FastJsonTools {

    public static <T> T createJsonBean(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        return JSON.parseObject(json, cls);
    }
}
