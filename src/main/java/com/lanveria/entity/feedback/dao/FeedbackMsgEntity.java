/*
 * Holds one feedback entry as strings. id, text and times are fixed at construction, while state
 * and closed have setters so a row can be changed in place. FeedbackDAHelper.getFeedbackList
 * builds these from the list JSON, and FeedbackActivity adds one after a successful send.
 */
package com.lanveria.entity.feedback.dao;

/**
 * 一条反馈：id、问题 conn 与时间 time、客服回复 dconn 与时间 dtime、状态 state、是否已关闭 closed（"0"/"1"）。
 */
public class FeedbackMsgEntity {
	private String id;
	private String conn;
	private String time;
	private String dconn;
	private String dtime;
	private String state;
	private String closed;

	public FeedbackMsgEntity(String id, String conn, String time, String dconn, String dtime,
			String state, String closed) {
		this.id = id;
		this.conn = conn;
		this.time = time;
		this.dconn = dconn;
		this.dtime = dtime;
		this.state = state;
		this.closed = closed;
	}

	public String getId() {
		return id;
	}

	public String getConn() {
		return conn;
	}

	public String getTime() {
		return time;
	}

	public String getDconn() {
		return dconn;
	}

	public String getDtime() {
		return dtime;
	}

	public String getState() {
		return state;
	}

	/**
	 * Changes only this object; it does not write back to FeedbackDAHelper's JSON.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getClosed() {
		return closed;
	}

	public void setClosed(String closed) {
		this.closed = closed;
	}
}
