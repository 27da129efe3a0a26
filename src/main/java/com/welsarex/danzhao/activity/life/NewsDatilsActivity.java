/*
 * Shows one news item taken from the intent's "News" extra: its date, headline and an optional
 * cover image, with the body loaded into a WebView from the server by the item's id. onCreate sets
 * the layout and the bar title, then finds the views, fills them from the bean and wires the back
 * button. The order matters, because initData writes into views that viewInit must already have
 * found.
 */
package com.welsarex.danzhao.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;
import com.welsarex.danzhao.bean.NewsBean;
import com.welsarex.danzhao.util.LoadImage;

public class NewsDatilsActivity extends DZBaseActivity implements
		View.OnClickListener {
	private TextView mNews_head, mNews_date, mNews_source, mNews_content;
	private ImageView mImageBack;
	private ImageView mNews_image;
	private String news_json;
	private WebView wvContent;
	private NewsBean bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_datils);
		((TextView) findViewById(R.id.tvTitle)).setText("详情");
		viewInit();
		initData();
		setOnclickListener();
	}

	/***
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// Both callers put the bean under "News" in the intent extras: NewsActivity through a
		// Bundle and NewsInfoView through putExtra. getSerializable therefore reads it in either
		// case.
		bean = (NewsBean) intent.getExtras().getSerializable("News");
		mNews_source.setText("示例资讯");
		mNews_date.setText(bean.getDate());
		// The cover shows only when its trimmed length is above 2; a cover of two characters or
		// fewer hides the image view. The substring then drops the first two characters of the
		// untrimmed value, and the rest is appended to the server base.
		if (bean.getCover().trim().length() > 2) {
			String url = "http://203.0.113.10/"+bean.getCover().substring(2);
			mNews_image.setTag(url);
			LoadImage.loadImage(url, mNews_image);
		} else {
			mNews_image.setVisibility(View.GONE);
		}
		mNews_head.setText(bean.getText());
		// Only the headline comes from the bean itself; the article body is fetched as a page by
		// the bean's id.
		wvContent.loadUrl("http://203.0.113.10//mobile/news/content?id="
				+ bean.getId());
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
