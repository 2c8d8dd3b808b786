// Stand-in for the workflow platform's API: a comment left on an activity.
package com.valdador.pwfl.workflow.process;

public class Comment {

	private final long timestamp;
	private final String comment;
	private final String userFullName;

	public Comment(long timestamp, String comment, String userFullName) {
		this.timestamp = timestamp;
		this.comment = comment;
		this.userFullName = userFullName;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getComment() {
		return comment;
	}

	public String getUserFullName() {
		return userFullName;
	}
}
