/*
 * Holds a node's tree links together with its display state. parent and children are set from
 * outside and must agree. isRoot, getLevel and isVisible walk up through parent, while isLeaf and
 * setExpand use children. Level and visibility are not stored but computed on each call by walking
 * up to the root.
 */
package com.welsarex.danzhao.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a tree shown by TreeListViewAdapter.
 */
public class Node {

	private int id;
	/** 父节点 id，根节点的父 id 不对应任何节点 */
	private int pId;
	private String name;
	/**
	 * Every node starts collapsed until something expands it.
	 */
	private boolean isExpand = false;
	/** 展开/收起图标，-1 表示无图标 */
	private int icon = -1;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	/** 没有子节点的为叶子节点 */
	public boolean isLeaf() {
		return children.isEmpty();
	}

	/** 根节点为 0 级 */
	public int getLevel() {
		// The level is recursive: for a root's grandchild it is 0 + 1 + 1 = 2, and each call costs
		// one step per ancestor.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/**
	 * Collapsing a node also collapses all its descendants.
	 */
	public void setExpand(boolean isExpand) {
		// Expanding touches only this node. Descendants keep their own flags, which are all false
		// after any earlier collapse.
		this.isExpand = isExpand;
		if (!isExpand) {
			for (Node child : children) {
				child.setExpand(false);
			}
		}
	}

	/** 所有祖先节点都已展开时，本节点可见 */
	public boolean isVisible() {
		// The node's own flag is ignored here, so a collapsed node stays visible while its
		// ancestors are open, and a root is always visible.
		for (Node p = parent; p != null; p = p.parent) {
			if (!p.isExpand) {
				return false;
			}
		}
		return true;
	}
}
