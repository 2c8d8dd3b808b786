// Stand-in for the workflow platform's API: finds users of the UserService store.
package com.valdador.pwfl.administration.user;

import org.springframework.beans.factory.annotation.Autowired;

public class UserFinder {

	@Autowired
	private UserService userService;

	public User findByUserName(String userName) {
		return userService.getUser(userName);
	}
}
