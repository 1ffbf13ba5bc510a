/*
 * Travels from SdkManager.pay through Dock.pay to the channel's child_pay; the game fills the
 * other fields, and Dock.pay overwrites platform_info on every payment.
 */
package com.mellerel.entity;

/**
 * One order from the game. platform_info is the SDK's own order number, set by Dock.pay.
 */
public class MellerelPay {
	private String info;
	private String remark;
	private String role_name;
	private String title;
	private String nums;
	/**
	 * Thirty-two hex characters: a random UUID with its dashes removed, written just before
	 * child_pay runs.
	 */
	private String platform_info;
	private float price;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}

	public String getPlatform_info() {
		return platform_info;
	}

	public void setPlatform_info(String platform_info) {
		this.platform_info = platform_info;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}
}
