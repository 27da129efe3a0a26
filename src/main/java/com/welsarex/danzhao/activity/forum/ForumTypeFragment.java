/*
 * Shows forum categories as a scrolling row of radio-button tabs above a ViewPager with one
 * ForumInfoView page per category. onResume calls initData, which runs GetForumType in the
 * background only while no categories are loaded. The task posts the stored city's area id and
 * keeps the raw reply in resultJson. The listener then parses it on the main thread into
 * typeModList, builds the tabs and finally the pages. Tabs and pages stay in step through the
 * shared beforeSelected index: a tab click moves the pager, a page swipe checks the tab, and both
 * scroll the tab strip through topChange.
 */
package com.welsarex.danzhao.activity.forum;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nl.base.app.BaseFragment;
import com.nl.base.http.HttpUtil;
import com.nl.base.task.GenericTask;
import com.nl.base.task.TaskListener;
import com.nl.base.task.TaskParams;
import com.nl.base.task.TaskResult;
import com.nl.base.utils.AppUtils;
import com.welsarex.danzhao.Apps;
import com.welsarex.danzhao.Const;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.init.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumTypeFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener {

    private HorizontalScrollView mScrollView;
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    /**
     * Index into typeModList, radioArray and views alike; it starts at 0, which matches the first
     * tab checked on load.
     */
    private int beforeSelected; // 记录上一次点击RadioButton
    /**
     * Each map holds an Integer under "id" and a String under "text"; as long as it is non-empty,
     * initData does not fetch again.
     */
    private List<Map<String, Object>> typeModList = new ArrayList<Map<String, Object>>();
    private ArrayList<ForumInfoView> views = new ArrayList<ForumInfoView>();
    private int screenWidth;
    private List<RadioButton> radioArray = new ArrayList<RadioButton>();
    /**
     * True when the selection moved to a higher index; topChange uses it to choose its scroll
     * rule.
     */
    private boolean isLeft = true;
    private ImageView mImageView;
    /**
     * Written by the background task and read by the listener's onPostExecute after the task ends.
     */
    private String resultJson;
    private ImageView imgAdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built once and kept across calls; a kept view is first removed from its old
        // parent, because a view can have only one parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_forum, null);
            mContext = mView.getContext();
            ((TextView) findViewById(R.id.tvTitle)).setText("论    坛");
            imgAdd = (ImageView) findViewById(R.id.imgAdd);
            imgAdd.setVisibility(View.VISIBLE);
            initView();
            setOnClickListener();
        } else {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        return mView;
    }

    private void setOnClickListener() {
        mViewPager.setOnPageChangeListener(this);
        imgAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A logged-in user gets ForumAddActivity with the selected category's id as a
                // string, under request code 1; otherwise the login screen opens.
                if (Apps.user != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ForumAddActivity.class);
                    intent.putExtra("id",
                            typeModList.get(beforeSelected).get("id")
                                    .toString());
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    private void initView() {
        mImageView = (ImageView) findViewById(R.id.imgBack);
        mImageView.setVisibility(View.GONE);
        mScrollView = (HorizontalScrollView) findViewById(R.id.forum_HS);
        mRadioGroup = (RadioGroup) findViewById(R.id.forum_RG);
        mViewPager = (ViewPager) findViewById(R.id.forum_VP);

    }

    /* 初始化所有的viewpager 数据 */
    private void initViewPager() {
        // Pages are built in the same order as typeModList, so page i belongs to tab i.
        for (int i = 0; i < typeModList.size(); i++) {

            ForumInfoView view = new ForumInfoView(mContext, typeModList.get(i)
                    .get("id").toString());
            views.add(view);
        }
        getViewPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("re", "re");
        initData();
        // When the flag is set, only the visible page reloads from its first page; the flag is
        // then cleared so this runs once.
        if (Const.REFRESE_FORUM) {
            Log.e("re", "re2");
            views.get(beforeSelected).setSearchStart(1);
            views.get(beforeSelected).setListData();

            Const.REFRESE_FORUM = false;
        }
    }

    private void getViewPager() {

        // The pages are the prebuilt views. instantiateItem adds the view and returns it as its
        // own key, so isViewFromObject is an identity check, and saveState keeps nothing.
        PagerAdapter pa = new PagerAdapter() {

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void finishUpdate(View arg0) {

            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position), 0);
                return views.get(position);
            }

            @Override
            public void restoreState(Parcelable arg0, ClassLoader arg1) {
            }

            @Override
            public Parcelable saveState() {
                return null;
            }

            @Override
            public void startUpdate(View arg0) {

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

    @Override
    public void onPageSelected(int position) {
        // A tab click updates beforeSelected before it calls setCurrentItem, so the page event
        // that follows matches here and does not loop back. setChecked fires only the
        // checked-change listener, not the click listener.
        if (position != beforeSelected) {
            if (position > beforeSelected) {
                isLeft = true;
            } else if (position < beforeSelected) {
                isLeft = false;
            }
            // 选中指定项
            radioArray.get(position).setChecked(true);
            beforeSelected = position;
            topChange(position);

        }
    }

    private void initData() {
        if (typeModList == null || typeModList.size() <= 0) {
            // The screen width is read here, before the tabs exist, because initForumTop and
            // topChange size and scroll by it.
            screenWidth = AppUtils.getScreenWidth(mContext);
            GetForumType getForumType = new GetForumType();
            getForumType.setListener(getForunTypeListener);
            TaskParams params = new TaskParams();
            getForumType.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    params);

        }

    }

    /**
     * 获取论坛类型
     */
    private class GetForumType extends GenericTask {
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            if (!AppUtils.isNetworkAvailable(mContext)) {
                return TaskResult.NET_ERROR;
            }

            SharedPreferences preferencesType = mContext.getSharedPreferences(
                    "Data", Activity.MODE_PRIVATE);
            // The second "%_%" field of the stored "scity" value is sent as "area.id".
            String[] cityv = preferencesType.getString("scity", "").split("%_%");
            Map<String, String> reqParams = new HashMap<>();
            reqParams.put("area.id", cityv[1]);
            resultJson = HttpUtil.postRequest("http://203.0.113.10//mobile/formModule/module", reqParams, false, false);

            // The reply "-99" counts as an I/O error; anything else goes to JSON parsing.
            return resultJson.equals("-99")?TaskResult.IO_ERROR:TaskResult.OK;
        }

    }

    TaskListener getForunTypeListener = new TaskListener() {
        @Override
        public void onProgressUpdate(GenericTask arg0, Object arg1) {

        }

        @Override
        public void onPreExecute(GenericTask arg0) {
            showProgressDialog("数据加载中，请稍后...");

        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            dismissProgressDialog();
            if (result == TaskResult.OK) {
                // Entries are cleared before parsing. An empty array shows a message and hides the
                // add button, which leaves the list empty so the next onResume fetches again.
                typeModList.clear();
                try {
                    JSONArray jsonArray = new JSONArray(resultJson);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("id", jsonObject.getInt("id"));
                            map.put("text", jsonObject.getString("text"));
                            typeModList.add(map);
                        }
                    } else {
                        showToast("当前地区未配置，请联系管理员！");
                        imgAdd.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    imgAdd.setVisibility(View.GONE);
                }
                // Tabs, pages and the add button come only when at least one category was parsed.
                if (typeModList != null && typeModList.size() > 0) {
                    initForumTop();
                    imgAdd.setVisibility(View.VISIBLE);
                }
            } else if (result == TaskResult.NET_ERROR) {
                showToast("网络连接异常，请检测网络连接");
                imgAdd.setVisibility(View.GONE);
            } else if (result == TaskResult.IO_ERROR) {
                showToast("获取网络数据异常");
                imgAdd.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCancelled(GenericTask arg0) {

        }

        @Override
        public String getName() {

            return null;
        }
    };

    private void initForumTop() {
        // 加载radioButton 数据
        for (int i = 0; i < typeModList.size(); i++) {
            // Each tab is a fifth of the screen wide, so five fit at once; with a width of 1080
            // each tab is 216.
            RadioButton radioButton = new RadioButton(mView.getContext());

            radioArray.add(radioButton);
            radioButton.setTextSize(15);
            radioButton.setText(typeModList.get(i).get("text").toString());
            radioButton.setSingleLine();
            radioButton.setPadding(10, 0, 10, 0);
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextColor(mContext.getResources().getColor(
                    R.color.dark_lighter));
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(
                    screenWidth / 5 , ViewGroup.LayoutParams.WRAP_CONTENT));
            mRadioGroup.addView(radioButton);
            radioButton.setOnCheckedChangeListener(radioBtnCheckedChangeListener);
            radioButton.setOnClickListener(radioBtnClickListener);

            // A 1-pixel divider goes between neighbouring tabs but not after the last. Because of
            // this the group's child indices differ from the tab indices, which is why radioArray
            // is kept.
            if (typeModList.size() - 1 > i) {
                View view = new View(mContext);
                view.setBackgroundColor(mContext.getResources().getColor(R.color.darkgray));
                view.setLayoutParams(new ViewGroup.LayoutParams(1,ViewGroup.LayoutParams.MATCH_PARENT));
                mRadioGroup.addView(view);
            }
        }
        // 默认进入界面第一个被选中
        radioArray.get(0).setChecked(true);
        // 初始化滑动View
        initViewPager();
    }

    /**
     * Turns the checked tab orange and the others dark_lighter; RadioGroup unchecks the old tab
     * when a new one is checked, so the old tab is recoloured too.
     */
    private CompoundButton.OnCheckedChangeListener radioBtnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            RadioButton rButton = (RadioButton) buttonView;
            if (isChecked) {
                rButton.setTextColor(mContext.getResources().getColor(
                        R.color.orange));
            } else {
                rButton.setTextColor(mContext.getResources().getColor(
                        R.color.dark_lighter));
            }
        }
    };

    private View.OnClickListener radioBtnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The index is found by identity in radioArray, because the dividers make the view's
            // position in the group unusable.
            int newIndex = -1;
            RadioButton rButton = (RadioButton) v;
            for (int i = 0; i < radioArray.size(); i++) {
                if (radioArray.get(i) == rButton) {
                    newIndex = i;
                    break;
                }
            }
            if (!(newIndex == beforeSelected)) {
                if (newIndex > beforeSelected) {
                    isLeft = true;
                } else if (newIndex < beforeSelected) {
                    isLeft = false;
                }
                beforeSelected = newIndex;
                topChange(newIndex);
                // 在viewPager发生改变
                mViewPager.setCurrentItem(newIndex);
            }
        }
    };

    /**
     * 整体Top bar 滑动效果
     */
    private void topChange(int position) {
        // Adds up the measured widths of the tabs up to and including position, and of the tabs
        // after it. Moving right, the strip scrolls only when the left total is wider than the
        // screen. Example: width 1080, tabs of 216, position 6 gives 1512, so it scrolls to 1512 -
        // 1080 + 360 = 792. Moving left, it uses the same target when the right total is at least
        // two-thirds of the screen.
        int leftWidthTotal = 0;
        int rightWidthTotal = 0;
        for (int i = 0; i <= position; i++) {
            leftWidthTotal += radioArray.get(i).getMeasuredWidth();
        }
        for (int i = position + 1; i < radioArray.size(); i++) {
            rightWidthTotal += radioArray.get(i).getMeasuredWidth();
        }
        if (isLeft) {
            if (leftWidthTotal > screenWidth) {
                mScrollView.smoothScrollTo(leftWidthTotal - screenWidth
                        + screenWidth / 3, 0);
            }
        } else {
            if (rightWidthTotal >= screenWidth) {
                mScrollView.smoothScrollTo(leftWidthTotal - screenWidth
                        + screenWidth / 3, 0);
            } else if (rightWidthTotal >= (screenWidth - screenWidth / 3)) {
                mScrollView.smoothScrollTo(leftWidthTotal - screenWidth
                        + screenWidth / 3, 0);
            }
        }
    }
}
