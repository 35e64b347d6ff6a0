/*
 * Process-wide static state for the current order list and unread-message tracking, read and
 * written from anywhere.
 */
package com.brarivio.client.Util;

import org.json.JSONArray;

public class StaticData {
	public static JSONArray dangQianDingDan_list = null; // 存放当前所有订单信息
	public static String messageIds = null; // 所有未伺读的id号码
	public static boolean hasNewMessage = false;
	public static int not_readed_ids = 0;
}
