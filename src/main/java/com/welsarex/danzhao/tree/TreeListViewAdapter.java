/*
 * The constructor turns the beans into Nodes by reflection and links each to its parent. It
 * flattens the roots' subtrees in pre-order into mAllNodes and keeps in mNodes only the nodes
 * whose ancestors are all expanded. The ListView's item listener works on that shared state. A tap
 * maps the list position into mNodes, flips the branch, refreshes icons, rebuilds mNodes and
 * notifies the list. Subclasses only build the row in getConvertView, and getView then indents it
 * by level.
 */
package com.welsarex.danzhao.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.welsarex.danzhao.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree as a list. The beans must have public getters getId(), getParentId() and getName();
 * a bean whose parent id matches no bean is a root. A tap on a branch opens or closes it; every tap
 * is then reported through OnTreeNodeClickListener.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	/**
	 * The position passed is the index in mNodes, with header rows already subtracted, and the
	 * expand or collapse has already been applied.
	 */
	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	protected Context mContext;
	protected LayoutInflater mInflater;
	/** 所有节点，按树的先序排列 */
	protected List<Node> mAllNodes;
	/** 当前可见的节点 */
	protected List<Node> mNodes;
	private ListView mTree;
	private OnTreeNodeClickListener onTreeNodeClickListener;

	/**
	 * @param defaultExpandLevel
	 *            nodes above this level start expanded (roots are level 0), so 1 shows the roots
	 *            and their children
	 */
	public TreeListViewAdapter(ListView tree, Context context, List<T> datas,
			int defaultExpandLevel) throws ReflectiveOperationException {
		mContext = context;
		mTree = tree;
		mInflater = LayoutInflater.from(context);
		// Order matters here: filterVisible reads the expand flags that buildTree has just set.
		mAllNodes = buildTree(datas, defaultExpandLevel);
		mNodes = filterVisible(mAllNodes);

		// This replaces any item listener already set on the ListView, so other code must use
		// setOnTreeNodeClickListener instead.
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView positions count header rows first. With one header, tap position 1 is
				// mNodes index 0. Footer rows fall past the end of mNodes and are ignored.
				int pos = position - mTree.getHeaderViewsCount();
				if (pos < 0 || pos >= mNodes.size()) {
					return;
				}
				Node node = mNodes.get(pos);
				expandOrCollapse(node);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, pos);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(
			OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	/** 点击枝节点时展开或收起 */
	public void expandOrCollapse(Node node) {
		// A leaf has nothing to show or hide, so the tree stays as it is.
		if (node.isLeaf()) {
			return;
		}
		node.setExpand(!node.isExpand());
		// Icons are refreshed for all nodes, not just this one, because a collapse also resets
		// every descendant's flag.
		for (Node n : mAllNodes) {
			setIcon(n);
		}
		// mNodes is rebuilt from mAllNodes so the pre-order, and each child's place under its
		// parent, is kept.
		mNodes = filterVisible(mAllNodes);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a node's id changes whenever a branch above it opens
		// or closes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// 按层级缩进
		int indent = (int) (node.getLevel() * 20 * mContext.getResources()
				.getDisplayMetrics().density);
		// The indent is 20 dp per level, so at density 2.0 a level-2 node gets 80 px. Only the
		// left padding is replaced, which also resets the indent on a recycled view.
		convertView.setPadding(indent, convertView.getPaddingTop(),
				convertView.getPaddingRight(), convertView.getPaddingBottom());
		return convertView;
	}

	public abstract View getConvertView(Node node, int position,
			View convertView, ViewGroup parent);

	private List<Node> buildTree(List<T> datas, int defaultExpandLevel)
			throws ReflectiveOperationException {
		List<Node> nodes = new ArrayList<Node>();
		for (T bean : datas) {
			Class<?> c = bean.getClass();
			// The Number cast accepts int, long or Integer getters. A getter that is missing, or
			// not public, throws NoSuchMethodException, and a null return throws
			// NullPointerException.
			int id = ((Number) call(c, bean, "getId")).intValue();
			int pId = ((Number) call(c, bean, "getParentId")).intValue();
			Object name = call(c, bean, "getName");
			nodes.add(new Node(id, pId, name == null ? "" : name.toString()));
		}
		// 建立父子关系
		for (Node child : nodes) {
			// Each child takes the first node in data order whose id equals its parent id, so a
			// later duplicate id is never chosen. isAncestor refuses the link that would close a
			// loop: with A(1, parent 2) and B(2, parent 1), A joins B but B stays a root. A node
			// that names itself as parent is also left a root.
			for (Node parent : nodes) {
				if (parent != child && child.getParent() == null
						&& parent.getId() == child.getpId()
						&& !isAncestor(child, parent)) {
					child.setParent(parent);
					parent.getChildren().add(child);
				}
			}
		}
		// 先序排列，根节点保持原有顺序
		List<Node> result = new ArrayList<Node>();
		// Only roots start a walk. Children follow in the order they were linked, which is their
		// order in datas.
		for (Node n : nodes) {
			if (n.isRoot()) {
				addNode(result, n, defaultExpandLevel);
			}
		}
		return result;
	}

	private Object call(Class<?> c, T bean, String getter)
			throws ReflectiveOperationException {
		Method m = c.getMethod(getter);
		return m.invoke(bean);
	}

	/** true if node is candidate or one of its ancestors */
	private boolean isAncestor(Node node, Node candidate) {
		for (Node p = candidate; p != null; p = p.getParent()) {
			if (p == node) {
				return true;
			}
		}
		return false;
	}

	private void addNode(List<Node> result, Node node, int defaultExpandLevel) {
		result.add(node);
		if (node.getLevel() < defaultExpandLevel) {
			node.setExpand(true);
		}
		// setIcon must run after setExpand so the icon matches the state just set.
		setIcon(node);
		for (Node child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel);
		}
	}

	/**
	 * An open branch gets tree_ex and a closed one gets tree_ec.
	 */
	private void setIcon(Node node) {
		if (node.isLeaf()) {
			node.setIcon(-1);
		} else if (node.isExpand()) {
			node.setIcon(R.drawable.tree_ex);
		} else {
			node.setIcon(R.drawable.tree_ec);
		}
	}

	private List<Node> filterVisible(List<Node> nodes) {
		// The input order is kept, so with mAllNodes each visible child stays directly under its
		// parent.
		List<Node> result = new ArrayList<Node>();
		for (Node n : nodes) {
			if (n.isVisible()) {
				result.add(n);
			}
		}
		return result;
	}
}
