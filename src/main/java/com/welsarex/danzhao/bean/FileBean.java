/*
 * Immutable tree row whose three values are fixed by the constructor. Its public getId,
 * getParentId and getName are the getters TreeListViewAdapter reads by reflection to build Nodes.
 */
package com.welsarex.danzhao.bean;

/**
 * One row of the paper tree: its id, the id of its parent and its name.
 */
public class FileBean {
	private int id;
	private int parentId;
	private String name;

	public FileBean(int id, int parentId, String name) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}
}
