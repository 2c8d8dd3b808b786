/*
 * Declares a workflow form action through annotations, and its browser-side behaviour lives in the
 * named script. The Java side only describes the action: an id, message keys for name and
 * description, an icon, the currency category and a variable-set destination. It also declares
 * three parameters: a date, a string array for currencies and a variable array for rates.
 */
package com.valdador.otl.table.actions;

import com.valdador.otl.common.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("scripts/actions/table-exchange-rate-action.js")
public class ExchangeRate {

    /**
     * The chain is order-sensitive: each parameter() opens a parameter definition that must end
     * with create() before the next parameter() can follow. The ids are plain strings, so renaming
     * one changes how that parameter is identified.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        //@formatter:off
        action
            .id("otl-table-exchange-rate-action")
            .name("action.exchangerate.name")
            .description("action.exchangerate.desc")
            .icon(SilkIconPack.APPLICATION_FORM)
            .category(Categories.CURRENCY)
            .destination(ActionDestination.variableSet())
            .parameter()
                .id("date")
                .name("action.exchangerate.date.name")
                .type(Types.DATE)
                .create()
            .parameter()
                .id("currency")
                .name("action.exchangerate.currency.column.name")
                .description("action.exchangerate.currency.column.desc")
                .type(Types.STRING_ARRAY)
                .create()
            .parameter()
                .id("rate")
                .name("action.exchangerate.rate.column.name")
                .description("action.exchangerate.rate.column.desc")
                .type(Types.VARIABLE_ARRAY)
                .create();
        //@formatter:on
    }

}
