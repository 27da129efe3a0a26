/*
 * Lists review entries, each row showing the bean's user id, time, star rating and text plus a
 * nested AttrGridView of the review's pictures. Row views are cached in a ViewHolder kept as the
 * tag. Every bind builds a fresh EvaluationGvAdapter over bean.getCover() and attaches it to the
 * row's grid, so a recycled row never keeps another review's pictures. Unlike the list adapters
 * above, it calls size and get with no null check, so the list passed in must not be null.
 */
package com.welsarex.danzhao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.attrview.AttrGridView;
import com.welsarex.danzhao.bean.EvaluationBean;

import java.util.List;

/**
 * 景区景点评论适配器
 *
 */

public class EvaluationAdapter extends BaseAdapter {
    private List<EvaluationBean> mBeans;
    private Context mContext;

    public EvaluationAdapter(Context context, List<EvaluationBean> beans) {
        mContext = context;
        mBeans = beans;
    }

    @Override
    public int getCount() {
        // No null guard: a null list throws as soon as the widget asks for the count.
        return mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parentView) {
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            // The inflater is looked up from the stored context on each inflate rather than
            // cached.
            contentView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_evaluation_listview, null);
            holder.usename = (TextView) contentView.findViewById(R.id.evaluation_item_username);
            holder.date = (TextView) contentView.findViewById(R.id.evaluation_item_time);
            holder.star = (RatingBar) contentView.findViewById(R.id.evaluation_item_ratingbar);
            holder.content = (TextView) contentView.findViewById(R.id.evaluation_item_tx);
            holder.gridView = (AttrGridView) contentView.findViewById(R.id.evaluation_item_gridView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        EvaluationBean bean = mBeans.get(position);
        // The name field shows the bean's user id string as stored.
        holder.usename.setText(bean.getUserid());
        holder.date.setText(bean.getDate_time());
        holder.star.setRating(bean.getStar());
        holder.content.setText(bean.getContent());

        // getCover supplies this review's picture paths; the nested adapter gets the same context
        // so a tap can start the picture viewer.
        EvaluationGvAdapter adapter = new EvaluationGvAdapter(mContext, bean.getCover());
        holder.gridView.setAdapter(adapter);

        return contentView;
    }

    /**
     * Replaces the list reference and redraws; the new list must be non-null because getCount does
     * not check.
     */
    public void setEvaluationList(List<EvaluationBean> data) {
        this.mBeans = data;
        this.notifyDataSetChanged();
    }

    public List<EvaluationBean> getEvaluationList() {
        return this.mBeans;
    }

    private class ViewHolder {

        private TextView usename;
        private TextView date;
        private RatingBar star;
        private TextView content;
        private AttrGridView gridView;

    }

}
