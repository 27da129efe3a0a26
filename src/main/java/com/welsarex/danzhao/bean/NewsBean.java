/*
 * Mutable holder of six strings, of which remark and tel can only be read. Because it crosses
 * screens as a Serializable extra, every field must stay serializable.
 */
package com.welsarex.danzhao.bean;

import java.io.Serializable;

/**
 * One news item, training institution or college. Built by Gson, so the field names are the JSON
 * keys, and passed between screens as the Serializable extra "News".
 */
public class NewsBean implements Serializable {
	/**
	 * A fixed serial version stops Java serialization from deriving one from the class shape, so
	 * adding a method does not make an instance passed as an extra unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String text;
	/** Server path of the picture; callers drop its first two characters. */
	private String cover;
	private String date;
	/**
	 * remark and tel have no setter, so their values come only from the parsed JSON.
	 */
	private String remark;
	private String tel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRemark() {
		return remark;
	}

	public String getTel() {
		return tel;
	}
}
