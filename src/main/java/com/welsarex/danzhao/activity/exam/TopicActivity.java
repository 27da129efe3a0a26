/*
 * Downloads a question paper in the background, stores it through TopicController and shows the
 * questions one per page in a ViewPager. onCreate reads the mode, type and id extras, builds the
 * controller and starts GetPaper; GetPaper writes the response into resultJson, which
 * paperListener parses on the UI thread before it calls init. Fields such as topic_pager,
 * tv_progress and the buttons are assigned only in init and initItem, so the navigation, label and
 * answer handlers assume a non-empty paper has loaded. In exam mode a chronometer runs, leaving
 * needs confirmation, and submitting saves a score record and opens DetailsRecordActivity.
 */
package com.welsarex.danzhao.activity.exam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nl.base.http.HttpUtil;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.nl.base.utils.AppUtils;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseFragemntActivity;
import com.welsarex.danzhao.util.DBUtil;
import com.welsarex.danzhao.util.UiUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用于 开始刷题 Activity
 * 
 */
public class TopicActivity extends DZBaseFragemntActivity {

	/**
	 * Holds the loaded questions and their collected, wrong and selected flags, and computes the
	 * right and wrong counts; it is built with the current mode.
	 */
	private TopicController tc;
	private TopicFragmentCallBacks topicFragmentCallBacks;
	private ViewPager topic_pager;
	private Button btn_topic_changeLabel, btn_topic_test_submit,btn_switch_answer_show;
	/**
	 * Toggled by toSwitchAnswerShow and passed to tc before the adapter is rebuilt.
	 */
	private boolean answerShowFlag = false;
	
