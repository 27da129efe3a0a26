/*
 * Shows training-item rows from NewsBean data in the same item_news_listview layout as
 * NewsAdapter, each with a rounded cover, title, summary and date. getView builds the cover URL,
 * tags the image view with it, resets it to the default cover and starts an asynchronous
 * FileDownloader load. When the picture arrives, the callback looks in the stored ListView for a
 * view whose tag is that URL, so only a row still bound to the same item gets the picture. Unlike
 * NewsAdapter, the layout is fixed rather than held in a protected field, and the summary has no
 * leading tabs.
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
 * 培训
 *
 */
public class PeixunAdapter extends BaseAdapter {
    private ArrayList<NewsBean> mBeans;
    private Context mContext;
	/**
	 * Must be the ListView this adapter feeds, since the callback searches only its children by
	 * tag.
	 */
	private ListView listView;
    
    public PeixunAdapter(Context context, ArrayList<NewsBean> beans,ListView lView) {
        mContext = context;
        mBeans = beans;
        listView=lView;
    }

    @Override
    public int getCount() {
        // Calls size on the list directly, so the beans list must be non-null.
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
        // Read before any inflating; a position out of range throws from ArrayList.get.
        NewsBean newsBean = mBeans.get(position);
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_news_listview, null);
            holder.mNews_ImageView = (RoundImageView) contentView.findViewById(R.id.news_image);
            holder.mNews_Title = (TextView) contentView.findViewById(R.id.news_title);
            holder.mNews_Content = (TextView) contentView.findViewById(R.id.news_content);
            holder.news_date=(TextView) contentView.findViewById(R.id.news_date);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // The raw cover stays in getCover for the dot check below, while url holds the rewritten
        // form.
        String url =newsBean.getCover();
        
        
        // As in NewsAdapter, a cover with two or fewer non-blank characters is left as is. For
        // example, "xximg/1.jpg" becomes the host plus "img/1.jpg".
        if(url!=null && url.trim().length()>2)
        	url ="http://203.0.113.10/"+url.substring(2);
        
        // The tag carries this bind's URL; rebinding a recycled row replaces it, so a callback for
        // the old URL no longer finds this view.
        holder.mNews_ImageView.setTag(url);
        // Row pictures are drawn round.
        holder.mNews_ImageView.setType(RoundImageView.TYPE_ROUND);
        // A recycled row shows the default cover until this item's picture arrives.
        holder.mNews_ImageView.setImageResource(R.drawable.img_default_cover);
        // 加载图片。
        FileDownloader loader=new FileDownloader();
        // As in NewsAdapter, only a cover with a dot starts a download, using a new FileDownloader
        // for each bind.
        if(newsBean.getCover()!=null && newsBean.getCover().contains("."))
            loader.loadDrawable(url, new FileDownloader.ImageCallback() {  
			// Runs when the downloader finishes, possibly after this row has been recycled for
			// another position.
			@Override  
			public void imageLoaded(Drawable imageDrawable, String path, String url) {  
			   // A failed download leaves the default cover showing.
			   if(imageDrawable!=null){  
				    // The url here is the callback's parameter, shadowing the outer local, and
				    // findViewWithTag returns null when no row in the list carries that tag any
				    // more.
				    ImageView imageView = (ImageView) listView.findViewWithTag(url); //通过TAG找到要异步加载的ImageView  
	                if (imageView != null && url.equals(imageView.getTag())) {  //加异常判断。  
	                    imageView.setImageDrawable(imageDrawable);   //设置加载的图片  
	                    imageView.setTag(""); //把TAG置为空字符串，异步加载的ImageView肯定要先查找TAG判断是否被回收    
			         }
			    }  
			}
		});
        
        
        holder.mNews_Title.setText(newsBean.getText());
        // The summary is shown exactly as stored, with no tab indent.
        holder.mNews_Content.setText(newsBean.getRemark());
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
