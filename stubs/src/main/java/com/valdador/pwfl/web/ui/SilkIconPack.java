// Stand-in for the workflow platform's API: the icons that the plug-in's components name.
package com.valdador.pwfl.web.ui;

public enum SilkIconPack {
	EMAIL_GO, SCRIPT_CODE, BIN, APPLICATION_FORM
}
