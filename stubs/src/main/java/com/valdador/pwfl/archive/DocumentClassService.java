// Stand-in for the workflow platform's API: the in-memory store of document classes, by name.
package com.valdador.pwfl.archive;

import java.util.HashMap;
import java.util.Map;

public class DocumentClassService {

	private final Map<String, DocumentClass> classes = new HashMap<>();

	/** The class of that name, made on first use. */
	public synchronized DocumentClass addDocumentClass(String name) {
		return classes.computeIfAbsent(name, n -> new DocumentClass((long) classes.size() + 1));
	}

	/** Null when there is no class of that name. */
	public synchronized DocumentClass getDocumentClass(String name) {
		return classes.get(name);
	}
}
