// Stand-in for the workflow platform's API: records a form validator's definition.
package com.valdador.pwfl.workflow.form.validator;

import com.valdador.pwfl.component.DefinitionBuilder;

public class ValidatorDefinitionBuilder extends DefinitionBuilder<ValidatorDefinitionBuilder> {
}
