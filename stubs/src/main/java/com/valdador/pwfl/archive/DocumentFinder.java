// Stand-in for the workflow platform's API: finds documents of the DocumentService archive.
package com.valdador.pwfl.archive;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DocumentFinder {

	@Autowired
	private DocumentService documentService;

	public List<WfDocument> getDocumentsFromProcess(String processId) {
		return documentService.getDocumentsOfProcess(processId);
	}
}
