/*
 * Displays one message passed in the starting Intent's extras. onCreate copies title, content,
 * created_at and img out of the Bundle before initView fills the text views. When an image address
 * was given, initView also makes the picture visible and sets it from ImageLoader.getBitmap. With
 * no address, the picture view keeps whatever visibility the layout gives it.
 */
package com.brarivio.client.mymessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivio.client.R;
import com.brarivio.client.Util.ImageLoader;

/**
 * function:消息内容界面
 */
public class MyMessageContent extends Activity {

    private TextView message_title;
    private TextView message_time;
    private TextView message_content;
    private Button return_btn;
    private ImageView picture;
    private ImageLoader imageDownloader=null;   //处理图片

    private String title;
    private String created_at;
    private String content;
    /**
     * Stays null unless a non-empty img extra was passed; initView uses null to mean no picture.
     */
    private String picture_url=null;
    private Bundle bundle;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mymesage_content);

        intent=getIntent();
        // Assumes the extras exist, as MyMessageActivity always attaches a Bundle.
        bundle=intent.getExtras();
        // An absent img and an empty img are treated alike, both leaving picture_url null.
        if(!bundle.getString("img","").equals("")){
            picture_url=bundle.getString("img","");
        }
        title=bundle.getString("title");
        content=bundle.getString("content");
        created_at=bundle.getString("created_at");

        initView();

    }

    /**
     * function:初始化界面
     */
    private void initView(){
        message_title=(TextView)findViewById(R.id.message_title);
        message_title.setText(title);

        message_time=(TextView)findViewById(R.id.message_time);
        message_time.setText(created_at);

        message_content=(TextView)findViewById(R.id.message_content);
        message_content.setText(content);

        picture=(ImageView)findViewById(R.id.picture);

        return_btn=(Button)findViewById(R.id.back);
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //配置从网络上下载图片的基本信息
        imageDownloader=new ImageLoader(MyMessageContent.this);

        // The view is made visible only when there is an address, so messages without images show
        // no empty picture area from this code.
        if(picture_url!=null){
            picture.setVisibility(View.VISIBLE);
            picture.setImageBitmap(imageDownloader.getBitmap(picture_url));
        }
    }



}
