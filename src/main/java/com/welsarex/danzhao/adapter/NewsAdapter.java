/*
 * Shows news rows with a rounded cover picture, title, tab-indented summary and date, inflating
 * the protected rowLayout so a subclass can supply another row with the same ids. getView rewrites
 * the cover path into a full URL, tags the image view with it, shows the default cover and starts
 * an asynchronous FileDownloader load. The callback looks the view up in the ListView by that tag,
 * so a row rebound to another item before the download ends is skipped. The ListView given to the
 * constructor must be the one showing this adapter.
 */
package com.welsarex.danzhao.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nl.base.utils.FileDownloader;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.attrview.RoundImageView;
import com.welsarex.danzhao.bean.NewsBean;

import java.util.ArrayList;

/**
 * 新闻
 *
 */
public class NewsAdapter extends BaseAdapter {
    private ArrayList<NewsBean> mBeans;
    private Context mContext;
	/**
	 * Searched by tag in the download callback; if it is not the list this adapter feeds, no row
	 * is found.
	 */
	private ListView listView;
	/** The row layout; UniversityAdapter shows the same fields in its own rows. */
	protected int rowLayout = R.layout.item_news_listview;
    
    public NewsAdapter(Context context, ArrayList<NewsBean> beans,ListView lView) {
        mContext = context;
        mBeans = beans;
        listView=lView;
    }

    @Override
    public int getCount() {
        // The beans list must be non-null, since size is called directly.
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
    public View getView(int position, View contentView, ViewGroup parent) {
        NewsBean newsBean = mBeans.get(position);
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = LayoutInflater.from(mContext).inflate(
                    rowLayout, null);
            holder.mNews_ImageView = (RoundImageView) contentView.findViewById(R.id.news_image);
            holder.mNews_Title = (TextView) contentView.findViewById(R.id.news_title);
            holder.mNews_Content = (TextView) contentView.findViewById(R.id.news_content);
            holder.news_date=(TextView) contentView.findViewById(R.id.news_date);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        String url =newsBean.getCover();
        
        // A cover with more than two non-blank characters loses its first two characters and gets
        // a fixed host prefix, so "abpic/1.jpg" becomes the host plus "pic/1.jpg"; null or shorter
        // covers pass through unchanged.
        if(url!=null && url.trim().length()>2)
        	url ="http://203.0.113.10/"+url.substring(2);
        
        // The tag ties this view to the URL; rebinding the recycled view overwrites it, which is
        // how a late callback is told apart.
        holder.mNews_ImageView.setTag(url);
        holder.mNews_ImageView.setType(RoundImageView.TYPE_ROUND);
        // A recycled row shows the default cover until this item's picture arrives.
        holder.mNews_ImageView.setImageResource(R.drawable.img_default_cover);
        // 加载图片。
        if(newsBean.getCover()!=null && newsBean.getCover().contains(".")){
        	// A new downloader on each bind, and nothing here cancels an earlier load for a
        	// recycled row.
        	FileDownloader loader=new FileDownloader();
        	loader.loadDrawable(url, new FileDownloader.ImageCallback() {  
				@Override  
				public void imageLoaded(Drawable imageDrawable, String path, String url) {  
				   // A null drawable from a failed load leaves the default cover in place.
				   if(imageDrawable!=null){  
					    // Here url is the callback's parameter, shadowing the outer local; the
					    // lookup finds nothing once the row has been rebound to another item.
					    ImageView imageView = (ImageView) listView.findViewWithTag(url); //通过TAG找到要异步加载的ImageView  
		                if (imageView != null && url.equals(imageView.getTag())) {  //加异常判断。  
		                    imageView.setImageDrawable(imageDrawable);   //设置加载的图片  
		                    imageView.setTag(""); //把TAG置为空字符串，异步加载的ImageView肯定要先查找TAG判断是否被回收    
				         }
				    }  
				}
			});
        }
        holder.mNews_Title.setText(newsBean.getText());
        // Two tab characters indent the summary's first line.
        holder.mNews_Content.setText("\t\t" + newsBean.getRemark());
        holder.news_date.setText(newsBean.getDate());
        
        return contentView;
    }

    private class ViewHolder {
        private RoundImageView mNews_ImageView;
        private TextView mNews_Title;
        private TextView mNews_Content;
        TextView news_date;
    }
}
