/*
 * Shows the orders held in StaticData.dangQianDingDan_list, one row per JSON object, with its
 * name, account, mobile number, time and avatar. Each row has a button that dials the number shown
 * in that row. The adapter reads the static list on every getView and getCount, so the list is
 * shared state that must stay non-null while the adapter is attached. The back button only closes
 * the screen.
 */
package com.brarivio.client.MapContent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivio.client.R;
import com.brarivio.client.Util.ImageLoader;
import com.brarivio.client.Util.StaticData;

import org.json.JSONObject;

/**
 * 车主编号、签名照和姓名、车主联系方式、可拨打；车主接单时间；车主手机号码；车主编号；
 * */
public class DangQianList extends Activity {

    /**
     * Holds the phone view of the row built most recently; each dial button uses its own row's
     * copy captured in getView.
     */
    TextView driver_phone;
    private ListView listView;// 主页面列表
    private Button return_btn;// 主页面按钮
    /**
     * Created in onCreate before the adapter is attached, since getView uses it to load avatars.
     */
    private ImageLoader imageDownloader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dangqianlist);
        imageDownloader = new ImageLoader(this);
        return_btn = (Button) findViewById(R.id.back);
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        // The adapter is attached only when the list exists, because getCount reads its length
        // directly; with no list the screen stays empty.
        if (StaticData.dangQianDingDan_list != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Each row comes straight from the static JSON list at the same position, and a new row layout
     * is inflated for each call.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.dangqianlist_item, null);
            TextView dangqian_no = (TextView) view.findViewById(R.id.dangqian_no);
            ImageView touxiang = (ImageView) view.findViewById(R.id.touxiang);
            TextView driver_name = (TextView) view.findViewById(R.id.driver_name);
            TextView driver_no = (TextView) view.findViewById(R.id.driver_no);
            driver_phone = (TextView) view.findViewById(R.id.driver_phone);
            // 每行的拨号按钮使用本行的手机号
            final TextView rowPhone = driver_phone;
            TextView accept_time = (TextView) view.findViewById(R.id.accept_time);
            TextView call_btn = (TextView) view.findViewById(R.id.call_btn);
            // ACTION_CALL places the call directly, which needs the CALL_PHONE permission. The
            // number is read when the button is tapped, not when the row is built.
            call_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + rowPhone.getText().toString()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            try {
                // A missing key shows fallback text for that field only; a bad index throws into
                // the catch below, which then shows fallback text for the whole row.
                JSONObject order = StaticData.dangQianDingDan_list.getJSONObject(position);
                Log.d("测试", order.toString());
                // Rows are numbered from 1. Position 0 gives (0 + 1) + "" = "1", because the
                // addition runs before the string concatenation.
                dangqian_no.setText(position + 1 + "");
                driver_name.setText("" + order.optString("name", "司机姓名：未知"));
                driver_no.setText("" + order.optString("account", "司机工号：未知"));
                driver_phone.setText("" + order.optString("mobile", "手  机  号：未知"));
                accept_time.setText("" + order.optString("time", "接单时间：未知"));
                // The avatar is set only when the order has one; otherwise the row keeps the
                // layout's default image.
                if (order.has("avatar")) {
                    touxiang.setImageBitmap(imageDownloader.getBitmap(order.getString("avatar")));
                }
            } catch (Exception e) {
                dangqian_no.setText(position + 1 + "");
                driver_name.setText("司机姓名：未知");
                driver_no.setText("司机工号：未知");
                // No number is made up for an unknown phone, since the dial button calls whatever
                // is shown here.
                driver_phone.setText("手  机  号：未知");
                accept_time.setText("接单时间：未知");
            }
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Returns null; row data is read from the static list inside getView instead.
            return null;
        }

        @Override
        public int getCount() {
            return StaticData.dangQianDingDan_list.length();
        }
    };
}
