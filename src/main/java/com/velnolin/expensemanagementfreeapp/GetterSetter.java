/*
 * Carries the five string fields of a receipt row, title, total, img, data and rid, each with a
 * plain getter and setter and no checks.
 */
package com.velnolin.expensemanagementfreeapp;

// one receipt of the lists
public class GetterSetter {
	/**
	 * Every field is null until its setter runs.
	 */
	private String title, total, img, data, rid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}
}
