/*
 * Builds the list row for each node of the question-bank tree, showing the node's icon and name.
 * Recycled rows are reused through a small view holder kept in each row's tag.
 */
package com.welsarex.danzhao.activity.exam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.tree.Node;
import com.welsarex.danzhao.tree.TreeListViewAdapter;

import java.util.List;

/**
 * 题库树：每行一个节点，枝节点带展开/收起图标
 */
public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

	public SimpleTreeAdapter(ListView tree, Context context, List<T> datas,
			int defaultExpandLevel) throws ReflectiveOperationException {
		// Exceptions from the base constructor reach the caller unchanged.
		super(tree, context, datas, defaultExpandLevel);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tree_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.id_treenode_icon);
			holder.label = (TextView) convertView
					.findViewById(R.id.id_treenode_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An icon of -1 means no icon; INVISIBLE rather than GONE keeps the icon's space, so the
		// labels stay aligned.
		if (node.getIcon() == -1) {
			holder.icon.setVisibility(View.INVISIBLE);
		} else {
			// Visibility is set again because a recycled row may have hidden its icon for an
			// earlier node.
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(node.getIcon());
		}
		holder.label.setText(node.getName());
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView label;
	}
}
