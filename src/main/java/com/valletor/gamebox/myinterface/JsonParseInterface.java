package com.valletor.gamebox.myinterface;

import android.content.Context;

import org.json.JSONObject;

/**
 * 功能: Json解析的接口
 */

public interface JsonParseInterface {

    /**
     * 解析Json的方法
     */
    void parseJson(JSONObject jsonObject);

    /**
     * 构建Json的方法
     */
    JSONObject buildJson(Context context);

    /**
     * 获取SharedPreferences的名称
     */
    String getShotName();
}
