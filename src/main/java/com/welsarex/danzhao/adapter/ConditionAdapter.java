/*
 * Feeds a grid one cell per AreaBean, showing its name and drawing the cell as selected or
 * unselected from its state. The Context is kept so getView can resolve color resources, and the
 * inflater is made once from it. Each cell reuses its ViewHolder through the view tag.
 * setConditionList replaces the data and redraws, so a change to a bean's state shows only after
 * notifyDataSetChanged runs.
 */
package com.welsarex.danzhao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.bean.AreaBean;

import java.util.List;

public class ConditionAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Needed at bind time for getResources().getColor when coloring the cell text.
     */
    private Context context;
    private List<AreaBean> conditionList;

    public ConditionAdapter(Context context, List<AreaBean> conditionList){
        this.conditionList=conditionList;
        this.layoutInflater= LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list reads as zero cells.
        return (this.conditionList==null?0:this.conditionList.size());
    }


    @Override
    public Object getItem(int position) {
        return (this.conditionList==null?null:this.conditionList.get(position));
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With a null or empty list the recycled view is returned unchanged.
        if(this.conditionList!=null && this.conditionList.size()>0){
            AreaBean condition=this.conditionList.get(position);
            ViewHolder holder=null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView=layoutInflater.inflate(R.layout.item_condition_gridview, null);
                holder.rlConditionSelectBg=(RelativeLayout)convertView.findViewById(R.id.rlConditionSelectBg);
                holder.tvConditionSelect=(TextView)convertView.findViewById(R.id.tvConditionSelect);
                convertView.setTag(holder);
            }
            else{
                holder=(ViewHolder)convertView.getTag();
            }
            holder.tvConditionSelect.setText(condition.getName());
            // Only state 1 counts as selected; 0, 2 or any other value gets the unselected
            // background and dark text. Both branches set background and color, so a recycled cell
            // never keeps the previous item's look.
            if(condition.getState()==1){
                holder.rlConditionSelectBg.setBackgroundResource(R.drawable.condition_selected_bg);
                holder.tvConditionSelect.setTextColor(context.getResources().getColor(R.color.blue_lighter));
            }
            else{
                holder.rlConditionSelectBg.setBackgroundResource(R.drawable.condition_unselected_bg);
                holder.tvConditionSelect.setTextColor(context.getResources().getColor(R.color.dark_lighter));
            }
        }

        return convertView;
    }


    class ViewHolder{
        RelativeLayout rlConditionSelectBg;
        TextView tvConditionSelect;
    }

    /**
     * Accepts null, which leaves the grid empty.
     */
    public void setConditionList(List<AreaBean> dataList){
        this.conditionList=dataList;
        this.notifyDataSetChanged();
    }
    public List<AreaBean> getConditionList(){
        return this.conditionList;
    }
}
