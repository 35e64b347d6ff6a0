/*
 * Runs a phone-number login by SMS code. Clicking the code button sends the number to the server
 * through JsonTask1 and disables the button at once. A one-second countdown, started only on a
 * "pass" reply, later re-enables it. Clicking login, or a matching incoming text read through
 * SmsObserver, sends the number and code through JsonTask2. Both tasks report back through the
 * listener callbacks 1 and 2, which share the countdown counter, its handler and the code button.
 * A passed login stores the credit and a comma-joined profile string and sets a push alias, then
 * closes the screen, showing a notice first if an order is unrated.
 */
package com.brarivio.client.Login;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brarivio.client.Interface.DataDownloadListListener1;
import com.brarivio.client.Interface.DataDownloadListListener2;
import com.brarivio.client.R;
import com.brarivio.client.asytask.JsonTask1;
import com.brarivio.client.asytask.JsonTask2;
import com.brarivio.client.dialog.MyCustomDialog;
import com.brarivio.client.getsetDate.GetData;
import com.brarivio.client.getsetDate.SetData;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends Activity implements View.OnClickListener, DataDownloadListListener1, DataDownloadListListener2 {
    LinearLayout layout1 = null;
    private EditText ed1 = null;
    private EditText ed2 = null;
    private Button bt1 = null;
    private Button bt2 = null;
    private Button bt3 = null;
    private Button bt4 = null;

    private Handler timehandler = new Handler();
    /**
     * Seconds left on the code button. It is reset to 60 on each "pass" reply and counted down by
     * runnable.
     */
    private int recLen = 60; //验证码倒计时秒数
    private JsonTask1 jsonTask1 = null;
    private JsonTask2 jsonTask2 = null;

    private SmsObserver smsObserver;//短信的监听者
    private String yanzhengma = null;
    /**
     * Profile values from the login reply; each is set to "nil" when the server gives none.
     */
    private String defaultLat = null;
    private String defaultLng = null;
    private String defaultAddress = null;
    private String title = null;
    private String emergency = null;

    /**
     * It is created on the main thread, so the observer's change callbacks run there, and so do
     * the SMS read and the text-field update they trigger.
     */
    public Handler smsHandler = new Handler() {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        init();
        // 注册短信变化监听
        smsObserver = new SmsObserver(this, smsHandler);
        // Passing true makes the observer fire for changes anywhere under the SMS URI, not only
        // the URI itself; it is unregistered in onDestroy.
        getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
    }

    /**
     * Binds the views; only the back, code and login buttons get a click listener.
     */
    private void init() {
        layout1 = (LinearLayout) findViewById(R.id.one);
        ed1 = (EditText) findViewById(R.id.ed1);
        ed2 = (EditText) findViewById(R.id.ed2);
        bt1 = (Button) findViewById(R.id.back);
        bt3 = (Button) findViewById(R.id.yanzhengma);
        bt4 = (Button) findViewById(R.id.login);

        bt1.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.yanzhengma://获取验证码
                // An empty number shows a toast and sends nothing; no other format check is made.
                if (!ed1.getText().toString().equals("")) {
                    //访问网络
                    jsonTask1 = new JsonTask1(this, "正在获取验证码", "androidcustomers/account/v1;requset'requestsmscode;phoneno'" + ed1.getText().toString() + ";client'android;version'1.0;company'brarivio");
                    jsonTask1.execute();
                    jsonTask1.setDataDownloadListener(this);

                    //倒计时
                    bt3.setBackgroundResource(R.drawable.corners_next_gray);
                    bt3.setText(String.valueOf(recLen) + "s");
                    bt3.setEnabled(false);//不可点击
                } else {
                    Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.login: //点击登录
                // Only the code field is checked here; the phone number is sent as it stands.
                if (!ed2.getText().toString().equals("")) {
                    //访问网络
                    jsonTask2 = new JsonTask2(this, "正在登录中", "androidcustomers/account_verify/v1;requset'verifysmscode;phoneno'" + ed1.getText().toString() + ";smscode'" + ed2.getText().toString() + ";client'android;version'1.0");
                    jsonTask2.execute();
                    jsonTask2.setDataDownloadListener(this);
                } else {
                    Toast.makeText(LoginActivity.this, "验证码填写有误...", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Handles the code-request reply. A "pass" result starts the countdown, and any other result
     * or unparsable JSON resets the button. Null data leaves the button as it is.
     */
    @Override
    public void dataDownloadedSuccessfully1(Object data) {
        System.out.println("获取到的验证码：" + data);
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data.toString());
                if (jsonObject.getString("result").equals("pass")) {
                    //验证码倒计时
                    recLen = 60;
                    // The first tick runs one second later and shows 59s, so 60s stays on the
                    // button until then.
                    timehandler.postDelayed(runnable, 1000);
                } else {
                    Toast.makeText(LoginActivity.this, "验证码获取失败 , 请重试...", Toast.LENGTH_LONG).show();
                    dataDownloadFailed1();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dataDownloadFailed1();
            }
        }
    }

    /**
     * Restores the code button's enabled look, label and clickability.
     */
    @Override
    public void dataDownloadFailed1() {
        bt3.setBackgroundResource(R.drawable.corners_next_drawable);
        bt3.setText("获取验证码");
        bt3.setEnabled(true);
    }

    /**
     * Handles the login reply. On "pass" it normalises the profile fields, stores them, sets the
     * push alias and closes the screen. A missing key makes getString throw JSONException, which
     * lands in the catch and shows the failure toast.
     */
    @Override
    public void dataDownloadedSuccessfully2(Object data) {
        System.out.println("个人信息：" + data);
        try {
            if (data != null) {
                JSONObject jsonObject = new JSONObject(data.toString());
                if (jsonObject.getString("result").equals("pass")) {
                    // For a JSON null, getString returns the text "null"; such fields are stored
                    // as "nil".
                    if (jsonObject.getString("default_lat").equals("null")) {
                        defaultLat = "nil";
                    } else {
                        defaultLat = jsonObject.getString("default_lat");
                    }
                    if (jsonObject.getString("default_lng").equals("null")) {
                        defaultLng = "nil";
                    } else {
                        defaultLng = jsonObject.getString("default_lng");
                    }
                    if (jsonObject.getString("default_address").equals("null")) {
                        defaultAddress = "nil";
                    } else {
                        defaultAddress = jsonObject.getString("default_address").replace(",", "，");
                    }
                    if (jsonObject.getString("title").equals("null")) {
                        title = "nil";
                    } else {
                        title = jsonObject.getString("title").replace(",", "，");
                    }
                    // Unlike the other fields, an empty emergency value also becomes "nil".
                    if (jsonObject.getString("emergency").equals("") || jsonObject.getString("emergency").equals("null")) {
                        System.out.println("emergency ：1");
                        emergency = "nil";
                    } else {
                        System.out.println("emergency ：2");
                        emergency = jsonObject.getString("emergency");
                    }
                    SetData.setCredit(this, jsonObject.getString("credit"));//信用值存储
                    // Seven fields are joined with commas in a fixed order: phone, customer_id,
                    // lat, lng, address, title, emergency. Anything that reads this string splits
                    // it by that position, so commas in the address and title become "，".
                    SetData.setMyMessage(LoginActivity.this, ed1.getText().toString() + "," + jsonObject.getString("customer_id") + "," + defaultLat + "," + defaultLng + "," + defaultAddress + "," + title + "," + emergency);//保存登录信息

                    //设置用户别名(手机号+UUID)
                    JPushInterface.setAlias(this,ed1.getText().toString() +  GetData.getUUID(this), new TagAliasCallback() {
                        // Only logs the result code, and login goes on whether or not the alias
                        // was set.
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            Log.d("测试", "设置别名结果：" + i);
                        }
                    });

                    // Only the exact text "1" shows the notice. Both dialog buttons close the
                    // screen, so the outcome is the same either way.
                    if (jsonObject.getString("has_uncomment_order").equals("1")) {
                        //温馨提示框
                        new MyCustomDialog(LoginActivity.this, "normal", "温馨提示", "您有未评价的订单，请到历史订单中完成评价。", "确定", "取消",
                                new MyCustomDialog.OnMyCustomDialogClick() {
                                    @Override
                                    public void onOkClick() {
                                        finish();
                                    }

                                    @Override
                                    public void onCancleClick() {
                                        finish();
                                    }
                                }).show();
                    } else {
                        finish();
                    }
                } else {
                    // A non-pass result keeps the screen open so the user can retry.
                    Toast.makeText(LoginActivity.this, "登录失败 , 请重试...", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(LoginActivity.this, "登录失败 , 请重试...", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void dataDownloadFailed2() {

    }

    //倒计时
    Runnable runnable = new Runnable() {
        // Each tick either counts down one second and reposts itself, or at zero restores the
        // button. Starting from 60, the button shows 59s through 0s over sixty ticks. The 61st
        // tick, about 61 seconds after the pass reply, sees recLen below 1 and re-enables it.
        @Override
        public void run() {
            if (recLen < 1) {
                timehandler.removeCallbacks(runnable);
                bt3.setBackgroundResource(R.drawable.corners_next_drawable);
                bt3.setText("获取验证码");
                bt3.setEnabled(true);
            } else {
                recLen--;
                bt3.setText(recLen + "s");
                timehandler.postDelayed(this, 1000);
            }
        }
    };

    private void clear() {
        // Pending ticks are removed before the references are cleared, so no tick runs after the
        // screen is destroyed. A code request still on its way is cancelled for the same reason.
        if (jsonTask1 != null) {
            jsonTask1.cancel(true);
        }
        timehandler.removeCallbacks(runnable);
        runnable = null;
        timehandler = null;
        System.gc();
    }

    @Override
    protected void onDestroy() {
        clear();
        // This matches the registration in onCreate, so texts that arrive later no longer trigger
        // a read or a login request.
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
    }

    /**
     * As a field initialiser, this is set when the activity is constructed, before onCreate
     * registers the observer with it.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    /**
     * Reads the newest matching text and, if it carries a code, fills the code field and sends the
     * login request with no click. Only one text is considered: the latest one from a sender whose
     * address begins with 10690, dated within the last 300000 ms.
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        // 按date排序查询短信收件箱内容
        String[] projection = new String[]{"body"};
        // The expression 3 * 100000 gives 300000 ms, which is five minutes before now; the date
        // column is compared in milliseconds.
        String where = " address like '10690%' AND date >  " + (System.currentTimeMillis() - 3 * 100000);
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        // Only the first row, which is the newest under "date desc", is checked, so older matching
        // texts are ignored.
        if (null != cur && cur.moveToNext()) {
            String body = cur.getString(cur.getColumnIndex("body"));
            // Both the sender's name and the code marker must appear in the text; otherwise
            // nothing is filled or sent.
            if (body.contains("安邦代驾") && body.contains("验证码为")) {
                // The offset 4 skips the four characters of "验证码为", and everything after them is
                // taken as the code. A text without that marker is not read.
                String sms = body.substring(body.indexOf("验证码为") + 4, body.length());
                ed2.setText(sms);

                // This is the same request the login button builds, made from the code field that
                // was just filled.
                jsonTask2 = new JsonTask2(LoginActivity.this, "正在登录中", "androidcustomers/account_verify/v1;requset'verifysmscode;phoneno'" + ed1.getText().toString() + ";smscode'" + ed2.getText().toString() + ";client'android;version'1.0");
                jsonTask2.execute();
                jsonTask2.setDataDownloadListener(LoginActivity.this);
            }
        }
        // The cursor is closed after the read, whether or not a row matched.
        if (cur != null) {
            cur.close();
        }
    }

    /**
     * Forwards each change notification to getSmsFromPhone, running on smsHandler's thread.
     */
    class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            getSmsFromPhone();
        }

    }
}
