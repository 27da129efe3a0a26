/*
 * Feeds the right-hand service list one row per ServiceChildInfoBean, using the same row layout
 * and view ids as GovmentServiceInfoLeftAdapter. Every row gets the same
 * item_service_info_listview_bg drawable and the bean's getMsg text; no bean field changes how a
 * row looks. setServiceInfoList swaps the list and redraws, and a null list shows no rows.
 */
package com.welsarex.danzhao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.bean.ServiceChildInfoBean;

import java.util.List;

public class GovmentServiceInfoRightAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<ServiceChildInfoBean> serviceInfoList;

    public GovmentServiceInfoRightAdapter(Context context, List<ServiceChildInfoBean> serviceInfoList){
        this.serviceInfoList=serviceInfoList;
        this.layoutInflater= LayoutInflater.from(context);
    }

    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list reads as zero rows.
        return (this.serviceInfoList ==null?0: this.serviceInfoList.size());
    }


    @Override
    public Object getItem(int position) {
        return (this.serviceInfoList ==null?null: this.serviceInfoList.get(position));
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no data the recycled view comes back unchanged.
        if(this.serviceInfoList !=null && this.serviceInfoList.size()>0){
            ServiceChildInfoBean serviceInfo=this.serviceInfoList.get(position);
            ViewHolder holder=null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView=layoutInflater.inflate(R.layout.item_service_info_listview, null);
                holder.lyServiceInfo=(LinearLayout)convertView.findViewById(R.id.lyServiceInfo);
                holder.tvServiceInfo=(TextView)convertView.findViewById(R.id.tvServiceInfo);
                convertView.setTag(holder);
            }
            else{
                holder=(ViewHolder)convertView.getTag();
            }
            // Set on every bind so any row reused from elsewhere gets the same background.
            holder.lyServiceInfo.setBackgroundResource(R.drawable.item_service_info_listview_bg);
            holder.tvServiceInfo.setText(serviceInfo.getMsg());
        }

        return convertView;
    }


    class ViewHolder{
        LinearLayout lyServiceInfo;
        TextView tvServiceInfo;
    }

    /**
     * Stores the new reference, which may be null, and redraws.
     */
    public void setServiceInfoList(List<ServiceChildInfoBean> dataList){
        this.serviceInfoList=dataList;
        this.notifyDataSetChanged();
    }
    public List<ServiceChildInfoBean> getServiceInfoList(){
        return this.serviceInfoList;
    }
}
