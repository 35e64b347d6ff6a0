/*
 * Reads values that SetData stores in the app's default SharedPreferences. Each getter returns the
 * string under a fixed key, with "" when absent, except credit. The key names must match SetData's
 * exactly, including case ("Order", "City"), or reads come back with the default.
 */
package com.brarivio.client.getsetDate;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * function: 获取数据
 */
public class GetData {
    //获取版本信息:
    public static String getVersion(Context context){
        return  PreferenceManager.getDefaultSharedPreferences(context).getString("version","");
    }

    //获取登录信息:
    public static String getMyMessage(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString("message","");
    }

    //获取储值信息:
    public static String getCredit(Context context){
        // Defaults to "0" so an absent credit reads as zero rather than empty.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("credit","0");
    }

    //获取订单信息:
    public static String getOrder(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString("Order","");
    }

    //获得缓存的城市信息:
    public static String getCity(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString("City","");
    }

    /**
     * function:获得用户UUID
     */
    public static String getUUID(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString("uid","");
    }

    /**
     * function:获得已阅读的消息的id
     * 格式:id1,id2,id3,...,
     */
    public static String getReadedMessageId(Context context){
        // Callers test membership by prepending "," and searching for ",id,", which relies on the
        // trailing comma kept by SetData's writers.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("messageId","");
    }

}
