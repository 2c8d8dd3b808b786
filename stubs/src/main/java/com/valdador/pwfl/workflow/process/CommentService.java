// Stand-in for the workflow platform's API: the in-memory store of comments, by activity.
package com.valdador.pwfl.workflow.process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentService {

	private final Map<String, List<Comment>> comments = new HashMap<>();

	public synchronized void addComment(String activityId, Comment comment) {
		comments.computeIfAbsent(activityId, id -> new ArrayList<>()).add(comment);
	}

	public synchronized List<Comment> getCommentsForActivity(String activityId) {
		return new ArrayList<>(comments.getOrDefault(activityId, List.of()));
	}
}
