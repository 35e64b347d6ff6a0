/*
 * Shows the user's notifications as a list and records which ones have been read. onCreate builds
 * the views and an adapter over an empty list. getMessage then requests the notifications named in
 * StaticData.messageIds for the cached city. dataDownloadedSuccessfully1 turns each JSON
 * notification into a map and marks it read or unread against the stored id list. It then
 * refreshes the adapter. Tapping a row appends its id to the stored list and lowers
 * StaticData.not_readed_ids the first time only. The tap also grays the row and opens
 * MyMessageContent with the row's fields.
 */
package com.brarivio.client.mymessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivio.client.Interface.DataDownloadListListener1;
import com.brarivio.client.R;
import com.brarivio.client.Util.StaticData;
import com.brarivio.client.asytask.JsonTask1;
import com.brarivio.client.getsetDate.GetData;
import com.brarivio.client.getsetDate.SetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * function:消息列表界面
 */
public class MyMessageActivity extends Activity implements DataDownloadListListener1,AdapterView.OnItemClickListener{

    private ListView listView;
    /**
     * One map per row, keyed img, content, created_at, title, type, id and is_readed; getView
     * calls equals on is_readed, so every entry must have it.
     */
    private List<HashMap<String,String>> list;
    private Button return_btn;
    /**
     * Reads list directly, so any change to list must be followed by notifyDataSetChanged.
     */
    private BaseAdapter adapter;
    private JsonTask1 jsonTask1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mymessage);

        initView();
        getMessage();
    }

    /**
     * function:初始化界面
     */
    public void initView(){
        list=new ArrayList<HashMap<String,String>>();

        return_btn=(Button)findViewById(R.id.back);
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView=(ListView)findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        adapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                // Unused by this screen; onItemClick takes its row from list by position.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View counter_view, ViewGroup parent) {
                HashMap<String, String> item = list.get(position);
                // A fresh row view is inflated each time rather than reusing counter_view. Since
                // gray is only applied to read items, this keeps an unread row from inheriting
                // gray text.
                View view = getLayoutInflater().inflate(R.layout.mymessage_list_item, null);

                TextView message_type = (TextView) view
                        .findViewById(R.id.message_type);
                message_type.setText(item.get("type"));

                TextView message_content=(TextView) view.findViewById(R.id.message_content);
                message_content.setText(item.get("content"));

                TextView message_title=(TextView)view.findViewById(R.id.message_title);
                message_title.setText(item.get("title"));
                if(item.get("is_readed").equals("yes")){
                    message_title.setTextColor(getResources().getColor(R.color.gray_font));
                }

                TextView message_time=(TextView)view.findViewById(R.id.message_time);
                message_time.setText(item.get("created_at"));
                if(item.get("is_readed").equals("yes")){
                    message_time.setTextColor(getResources().getColor(R.color.gray_font));
                }

                return view;
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * function:获得消息内容
     */
    public void getMessage(){
        // With no id list nothing is requested and the list stays empty.
        if(StaticData.messageIds!=null) {
            // The request path joins name'value fields with ';'.
            jsonTask1 = new JsonTask1(this, "正在获取...", "androidcustomers/get_notifications;" +
                    "branch_name'" + GetData.getCity(this) + ";notification_ids'"
                    + StaticData.messageIds);
            jsonTask1.execute();
            jsonTask1.setDataDownloadListener(this);
        }
    }

    /**
     * function:绑定数据
     */
    @Override
    public void dataDownloadedSuccessfully1(Object data) {
        try {
            if (data != null){
                JSONObject jsonObject=new JSONObject(data.toString());
                Log.d("测试",jsonObject.toString());
                if(jsonObject.getString("result").equals("pass")) {
                    JSONArray array = jsonObject.getJSONArray("notifications");
                    // Walks the array backwards, so the reply's last notification is shown first;
                    // for [a, b, c] the list reads c, b, a.
                    for (int i = array.length()-1; i >=0; i--) {
                        JSONObject obj = array.getJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        // A missing field throws JSONException, which ends the loop and skips
                        // notifyDataSetChanged.
                        hashMap.put("img", obj.getString("img"));
                        hashMap.put("content", obj.getString("content"));
                        hashMap.put("created_at", obj.getString("created_at"));
                        hashMap.put("title", obj.getString("title"));
                        hashMap.put("type", obj.getString("type"));
                        hashMap.put("id",obj.getString("id"));

                        // For example, stored "3,12," becomes ",3,12,", so id 12 matches ",12,"
                        // and counts as read, while id 1 looks for ",1," and does not.
                        String id=obj.getString("id");

                        // match whole entries of the "id1,id2,...," list
                        if(("," + GetData.getReadedMessageId(this)).contains("," + id+",")){
                            hashMap.put("is_readed","yes");
                        }else{
                            hashMap.put("is_readed","no");
                        }

                        // Entries are appended without clearing, so the list only grows within
                        // this activity.
                        list.add(hashMap);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void dataDownloadFailed1() {

    }

    /**
     * function:跳转到消息内容界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
        HashMap<String,String> item=list.get(positon);
        // Only the first tap on an unread message stores its id and decrements the unread count,
        // so repeat taps do not lower it twice.
        if(!("," + GetData.getReadedMessageId(this)).contains("," + item.get("id")+",")) {
            // Appends "id," to keep the trailing-comma format the membership test needs.
            SetData.setReadedMessageId(this,GetData.getReadedMessageId(this) + item.get("id")+",");
            StaticData.not_readed_ids--;
        }
        item.put("is_readed","yes");

        // The colours are changed directly on the tapped view, and the row's map now says "yes", so
        // a rebuilt row stays gray.
        TextView title=(TextView)view.findViewById(R.id.message_title);
        title.setTextColor(getResources().getColor(R.color.gray_font));
        TextView time=(TextView)view.findViewById(R.id.message_time);
        time.setTextColor(getResources().getColor(R.color.gray_font));

        // These keys are the ones MyMessageContent reads; img may be "", which that screen treats
        // as no picture.
        Bundle bundle=new Bundle();
        bundle.putString("title",item.get("title"));
        bundle.putString("created_at",item.get("created_at"));
        bundle.putString("content",item.get("content"));
        bundle.putString("img",item.get("img"));
        Intent intent=new Intent(this,MyMessageContent.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
