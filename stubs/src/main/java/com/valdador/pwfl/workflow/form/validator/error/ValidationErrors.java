// Stand-in for the workflow platform's API: what a validator reports back to the form.
package com.valdador.pwfl.workflow.form.validator.error;

public class ValidationErrors {

	private boolean callbackInvoked;

	/** Records that the form is to run the validator's callback script. */
	public void invokeCallback() {
		callbackInvoked = true;
	}

	public boolean isCallbackInvoked() {
		return callbackInvoked;
	}
}
