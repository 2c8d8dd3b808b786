// Stand-in for the workflow platform's API: the in-memory store of users.
package com.valdador.pwfl.administration.user;

import java.util.HashMap;
import java.util.Map;

public class UserService {

	private final Map<String, User> users = new HashMap<>();

	public synchronized void addUser(User user) {
		users.put(user.getUserName(), user);
	}

	/** Null when there is no such user. */
	public synchronized User getUser(String userName) {
		return users.get(userName);
	}
}
