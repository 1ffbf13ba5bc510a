/*
 * Holds the role the game passes to SdkManager.game_infor; Dock.save_game_info keeps the whole
 * object but passes only its role name on to the game's listener.
 */
package com.mellerel.entity;

/**
 * The role the game reports to the SDK; every field, numeric ones included, is text.
 */
public class GameInfor {
	private String role_id;
	/**
	 * The one field that Dock.save_game_info sends on, through GameInforListen.game_info_success.
	 */
	private String role_name;
	private String role_level;
	private String experience;
	private String money;
	private String describe;
	private String rank;

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public String getRole_level() {
		return role_level;
	}

	public void setRole_level(String role_level) {
		this.role_level = role_level;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getRank() {
		return rank;
	}
}
