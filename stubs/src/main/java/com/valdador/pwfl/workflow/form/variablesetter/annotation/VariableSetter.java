// Stand-in for the workflow platform's API: marks a class as a component that the platform loads.
package com.valdador.pwfl.workflow.form.variablesetter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VariableSetter {
}
