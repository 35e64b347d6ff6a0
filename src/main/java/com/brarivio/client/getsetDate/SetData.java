/*
 * Stores app values in the default SharedPreferences under the keys GetData reads. Each setter
 * overwrites one string and calls commit(), which writes to storage before returning. Because
 * commit runs on the calling thread, calling these from the UI thread blocks it for the write.
 */
package com.brarivio.client.getsetDate;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * function:设定数据
 */
public class SetData {
    //设定login:
    public static void setMyMessage(Context context,String message){
        // Holds the comma-separated login string; feedbackActivity splits it and sends field 1 as
        // the customer id.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("message",message).commit();
    }
    public static void setVersion(Context context,String version){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("version",version).commit();
    }

    //设置储值信息:
    public static void setCredit(Context context,String credit){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("credit",credit).commit();
    }

    //设置订单信息:
    public static void setOrder(Context context,String order){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Order",order).commit();
    }

    //缓存当前最近选择的城市信息:
    public static void setCity(Context context,String city){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("City",city).commit();
    }

    /**
     * function:设定用户UUID
     */
    public static void setUUID(Context context,String uuid){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("uid",uuid).commit();
    }

    /**
     * function:设置阅读过的消息的ID
     * 格式：id1,id2,id3,...,
     */
    public static void setReadedMessageId(Context context,String ids){
        // Replaces the whole list, so callers must pass the old value plus the new "id,".
        // MyMessageActivity does this when a row is tapped.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("messageId",ids).commit();
    }
}
