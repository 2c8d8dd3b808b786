// Stand-in for the workflow platform's API: the in-memory archive of documents.
package com.valdador.pwfl.archive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocumentService {

	private final Map<Long, WfDocument> documents = new LinkedHashMap<>();

	/** Puts a document in the archive and hands back the stored one. */
	public synchronized WfDocument addDocument(WfDocument document) {
		WfDocument stored = document.copy((long) documents.size() + 1);
		documents.put(stored.getDocumentId(), stored);
		return stored.copy(stored.getDocumentId());
	}

	/** Stores the document's index values. */
	public synchronized void updateDocument(WfDocument document) {
		documents.put(document.getDocumentId(), document.copy(document.getDocumentId()));
	}

	/** Copies: changes take effect through updateDocument. */
	synchronized List<WfDocument> getDocumentsOfProcess(String processId) {
		List<WfDocument> found = new ArrayList<>();
		for (WfDocument document : documents.values()) {
			if (document.getProcessId().equals(processId)) {
				found.add(document.copy(document.getDocumentId()));
			}
		}
		return found;
	}
}
