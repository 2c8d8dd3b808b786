// Stand-in for the workflow platform's API: the category that a component is listed under.
package com.valdador.pwfl.component;

public interface Category {

	String getName();
}