	// 模式
	private int mode;
	private int type,id;
	private TextView tv_progress,tv_title;
	private Chronometer ch_topic_test;
	/**
	 * Written by GetPaper on a worker thread and read in onPostExecute on the UI thread, which
	 * AsyncTask runs after the background work ends.
	 */
	private String resultJson;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_topic);
		DBUtil db = new DBUtil(this);
		db.openDatabase();

		// The starting Intent must carry extras with int values for mode, type and id; id is later
		// sent as typeId and passed to the pager adapter.
		mode = getIntent().getExtras().getInt("mode");
		type = getIntent().getExtras().getInt("type");
		id = getIntent().getExtras().getInt("id");
		tc = new TopicController(this,mode);
		tv_title = (TextView)findViewById(R.id.tvTitle);
		// Only types 1, 2 and 3 set a title; any other value keeps the layout's text.
		if(type == 1){
			tv_title.setText("随机练习");
		}else if (type == 2){
			tv_title.setText("真题练习");
		}else if (type == 3){
			tv_title.setText("模拟练习");
		}
		
		getPaperDetail();
		
	}
	
	private void getPaperDetail(){
		GetPaper task = new GetPaper();
		task.setListener(paperListener);
		TaskParams params = new TaskParams();
		// The thread-pool executor lets this task run beside other AsyncTasks instead of in the
		// default serial queue; params stays empty because GetPaper reads id from the activity.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		
	}
	
	// 初始化
	private void init() {
		topic_pager = (ViewPager) findViewById(R.id.topic_pager);
		topicFragmentCallBacks = getTopicFragmentCallBacks();

		topic_pager.setAdapter(getPagerAdapter(id));
		topic_pager.setOnPageChangeListener(getOnPageChangeListener());
		// 加载标注按钮
		try {
			initItem();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("智能出题失败，请反馈我们!");
		}
	}

	/**
	 * 单选题 上一题
	 * 
	 * @param view
	 */
	public void toPreTopic(View view) {

		int page = topic_pager.getCurrentItem();
		// The guard keeps the index from going below 0.
		if (page == 0) {// 为第一题时
			UiUtil.showToastShort(this, R.string.topic_first_question);
		} else { // 不是第一题
			topic_pager.setCurrentItem(page - 1);
		}
	}

	/**
	 * 收藏 或 错题  设置/取消
	 * 
	 * @param view
	 */
	public void toChangeLabel(View view) {
		// 获取当前item中题目的id
		int daoId = tc.getDaoId(topic_pager.getCurrentItem() + 1);
		// The question id comes from the 1-based position, so pager index 0 looks up question 1;
		// wrong-question mode toggles the wrong flag, and every other mode toggles the collected
		// flag.
		if (mode==TopicController.MODE_WRONG) {
			// 错题本模式
			int flag = tc.getInWrongFlag(daoId);
			// A flag of 0 means the question is not marked, so it is set and the button then
			// offers the opposite action.
			if (flag == 0) {
				tc.setInWrongFlag(daoId);
				showToast("取消移除成功！");
				btn_topic_changeLabel.setText(R.string.topic_del_wrong);

			} else {
				tc.resetInWrongFlag(daoId);
				showToast("移除成功！");
				btn_topic_changeLabel.setText(R.string.topic_add_wrong);

			}
		} else { // 非错题时  收藏
			// The same toggle as above, applied to the collected flag.
			int flag = tc.getCollectedFlag(daoId);
			if (flag == 0) {
				// 收藏成功
				tc.setCollectedFlag(daoId);
				showToast("收藏成功！");
				btn_topic_changeLabel.setText(R.string.topic_cancel_collect);

			} else {
				tc.resetCollectedFlag(daoId);
				showToast("取消收藏成功！");
				btn_topic_changeLabel.setText(R.string.topic_set_collect);
			}
		}

	}

	/**
	 * 单选题 下一题
	 * 
	 * @param view
	 */

	public void toNextTopic(View view) {
		int page = topic_pager.getCurrentItem();

		// The last valid index is size - 1; with 20 questions, page 19 stops here.
		if (page == tc.getTopicList().size() - 1) {// 为最后一题时
			UiUtil.showToastShort(this, R.string.topic_last_question);
		} else {
			topic_pager.setCurrentItem(page + 1);
		}
	}

	/**
	 * 显示 隐藏答案
	 * 
	 * 
	 */
	public void toSwitchAnswerShow(View view) {
		// initItem hides this button in exam mode, so this branch only logs.
		if (mode==TopicController.MODE_EXAM) {
			Log.e("Topic","Please check layout");
		}else{
			// The index is saved first because setting a new adapter returns the pager to its
			// first page.
			int currentItem = topic_pager.getCurrentItem();
			
			if (answerShowFlag) {
				answerShowFlag = false;
				btn_switch_answer_show.setText(R.string.topic_answer_show);
			} else {
				answerShowFlag = true;
				btn_switch_answer_show.setText(R.string.topic_answer_hide);
			}
			// Replacing the adapter recreates the question pages, so they are built again with the
			// new show-answer state.
			tc.setAnswerShow(answerShowFlag);

			// 刷新所有item
			topic_pager.setAdapter(getPagerAdapter(id));
			// 恢复到当前题目
			topic_pager.setCurrentItem(currentItem);
				
		}
	}

	/************************************************************* Topic *******************************************************************/
	// 用来滑动item
	private TopicFragmentCallBacks getTopicFragmentCallBacks() {

		return new TopicFragmentCallBacks() {
			@Override
			public void snapToScreen(int position) {
				// Lets question fragments move the pager to another position.
				topic_pager.setCurrentItem(position);
			}
		};
	}

	// viewpager监听器 。
	private ViewPager.OnPageChangeListener getOnPageChangeListener() {
		return new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
				// 获取当前item中题目的id
				int daoId = tc.getDaoId(topic_pager.getCurrentItem() + 1);
				// The label text follows the collected flag of the newly selected question; the
				// progress text is 1-based, so index 4 of 20 shows "5/20".
				int flag = tc.getCollectedFlag(daoId);
				if(flag==0){
					btn_topic_changeLabel.setText(R.string.topic_set_collect);
				}else{
					btn_topic_changeLabel.setText(R.string.topic_cancel_collect);
				}
				tv_progress.setText((topic_pager.getCurrentItem() + 1)+"/"+ tc.getTopicList().size());

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		};
	}

	// 获取 pagerAdapter 适配器
	private FragmentPagerAdapter getPagerAdapter(int id) {
		// The adapter comes from the controller with this id and the callback used by the
		// fragments.
		FragmentPagerAdapter fpa = tc.getPagerAdapter(getSupportFragmentManager(),
				topicFragmentCallBacks,id);
		fpa.notifyDataSetChanged();
		return fpa;
	}

	/**
	 * 初始化 Item 按钮与进度
	 */
	private void initItem() {

		btn_topic_changeLabel = (Button) findViewById(R.id.btn_topic_changeLabel);
		btn_topic_test_submit = (Button) findViewById(R.id.btn_topic_test_submit);
		btn_switch_answer_show = (Button) findViewById(R.id.btn_switch_answer_show);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		
		tv_progress.setVisibility(View.VISIBLE);
		// On first load this shows "1/" followed by the question count.
		tv_progress.setText((topic_pager.getCurrentItem() + 1)+"/"+ tc.getTopicList().size());

		// Outside exam mode the answer toggle starts in its show state and the submit button is
		// hidden.
		if (mode != TopicController.MODE_EXAM) { //非考试模式

			// 显示 toggle
			int daoId = tc.getDaoId(1);
			int flag = tc.getCollectedFlag(daoId);
			if(flag==0){
				btn_topic_changeLabel.setText(R.string.topic_set_collect);
			}else{
				btn_topic_changeLabel.setText(R.string.topic_cancel_collect);
			}
			
			btn_switch_answer_show.setText(R.string.topic_answer_show);
			btn_topic_test_submit.setVisibility(View.GONE);
			
		} else {
			// 考试模式 开始计时
			ImageView mImageBack = (ImageView) findViewById(R.id.imgBack);
			mImageBack.setVisibility(View.GONE);
			ch_topic_test = (Chronometer) findViewById(R.id.ch_topic_test);
			ch_topic_test.setVisibility(View.VISIBLE);
			// The chronometer counts from this call; its text becomes the time used when the paper
			// is submitted.
			ch_topic_test.start();
			
			int daoId = tc.getDaoId(1);
			int flag = tc.getCollectedFlag(daoId);
			if(flag==0){
				btn_topic_changeLabel.setText(R.string.topic_set_collect);
			}else{
				btn_topic_changeLabel.setText(R.string.topic_cancel_collect);
			}
			btn_switch_answer_show.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// 考试模式下确认退出
		if (mode != TopicController.MODE_EXAM) { //非考试模式

			this.finish();
		} else {

			// In exam mode the dialog's "确认" button, set as the negative button, finishes the
			// activity, and "取消" only dismisses it.
			new AlertDialog
					.Builder(this)
					.setTitle(
							getResources().getString(R.string.topic_exit_exam))
					.setNegativeButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();

		}
	}

	public void toSubmit(View v) {
		submitTest();
	}

	// 提交试卷
	private void submitTest() {
		// The loop stops at the first unanswered index; the result only picks the prompt, and
		// submission is allowed either way.
		boolean allAnswered = true;
		// 判断用户提交答案
		for (int i = 0; i < tc.getTopicList().size(); i++) {
			if (tc.getSelectedFlag(i) == false) {
				allAnswered = false;
				break;
			}
		}

		String msg = null;
		if (allAnswered) {
			msg = "是否确定交卷？";
		} else {
			msg = "题目未完成，确认交卷吗？";
		}
		AlertDialog.Builder build = new AlertDialog.Builder(TopicActivity.this)
				.setTitle(msg);
		build.setNegativeButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				final String useTime = ch_topic_test.getText().toString();
				// Total is right plus wrong and each right answer scores 2, so 18 right and 2
				// wrong give 20 and 36.
				int totalCount = tc.getRightCount()+tc.getWrongCount();
				int totalScore = tc.getRightCount()*2;
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, hence the +1; month and day are not zero-padded.
				int month = c.get(Calendar.MONTH)+1;
				int day = c.get(Calendar.DAY_OF_MONTH);
				final String dateTime = year + "-" + month + "-" + day;// 当前日期 年-月-日
				tc.addTestScore(totalScore, tc.getRightCount(),tc.getWrongCount(), totalCount, dateTime, useTime);
				
				// The result screen gets MODE 1, the controller's true flag and its exam map, and
				// this activity finishes so that Back does not return to the submitted paper.
				Intent it = new Intent(TopicActivity.this,DetailsRecordActivity.class);
				it.putExtra("MODE", 1);
				it.putExtra("flag", tc.getTrueFlag());
				it.putExtra("exam", tc.getExamMap());
				startActivity(it);
				TopicActivity.this.finish();
			}
		});

		build.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		build.show();

	}
	
	TaskListener paperListener = new TaskListener() {


		@Override
		public void onPreExecute(GenericTask task) {
			// The dialog is dismissed first thing in onPostExecute, whatever the result.
			showProgressDialog("智能出题中，请稍后...");
		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult taskResult) {
			dismissProgressDialog();
			if (taskResult == TaskResult.OK) {

				JSONArray result;
				try {
					// A non-empty array is stored in the QuestionBank table before init builds the
					// pages; an empty one hides the question layout; a parse error is only
					// printed.
					result = new JSONArray(resultJson);
					if(result.length()>0){
						tc.addTableQuestion("QuestionBank", result);
						init();
					}else{
						showToast("当前题库为空，敬请期待！");
						((LinearLayout) findViewById(R.id.layout_topic)).setVisibility(View.GONE);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (taskResult == TaskResult.NET_ERROR) {
				showToast("网络连接异常，请检测网络连接");
			} else if (taskResult == TaskResult.IO_ERROR) {
				showToast("获取网络数据异常");
			} else if (taskResult == TaskResult.FAILED) {
				// FAILED and AUTH_ERROR show the same message.
				showToast("帐号或者密码错误");
			} else if (taskResult == TaskResult.AUTH_ERROR) {
				showToast("帐号或者密码错误");
			}
		}

		@Override
		public void onCancelled(GenericTask task) {

		}

		@Override
		public String getName() {
			return null;
		}
	};
	
	private class GetPaper extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			// Without a network connection no request is made and NET_ERROR is returned.
			if (!AppUtils.isNetworkAvailable(TopicActivity.this)) {
				result = TaskResult.NET_ERROR;
			} else {
				String url = "http://203.0.113.10//mobile/paper/detail";
				Map<String, String> reqParams = new HashMap<String, String>();
				reqParams.put("typeId", String.valueOf(id));

				// The response goes into the activity field so that paperListener can read it.
				resultJson = HttpUtil.postRequest(url, reqParams, false, false);

				Log.e("cc", resultJson);
				// Only a response exactly equal to "-99" counts as IO_ERROR; any other text is
				// reported as OK and is parsed later by the listener.
				result = resultJson.equals("-99") ? TaskResult.IO_ERROR
						: TaskResult.OK;
			}
			return result;
		}

	}
}
