/*
 * Shows one section of a college's details. The screen is opened with the college bean under
 * "News" and the section's "title" and "type" strings. onCreate binds the views, then initData
 * fills the header, source label, date, cover image and heading and loads a WebView page built
 * from the bean's text and the type. The back button finishes the screen.
 */
package com.welsarex.danzhao.activity.life;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;
import com.welsarex.danzhao.bean.NewsBean;
import com.welsarex.danzhao.util.LoadImage;

public class UniversityDatilsActivity extends DZBaseActivity implements View.OnClickListener {

    private TextView mNews_content;
    private TextView mNews_date;
    private TextView mNews_head;

    private TextView mNews_source;
    private ImageView mImageBack;
    private NewsBean bean;
    private ImageView mNews_image;
    private String news_json;
    private WebView wvContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_datils);
        viewInit();
        initData();
        setOnclickListener();

    }

    private void initData() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        bean = (NewsBean) b.getSerializable("News");
        // These two extras come from UniversityTypeActivity.bindEvent, where type is a digit from
        // "1" to "6".
        String title = b.getString("title");
        String type = b.getString("type");
        TextView mTitle_text = (TextView) findViewById(R.id.tvTitle);
        mTitle_text.setText(title);
        // The section title also fills the source label.
        mNews_source.setText(title);
        mNews_date.setText(bean.getDate());
        // Covers longer than two trimmed characters lose their first two characters and are loaded
        // from the server root. Otherwise the image view is removed from the layout with GONE.
        if (bean.getCover().trim().length() > 2) {
            String imgURL = "http://203.0.113.1/" + bean.getCover().substring(2);
            mNews_image.setTag(imgURL);
            LoadImage.loadImage(imgURL, mNews_image);
        } else {
            mNews_image.setVisibility(View.GONE);
        }
        mNews_head.setText(bean.getText());
        // The text is passed through Uri.encode because college names can hold non-ASCII or
        // reserved characters. The single-digit type needs no encoding.
        wvContent.loadUrl("http://203.0.113.1//mobile/university/content?text=" + Uri.encode(bean.getText()) + "&type=" + type);
    }

    private void setOnclickListener() {

        mImageBack.setOnClickListener(this);

    }

    private void viewInit() {
        mNews_head = (TextView) findViewById(R.id.news_head);
        mNews_date = (TextView) findViewById(R.id.news_time);
        mNews_source = (TextView) findViewById(R.id.news_source);
        mNews_content = (TextView) findViewById(R.id.news_content);
        mImageBack = (ImageView) findViewById(R.id.imgBack);
        mNews_image = (ImageView) findViewById(R.id.news_image);
        wvContent = (WebView) findViewById(R.id.wvContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            default:
                break;
        }
    }

}
