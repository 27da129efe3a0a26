/*
 * Shows a three-column grid of six fixed sections for one college, whose bean arrives under the
 * "News" extra and supplies the screen title. viewInit builds six CateInfoBean entries, each with
 * a name, an icon and a background, and hands them to the inner UniversityAdapter. Each getView
 * call binds its cell through bindEvent, which maps the section name to a type code from 1 to 6
 * and opens UniversityDatilsActivity with that title, the type and the college bean.
 */
package com.welsarex.danzhao.activity.life;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;
import com.welsarex.danzhao.attrview.RoundImageView;
import com.welsarex.danzhao.bean.CateInfoBean;
import com.welsarex.danzhao.bean.NewsBean;

import java.util.ArrayList;
import java.util.List;

public class UniversityTypeActivity extends DZBaseActivity implements View.OnClickListener {
    private NewsBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attractions);
        // viewInit can run before the bean is read, because the bean is only read inside click
        // listeners that fire after onCreate returns.
        viewInit();
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        bean = (NewsBean) b.getSerializable("News");
        TextView mTitle_text = (TextView) findViewById(R.id.tvTitle);
        mTitle_text.setText(bean.getText());
    }

    private void viewInit() {
        List<CateInfoBean> mBeans = null;
        CateInfoBean cateInfoBean1 = null;
        CateInfoBean cateInfoBean2 = null;
        CateInfoBean cateInfoBean3 = null;
        CateInfoBean cateInfoBean4 = null;
        CateInfoBean cateInfoBean5 = null;
        CateInfoBean cateInfoBean6 = null;
        // The order of the adds is the grid order, three per row. The fourth entry, 分数线查询,
        // therefore starts the second row.
        mBeans = new ArrayList<CateInfoBean>();
        cateInfoBean1 = new CateInfoBean();
        cateInfoBean1.setName("学校简介");
        cateInfoBean1.setSrcId(R.drawable.xuexiaojianjie);
        cateInfoBean1.setBgId(R.drawable.introduce);
        mBeans.add(cateInfoBean1);
        cateInfoBean2 = new CateInfoBean();
        cateInfoBean2.setName("招生简章");
        cateInfoBean2.setSrcId(R.drawable.zhaoshengjianzhang);
        cateInfoBean2.setBgId(R.drawable.jianzhang);
        mBeans.add(cateInfoBean2);
        cateInfoBean3 = new CateInfoBean();
        cateInfoBean3.setName("单招专业");
        cateInfoBean3.setSrcId(R.drawable.danzhaozhuanye);
        cateInfoBean3.setBgId(R.drawable.danzhaozhuanyebg);
        mBeans.add(cateInfoBean3);
        cateInfoBean4 = new CateInfoBean();
        cateInfoBean4.setName("分数线查询");
        cateInfoBean4.setSrcId(R.drawable.femshuxianchaxun);
        cateInfoBean4.setBgId(R.drawable.fenshuxiancahxunbg);
        mBeans.add(cateInfoBean4);
        cateInfoBean5 = new CateInfoBean();
        cateInfoBean5.setName("专业介绍");
        cateInfoBean5.setSrcId(R.drawable.zhanyejieshao);
        cateInfoBean5.setBgId(R.drawable.zhuanyejiehsaobg);
        mBeans.add(cateInfoBean5);
        cateInfoBean6 = new CateInfoBean();
        cateInfoBean6.setName("校园环境");
        cateInfoBean6.setSrcId(R.drawable.xuexiaohuanjing);
        cateInfoBean6.setBgId(R.drawable.xiaoyuanhuanjingbg);
        mBeans.add(cateInfoBean6);

        // gridview
        GridView gridView = (GridView) this
                .findViewById(R.id.lvAttractions);
        gridView.setVisibility(View.VISIBLE);
        // Six entries over three columns give exactly two rows.
        gridView.setNumColumns(3);
        gridView.setGravity(Gravity.CENTER);
        gridView.setBackgroundColor(Color.WHITE);
        // View.setPadding takes pixels, so this spacing changes with screen density.
        gridView.setPadding(15, 15, 15, 0);
        gridView.setClickable(true);
        gridView.setSelected(true);
        UniversityAdapter adapter = new UniversityAdapter(this, mBeans);
        gridView.setAdapter(adapter);

    }

    /**
     * getView calls this for every bound cell. A recycled cell's listener is replaced, so it
     * always opens the cell's current entry.
     */
    private void bindEvent(RelativeLayout mCenter, final CateInfoBean cateInfoBean) {
        mCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UniversityTypeActivity.this, UniversityDatilsActivity.class);
                // The names are matched against the same literals that viewInit sets. Renaming an
                // entry in only one place leaves its intent without title and type. For example,
                // 分数线查询 sends type "4".
                if (cateInfoBean.getName().equals("学校简介")) {
                    intent.putExtra("title", "学校简介");
                    intent.putExtra("type", "1");
                } else if (cateInfoBean.getName().equals("招生简章")) {
                    intent.putExtra("title", "招生简章");
                    intent.putExtra("type", "2");
                } else if (cateInfoBean.getName().equals("单招专业")) {
                    intent.putExtra("title", "单招专业");
                    intent.putExtra("type", "3");
                } else if (cateInfoBean.getName().equals("分数线查询")) {
                    intent.putExtra("title", "分数线查询");
                    intent.putExtra("type", "4");
                } else if (cateInfoBean.getName().equals("专业介绍")) {
                    intent.putExtra("title", "专业介绍");
                    intent.putExtra("type", "5");
                } else if (cateInfoBean.getName().equals("校园环境")) {
                    intent.putExtra("title", "校园环境");
                    intent.putExtra("type", "6");
                }
                // This is the college bean read in onCreate, so every section opens for the same
                // college.
                intent.putExtra("News", bean);
                startActivity(intent);
            }
        });
    }

    public class UniversityAdapter extends BaseAdapter {

        private Context context;
        private List<CateInfoBean> list;
        LayoutInflater mInflater = null;

        public UniversityAdapter(Context context, List<CateInfoBean> list) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            // The adapter keeps the caller's list itself, so clean empties the list built in
            // viewInit.
            this.list = list;
        }

        public void clean() {
            list.clear();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end give null rather than an exception. A negative position still
            // throws from list.get.
            return position >= getCount() ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view handed back for reuse is rebound below rather than inflated again. The
            // inflate call passes no parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.university_item, null);
            }

            RelativeLayout mCenter = (RelativeLayout) convertView.findViewById(R.id.pl_list_tyle);

            convertView.setTag(position);
            CateInfoBean cateInfoBean = list.get(position);
            TextView title = (TextView) convertView.findViewById(R.id.pl_oper);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.img_kpi);

            RoundImageView imageViews = (RoundImageView) convertView.findViewById(R.id.news_image);
            String imgName = cateInfoBean.getName();
            title.setText(imgName);
            imageView.setImageResource(cateInfoBean.getSrcId());
            imageViews.setImageResource(cateInfoBean.getBgId());
            imageViews.setType(RoundImageView.TYPE_ROUND);
            bindEvent(mCenter, cateInfoBean);
            return convertView;
        }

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
