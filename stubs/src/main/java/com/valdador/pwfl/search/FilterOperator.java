// Stand-in for the workflow platform's API: the search operators that the plug-in uses.
package com.valdador.pwfl.search;

public enum FilterOperator {

	/** Keeps a value that, as text, does not match the like-pattern (% and _); a missing value is kept. */
	NOTLIKE {
		@Override
		public boolean keeps(Object indexValue, String pattern) {
			String regex = ("\\Q" + pattern + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
			return indexValue == null || !String.valueOf(indexValue).matches(regex);
		}
	};

	public abstract boolean keeps(Object indexValue, String pattern);
}
