/*
 * Shows news categories as a scrollable row of radio tabs above a ViewPager that holds one
 * NewsInfoView per category. onCreate binds the views and starts GetForumType, which fetches the
 * category list into typeList on a background thread. On success the listener builds the tab
 * buttons and then the pager pages, in that order, since initForumTop checks the first tab and
 * then calls initViewPager. Tab clicks and page swipes both pass through beforeSelected and
 * isLeft, which keep the checked tab, the current page and the tab strip's scroll offset in step
 * through topChange.
 */
package com.welsarex.danzhao.activity.life;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nl.base.http.HttpUtil;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.nl.base.utils.AppUtils;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsTypeActivity extends DZBaseActivity implements OnPageChangeListener {
    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private View loading;
    private HorizontalScrollView mScrollView;
    /**
     * Filled by GetForumType in response order; each entry maps "id" to the category's integer
     * value and "text" to its label, and its indexes match those of views and radioArray.
     */
    private List<Map<String, Object>> typeList = new ArrayList<Map<String, Object>>();
    /**
     * One page view per typeList entry; the adapter hands out these same instances, so a page
     * keeps its content when it is removed from the pager and added again.
     */
    private ArrayList<View> views = new ArrayList<View>();
    /**
     * Holds only the tab buttons, indexed like typeList; the divider views added to mRadioGroup
     * are not in this list, so a button's index here differs from its child index in the group.
     */
    private List<RadioButton> radioArray = new ArrayList<RadioButton>();
    /**
     * Index of the currently selected tab and page; it starts at 0 to match the first button,
     * which initForumTop checks.
     */
    private int beforeSelected;
    /**
     * True when the latest selection moved to a higher index; topChange uses it to decide whether
     * to test the width on the left or on the right of the selection.
     */
    private boolean isLeft = true;
    /**
     * Read in initData before the fetch starts; tab widths in initForumTop and scroll targets in
     * topChange are derived from it.
     */
    private int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_type);
        TextView tv = (TextView) findViewById(R.id.tvTitle);
        tv.setText("单招资讯");
        initView();
        setOnClickListener();
        initData();
    }

    private void setOnClickListener() {
        mViewPager.setOnPageChangeListener(this);
    }

    private void initView() {
        loading = findViewById(R.id.forum_loading);
        mScrollView = (HorizontalScrollView) findViewById(R.id.forum_HS);
        mRadioGroup = (RadioGroup) findViewById(R.id.forum_RG);
        mViewPager = (ViewPager) findViewById(R.id.forum_VP);
    }

    /**
     * 填充ViewPager的数据适配器
     */
    private void initViewPager() {
        // Must run after typeList is filled; the category id is passed as a string, so an id of 3
        // becomes "3".
        for (int i = 0; i < typeList.size(); i++) {
            NewsInfoView view = new NewsInfoView(this, typeList.get(i).get("id").toString());
            views.add(view);
        }
        getViewPager();
    }

    private void getViewPager() {
        PagerAdapter pa = new PagerAdapter() {
            @Override
            public void finishUpdate(View container) {
            }

            @Override
            public int getCount() {
                return views.size();
            }


            // Removes the cached view from the pager without discarding it, so instantiateItem can
            // add the same instance again later.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Adds the cached page at child index 0 and returns the view itself as the page key,
            // which is why isViewFromObject can compare by identity.
            @Override
            public Object instantiateItem(View container, int position) {

                ((ViewPager) container).addView(views.get(position), 0);
                return views.get(position);
            }

            // No pager state is saved, and restoreState is empty to match.
            @Override
            public Parcelable saveState() {
                return null;
            }

            @Override
            public void startUpdate(View container) {

            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {

            }
        };
        mViewPager.setAdapter(pa);
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Runs on swipe. When the selection came from a tab click, beforeSelected already holds the
     * new index, so this check skips a second scroll.
     */
    @Override
    public void onPageSelected(int position) {
        if (position != beforeSelected) {
            if (position > beforeSelected) {
                isLeft = true;
            } else if (position < beforeSelected) {
                isLeft = false;
            }
            // Checking the button lets the RadioGroup uncheck the previous one, which fires
            // radioBtnCheckedChangeListener to recolor both tabs.
            radioArray.get(position).setChecked(true);
            beforeSelected = position;
            topChange(position);
        }
    }

    private void initData() {
        // Fetches only while no categories are loaded.
        if (typeList == null || typeList.size() <= 0) {
            screenWidth = AppUtils.getScreenWidth(this);
            GetForumType getForumType = new GetForumType();
            getForumType.setListener(getForunTypeListener);
            TaskParams params = new TaskParams();
            // Uses the thread pool executor so this fetch runs alongside other AsyncTasks instead
            // of queueing behind them.
            getForumType.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }

    /**
     * 网络请求资讯类型
     */
    private class GetForumType extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            TaskResult result;
            // Without a network the task returns NET_ERROR and sends no request.
            if (!AppUtils.isNetworkAvailable(NewsTypeActivity.this)) {
                result = TaskResult.NET_ERROR;
            } else {
                String resultJson = HttpUtil.getRequest("http://203.0.113.10//mobile/news/dict");
                // A "-99" response is reported as IO_ERROR; any other body is parsed as a JSON
                // array of objects with "value" and "label".
                if (resultJson.equals("-99")) {
                    result = TaskResult.IO_ERROR;
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(resultJson);
                        // An empty array still yields OK with typeList left empty, and
                        // onPostExecute then builds nothing.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("id", jsonObject.getInt("value"));
                                map.put("text", jsonObject.getString("label"));
                                typeList.add(map);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Entries added before the element that failed to parse stay in typeList.
                        return TaskResult.IO_ERROR;
                    }
                    result = TaskResult.OK;
                }

            }
            return result;
        }

    }

    TaskListener getForunTypeListener = new TaskListener() {

        @Override
        public String getName() {
            return null;
        }

        @Override
        public void onProgressUpdate(GenericTask task, Object param) {

        }

        @Override
        public void onPreExecute(GenericTask task) {

        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            // The loading view is hidden for every result, errors included.
            loading.setVisibility(View.GONE);
            if (result == TaskResult.OK) {
                // Requiring a non-empty list keeps the radioArray.get(0) call in initForumTop from
                // failing.
                if (typeList != null && typeList.size() > 0) {
                    initForumTop();
                }
            } else if (result == TaskResult.NET_ERROR) {
                showToast("网络连接异常，请检测网络连接");
            } else if (result == TaskResult.IO_ERROR) {
                showToast("获取网络数据异常");
            }

        }

        @Override
        public void onCancelled(GenericTask task) {

        }

    };


    /**
     * 动态填充RadioGroup
     */
    private void initForumTop() {
        for (int i = 0; i < typeList.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            radioArray.add(radioButton);
            radioButton.setTextSize(15);
            radioButton.setText(typeList.get(i).get("text").toString());
            radioButton.setSingleLine();
            radioButton.setPadding(15, 0, 15, 0);
            // A transparent button drawable hides the radio circle, so only the text shows.
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextColor(getResources().getColor(R.color.dark_lighter));
            // Each tab is a fixed fraction of the screen; with screenWidth 1080, (int)(1080 / 4.5)
            // = 240 pixels, so about four and a half tabs are visible at once.
            radioButton.setLayoutParams(new LayoutParams((int) (screenWidth / 4.5), LayoutParams.WRAP_CONTENT));
            mRadioGroup.addView(radioButton);

            radioButton.setOnCheckedChangeListener(radioBtnCheckedChangeListener);
            radioButton.setOnClickListener(radioBtnClickListener);
            // A 1-pixel divider follows every button except the last, so n categories give n-1
            // dividers.
            if (typeList.size() - 1 > i) {
                View view = new View(this);
                view.setBackgroundColor(getResources().getColor(R.color.darkgray));
                view.setLayoutParams(new LayoutParams(1, LayoutParams.MATCH_PARENT));
                mRadioGroup.addView(view);
            }
        }
        // Checking the first tab colors it through the checked listener; beforeSelected is already
        // 0 to match.
        radioArray.get(0).setChecked(true);
        // Pages are built only after the tabs exist, so page indexes and tab indexes line up.
        initViewPager();
    }


    /**
     * Colors the checked tab orange and returns an unchecked tab to the default text color.
     * Because the RadioGroup unchecks the old tab, this fires for both the old and the new tab.
     */
    private OnCheckedChangeListener radioBtnCheckedChangeListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            RadioButton rButton = (RadioButton) buttonView;
            if (isChecked) {
                rButton.setTextColor(getResources().getColor(R.color.orange));
            } else {
                rButton.setTextColor(getResources().getColor(R.color.dark_lighter));
            }

        }

    };

    private View.OnClickListener radioBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RadioButton rButton = (RadioButton) view;
            int newIndex = -1;
            // Finds the button in radioArray rather than by its child position in mRadioGroup,
            // because the dividers shift the group positions.
            for (int i = 0; i < radioArray.size(); i++) {
                if (radioArray.get(i) == rButton) {
                    newIndex = i;
                    break;
                }
            }
            if (newIndex != beforeSelected) {
                if (newIndex > beforeSelected) {
                    isLeft = true;
                } else if (newIndex < beforeSelected) {
                    isLeft = false;
                }
                // Setting beforeSelected before setCurrentItem makes the onPageSelected call that
                // follows see no change, so it skips its own topChange.
                beforeSelected = newIndex;
                topChange(newIndex);
                mViewPager.setCurrentItem(newIndex);

            }
        }

    };

    /**
     * @param position 水平滚动条变化
     */
    private void topChange(int position) {
        // Sums the measured widths of the tabs up to and including position, and of the tabs after
        // it; divider widths are not counted.
        int leftWidthTotal = 0;
        int rightWidthTotal = 0;

        for (int i = 0; i <= position; i++) {
            leftWidthTotal += radioArray.get(i).getMeasuredWidth();
        }

        for (int i = position + 1; i < radioArray.size(); i++) {
            rightWidthTotal += radioArray.get(i).getMeasuredWidth();
        }

        // When moving right, the strip scrolls only once the selected tab's right edge lies past
        // one screen width. With screenWidth 1080 and 240-pixel tabs, selecting index 5 gives
        // leftWidthTotal 1440 and a target of 1440 - 1080 + 360 = 720, which places the tab's
        // right edge a third of a screen from the right side.
        if (isLeft) {
            if (leftWidthTotal > screenWidth) {
                mScrollView.smoothScrollTo(leftWidthTotal - screenWidth + screenWidth / 3, 0);
            }
        } else {
            // When moving left, both branches scroll to the same target as above. In effect this
            // happens when the tabs after the selection span at least two thirds of a screen,
            // because the first test implies the second.
            if (rightWidthTotal >= screenWidth) {
                mScrollView.smoothScrollTo(leftWidthTotal - screenWidth + screenWidth / 3, 0);
            } else if (rightWidthTotal >= screenWidth - screenWidth / 3) {
                mScrollView.smoothScrollTo(leftWidthTotal - screenWidth + screenWidth / 3, 0);
            }
        }
    }
}
