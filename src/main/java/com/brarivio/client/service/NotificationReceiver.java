/*
 * Runs on the main thread for each notification broadcast and updates static state that other
 * screens read. The id list, the unread count and the new-message flag change only after the id
 * has been parsed, so a payload without an id changes nothing.
 */
package com.brarivio.client.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.brarivio.client.Util.StaticData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告推送：把通知 extra 中的公告 id 记入 StaticData.messageIds（逗号分隔），并计为未读。
 */
public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String id = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).getString("id");
			// The first id becomes the whole string and later ones are joined with a comma: ids 1
			// and then 2 give "1,2". A repeated id is appended again.
			StaticData.messageIds = StaticData.messageIds == null ? id : StaticData.messageIds + "," + id;
			StaticData.not_readed_ids++;
			StaticData.hasNewMessage = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
