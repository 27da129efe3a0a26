/*
 * Feeds a list widget one row per ChildAttractionsBean, inflating item_attractions_child_listview
 * and keeping each row's child views in a ViewHolder stored as the row's tag. getCount and getItem
 * read the current list, and getView fills a row's name, rating and description from the bean at
 * that position. setChildAttractionsList swaps the whole list and asks the widget to redraw. A
 * null list is shown as zero rows.
 */
package com.welsarex.danzhao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.bean.ChildAttractionsBean;

import java.util.List;

public class AttractionsChildAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Shared by every method and replaced wholesale by setChildAttractionsList; null means no rows
     * rather than an error.
     */
    private List<ChildAttractionsBean> attractionsList;

    public AttractionsChildAdapter(Context context, List<ChildAttractionsBean> attractionsList){
        this.attractionsList=attractionsList;
        this.layoutInflater= LayoutInflater.from(context);
    }

    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the widget never asks for a row; a list of 3 beans gives
        // positions 0 to 2.
        return (this.attractionsList==null?0:this.attractionsList.size());
    }


    @Override
    public Object getItem(int position) {
        // A null list gives null, and an index past the end is left to List.get to reject.
        return (this.attractionsList==null?null:this.attractionsList.get(position));
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With a null or empty list nothing is inflated, and the recycled view, possibly null, is
        // handed back as it came.
        if(this.attractionsList!=null && this.attractionsList.size()>0){
            ChildAttractionsBean attractions=this.attractionsList.get(position);
            ViewHolder holder=null;
            // convertView is null only until the widget has rows to recycle; a reused row already
            // carries its holder as tag.
            if(convertView==null){
                holder=new ViewHolder();
                convertView=layoutInflater.inflate(R.layout.item_attractions_child_listview, null);
                holder.imgAttractionsChildPic=(ImageView)convertView.findViewById(R.id.imgAttractionsChildPic);
                holder.tvAttractionsChildName=(TextView)convertView.findViewById(R.id.tvAttractionsChildName);
                holder.tvCommentNum=(TextView)convertView.findViewById(R.id.tvCommentNum);
                holder.tvAttractionsChildDesc=(TextView)convertView.findViewById(R.id.tvAttractionsChildDesc);
                holder.rbAttractionsChildLevel=(RatingBar)convertView.findViewById(R.id.rbAttractionsChildLevel);
                convertView.setTag(holder);
            }
            else{
                holder=(ViewHolder)convertView.getTag();
                convertView.setTag(holder);
            }
            holder.tvAttractionsChildName.setText(attractions.getName());
            // getLevel goes straight to the RatingBar, which fills that many stars.
            holder.rbAttractionsChildLevel.setRating(attractions.getLevel());
            holder.tvAttractionsChildDesc.setText(attractions.getDesc());
        }

        return convertView;
    }


    class ViewHolder{
        ImageView imgAttractionsChildPic;
        TextView tvAttractionsChildName, tvCommentNum, tvAttractionsChildDesc;
        RatingBar rbAttractionsChildLevel;
    }

    /**
     * Stores the new reference, which may be null, and redraws; a caller that edits the list from
     * getChildAttractionsList in place must call notifyDataSetChanged itself.
     */
    public void setChildAttractionsList(List<ChildAttractionsBean> dataList){
        this.attractionsList=dataList;
        this.notifyDataSetChanged();
    }
    public List<ChildAttractionsBean> getChildAttractionsList(){
        return this.attractionsList;
    }
}
