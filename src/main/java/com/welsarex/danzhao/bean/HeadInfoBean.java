/*
 * Plain mutable holder in which every field has a matching getter and setter, and nothing is
 * checked or converted on the way in or out.
 */
package com.welsarex.danzhao.bean;

/**
 * A banner item: picture URL, name, type, target, date and sub type.
 */
public class HeadInfoBean {
	private String imgPic;
	private String name;
	/**
	 * Both int codes, type and stype, read as 0 until set, while the strings read as null.
	 */
	private int type;
	private String goTo;
	private String date;
	private int stype;

	public String getImgPic() {
		return imgPic;
	}

	public void setImgPic(String imgPic) {
		this.imgPic = imgPic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGoTo() {
		return goTo;
	}

	public void setGoTo(String goTo) {
		this.goTo = goTo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getStype() {
		return stype;
	}

	public void setStype(int stype) {
		this.stype = stype;
	}
}
