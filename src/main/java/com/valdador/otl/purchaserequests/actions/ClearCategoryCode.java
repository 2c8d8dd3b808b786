/*
 * Registers a workflow form action in the purchase-requests category, whose behaviour lives in the
 * referenced script. The builder sets the id, translation keys for the name and description, a bin
 * icon and a variable-set destination. It then declares three parameters: a string categoryId and
 * two variable arrays for the category-name and code columns.
 */
package com.valdador.otl.purchaserequests.actions;

import com.valdador.otl.common.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/clear-category-code.js")
public class ClearCategoryCode {

    @Define
    public void action(ActionDefinitionBuilder action) {
        // @formatter:off
        action
            .id("clear-category-code-action")
            .name("action.clear-category-code.name")
            .description("action.clear-category-code.desc")
            .icon(SilkIconPack.BIN)
            .category(Categories.PURCHASE_REQ)
            .destination(ActionDestination.variableSet())
            .parameter()
                .id("categoryId")
                .name("action.clear-category-code.categoryId.name")
                .type(Types.STRING)
                .create()
            .parameter()
                .id("categoryNameColumn")
                .name("action.clear-category-code.categoryNameColumn.name")
                .type(Types.VARIABLE_ARRAY)
                .create()
            .parameter()
                .id("codeColumn")
                .name("action.clear-category-code.codeColumn.name")
                .type(Types.VARIABLE_ARRAY)
                .create();
        // @formatter:on
    }
}
