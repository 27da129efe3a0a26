/*
 * Shows the detail screen for one training institution, whose NewsBean arrives serialized under
 * the "News" extra. onCreate binds the views, then initData fills the date, cover image and
 * heading and loads a WebView page chosen by the bean's id, and then the back button is wired. The
 * bean stored by initData is read again later: tel confirms with a dialog before calling the
 * bean's phone number, and baoming forwards the same bean to PeixunBaomingActivity.
 */
package com.welsarex.danzhao.activity.life;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class PeixunDatilsActivity extends DZBaseActivity implements View.OnClickListener {

	private TextView mNews_content;
	private TextView mNews_date;
	private TextView mNews_source;
	private TextView title;
	private TextView news_head;
	private ImageView mImageBack;
	private NewsBean bean;
	private ImageView mNews_image;
	private String news_json;
	private WebView wvContent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_peixun_datils);
		// viewInit must run first, because initData writes into the view fields it assigns.
		viewInit();
		initData();
		setOnclickListener();

	}
	private void initData() {
		mNews_source.setText("编辑人员");
		Intent intent= getIntent();
		// The extras are used without a check, so launching without extras or without a "News"
		// bean fails here. tel and baoming both rely on the bean stored here.
		bean=(NewsBean)intent.getExtras().getSerializable("News");
		mNews_date.setText(bean.getDate());
		// Covers of two or fewer characters after trimming are skipped. Longer ones lose their
		// first two characters before being appended to the server root, so "./a.jpg" loads root +
		// "a.jpg". substring runs on the untrimmed value, so leading spaces count among the
		// dropped characters.
		if (bean.getCover().trim().length()>2) {
			mNews_image.setTag("http://203.0.113.1/"+bean.getCover().substring(2));
			LoadImage.loadImage("http://203.0.113.1/"+bean.getCover().substring(2), mNews_image);
		}
		title.setText("机构详情");
		news_head.setText(bean.getText());
		wvContent.loadUrl("http://203.0.113.1//mobile/peixunjigou/content?id="+bean.getId());
	}
	/**
	 * 电话呼叫
	 */
	public void tel(View view){
		// Declared final so the anonymous confirm listener can capture it.
		final String tel=bean.getTel();
		// A null or blank number only shows a toast, and no dialog is built.
		if (tel==null||tel.trim().length()==0) {
			showToast("当前机构未配置联系方式，请给我们反馈，谢谢！");
		} else {
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("确认呼叫吗?");
			
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent=new Intent();
					// ACTION_CALL places the call without the dialer's own confirmation, which is
					// why the dialog asks first. Android requires the CALL_PHONE permission for
					// it.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"+tel));
					startActivity(intent);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	private void setOnclickListener() {

		mImageBack.setOnClickListener(this);

	}

	private void viewInit() {
		title= (TextView) findViewById(R.id.tvTitle);
		news_head = (TextView) findViewById(R.id.news_head);
		mNews_date = (TextView) findViewById(R.id.news_time);
		mNews_source = (TextView) findViewById(R.id.news_source);
		mNews_content = (TextView) findViewById(R.id.news_content);
		mImageBack = (ImageView) findViewById(R.id.imgBack);
		mNews_image=(ImageView) findViewById(R.id.news_image);
		wvContent=(WebView)findViewById(R.id.wvContent);
	}
/**
 * Forwards the same bean under the same "News" key that this screen read it from.
 */
public void baoming(View v){
	Intent intent=new Intent(this,PeixunBaomingActivity.class);
	Bundle bundle=new Bundle();
	bundle.putSerializable("News", bean);
	intent.putExtras(bundle);
	startActivity(intent);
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
