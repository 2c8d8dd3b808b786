/*
 * Answers a GET request with the code of the subcategory whose name matches, by SQL LIKE, within
 * one category, using the injected SQL finder with named parameters. It returns the code only when
 * exactly one row matches and its code is non-null, and an empty string otherwise.
 */
package com.valdador.otl.purchaserequests.servlets;

import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/purchaseRequestsServlets")
public class PurchaseRequestsServlets {
	
	private static Logger log = LoggerFactory.getLogger(PurchaseRequestsServlets.class);
	
	@Autowired
	private SQLFinder sqlFinder;
	
	@RequestMapping(value="getSubCategoryCodeByName", method=RequestMethod.GET)
	@ResponseBody
	public String getSubCategoryCodeByName(
			String subCategoryName,
			String categoryId) {
		log.trace("*** getSubCategoryCodeByName ***");
		log.debug("subCategoryName {}, categoryId {}", subCategoryName, categoryId);
		// subCategoryName is bound as the LIKE pattern unchanged, so any % or _ in it act as
		// wildcards.
		String query = "select nazwa,kod from pm_client_category_data where nazwa like :nazwa and id_kategorii = :id_kategorii";
		SQLBuilder sqlBuiler = new SQLBuilder();
		sqlBuiler.setParameter("nazwa", subCategoryName);
		// A null or non-numeric categoryId throws NumberFormatException here, before any query
		// runs.
		sqlBuiler.setParameter("id_kategorii", Long.valueOf(categoryId));
		sqlBuiler.setQuery(query);
		List<Map<String, Object>> results = sqlFinder.find(sqlBuiler);
		// Zero rows and several rows, such as a pattern matching two names, both end in "", so a
		// caller cannot tell "not found" from "ambiguous".
		if (results != null && results.size()==1) {
			Map<String, Object> row = results.get(0);
			Object code = row.get("kod");
			if (code!=null){
				log.debug("Kod dla nazwy {} = {}", subCategoryName, code);
				return (String)code;
				}
		}
		return "";
	}
	

}
