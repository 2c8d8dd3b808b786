// Stand-in for the workflow platform's API: a document of the archive, attached to a process.
package com.valdador.pwfl.archive;

import java.util.HashMap;
import java.util.Map;

public class WfDocument {

	private Long documentId;
	private final String processId;
	private final Long documentClassId;
	private final DocumentFile file;
	private final Map<String, Object> indexValues = new HashMap<>();

	public WfDocument(String processId, Long documentClassId, String fileName) {
		this.processId = processId;
		this.documentClassId = documentClassId;
		this.file = new DocumentFile(fileName);
	}

	public Long getDocumentClassId() {
		return documentClassId;
	}

	public DocumentFile getFile() {
		return file;
	}

	public void setIndexValue(String indexName, Object value) {
		indexValues.put(indexName, value);
	}

	public Object getIndexValue(String indexName) {
		return indexValues.get(indexName);
	}

	Long getDocumentId() {
		return documentId;
	}

	String getProcessId() {
		return processId;
	}

	WfDocument copy(Long id) {
		WfDocument copy = new WfDocument(processId, documentClassId, file.getFileName());
		copy.documentId = id;
		copy.indexValues.putAll(indexValues);
		return copy;
	}

	public static class DocumentFile {

		private final String fileName;

		DocumentFile(String fileName) {
			this.fileName = fileName;
		}

		public String getFileName() {
			return fileName;
		}
	}
}
