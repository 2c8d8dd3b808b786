// Stand-in for the workflow platform's API: a user of the platform.
package com.valdador.pwfl.administration.user;

public class User {

	private final String userName;
	private final String email;

	public User(String userName, String email) {
		this.userName = userName;
		this.email = email;
	}

	public String getUserName() {
		return userName;
	}

	public String getEmail() {
		return email;
	}
}
