/*
 * A serializable record of a user's level with start_time, end_time and lend_time strings; it has
 * setters only, and every value is kept as the text it was given.
 */
package com.wellador.cyvideo.bean;

import java.io.Serializable;

public class Vip implements Serializable {
	private String uid;
	private String level;
	private String end_time;
	private String start_time;
	private String lend_time;
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public void setLend_time(String lend_time) {
		this.lend_time = lend_time;
	}
}
