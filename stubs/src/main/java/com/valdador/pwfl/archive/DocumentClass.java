// Stand-in for the workflow platform's API: a class of archive documents.
package com.valdador.pwfl.archive;

public class DocumentClass {

	private final Long id;

	DocumentClass(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
