// Stand-in for the workflow platform's API (its PZ module): what a custom record saver answers.
package com.valdador.plugin.pzmodule.api.result;

public class CustomSaveResult {

	private boolean success;
	private String errorMessage;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
