/*
 * Fills a review's picture grid with one ImageView per path. Each cell tags its image with the
 * path, hands path and view to LoadImage.loadImage, and on tap opens AttractionsPicture with the
 * full path list. The paths are held as an ArrayList because Intent.putStringArrayListExtra needs
 * that type, and the list must be non-null since getCount calls size directly.
 */
package com.welsarex.danzhao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.life.AttractionsPicture;
import com.welsarex.danzhao.util.LoadImage;

import java.util.ArrayList;

/**
 * 评论图片适配器
 *
 */

public class EvaluationGvAdapter extends BaseAdapter {
    private ArrayList<String> mPicPath;
    private Context mContext;

    public EvaluationGvAdapter(Context context, ArrayList<String> picPath) {
        mContext = context;
        mPicPath = picPath;
    }

    @Override
    public int getCount() {
        return mPicPath.size();
    }

    @Override
    public Object getItem(int position) {
        return mPicPath.get(position);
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
            contentView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_evaluation_gridview, null);
            holder.imageView = (ImageView) contentView.findViewById(R.id.evaluation_item_gridview_iv);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        String path = mPicPath.get(position);
        // The tag is set before loadImage so the view carries the path this bind asked for.
        holder.imageView.setTag(path);
        LoadImage.loadImage(path, holder.imageView);
        // A new listener replaces the old one on each bind; it ignores which cell was tapped and
        // sends the whole list.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the viewer only when there is at least one path.
                if (mPicPath.size() > 0) {
                    Intent intent = new Intent(mContext,
                            AttractionsPicture.class);
                    // The viewer reads the paths under the key "picPath_List".
                    intent.putStringArrayListExtra("picPath_List", mPicPath);
                    mContext.startActivity(intent);
                }
            }

        });
        return contentView;
    }

    private class ViewHolder {
        ImageView imageView;
    }

}
