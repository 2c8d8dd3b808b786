/*
 * Component categories, each holding a translation key. getName resolves the key through a
 * translator for this enum's class. The translator is fetched on the first call and then shared by
 * every constant.
 */
package com.valdador.otl.common;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {

	APPEARANCE("categories.appearance"),
	GENERAL("categories.general"),
	COMMENTS("categories.comments"),
	DATABASE("categories.database"),
	DOCUMENTS("categories.documents"),
	USER("categories.user"),
	TABLE("categories.table"),
	CURRENCY("categories.currency"),
	AGREEMENTS("categories.agreements"),
	PURCHASE_REQ("categories.purchaserequests");

    private static Translator translator;
    private String name;
    
	Categories(String name) {
		this.name = name;
	}
    
	public String getName() {
        if(null == translator){
            translator = Translators.get(Categories.class);
        }
        LocalizedString text = new LocalizedString(name, translator);
        return text.getOptional();
	}


}
