// Stand-in for the workflow platform's API: records a variable setter's definition.
package com.valdador.pwfl.workflow.form.variablesetter;

import com.valdador.pwfl.component.DefinitionBuilder;

public class VariableSetterDefinitionBuilder extends DefinitionBuilder<VariableSetterDefinitionBuilder> {
}
