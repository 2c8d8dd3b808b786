/*
 * Defines a workflow form validator with one variable parameter, and at validation time compares
 * that Boolean variable's current value with the value stored under the same variable id in the
 * context of the process's previous activity. The definition builder registers the id, texts,
 * icon, category and parameter. validate reads the activity and process ids from the
 * ValidationContext, asks ActivityFinder for the previous activity and asks ActivityService for
 * that activity's context. A mismatch calls errors.invokeCallback and adds no message.
 */
package com.valdador.otl.agreements.validators;

import com.valdador.otl.common.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.form.validator.ValidationContext;
import com.valdador.pwfl.workflow.form.validator.ValidatorDefinitionBuilder;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.validator.annotation.ValidatorsScript;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Validator
@ValidatorsScript("scripts/validators-callbacks/check-previous-agreement-state.js")
public class CheckPreviousAgreementState {

	private static Logger log = LoggerFactory.getLogger(CheckPreviousAgreementState.class);

    @Autowired 
    private ActivityFinder activityFinder;

    @Autowired
    private ActivityService activityService;

    @Define
    public void action(ValidatorDefinitionBuilder builder) {
        builder
            .id("check-previous-agreement-state-validator")
            .name("validator.check-previous-agreement-state.name")
            .description("validator.check-previous-agreement-state.desc")
            .icon(SilkIconPack.SCRIPT_CODE)
            .category(Categories.AGREEMENTS)
            .parameter()
                .id("state")
                .name("validator.check-previous-agreement-state.state.name")
                .description("validator.check-previous-agreement-state.state.desc")
                .type(Types.VARIABLE)
                .create();
    }

    public void validate(@Param Variable state,
                         ValidationContext validationContext,
                         ValidationErrors errors,
                         Translator translator) { 
        String activityId = validationContext.getActivityId();
        String processId = validationContext.getProcessId();
        try {
            Type<?> type = state.getType();
            // Compared by reference against the Types.BOOLEAN constant. Any other type makes
            // Assert throw IllegalArgumentException, which the catch below logs at debug level and
            // rethrows, so validation ends in an exception rather than a callback.
            Assert.isTrue(type == Types.BOOLEAN, "Wrong type of variable, only Boolean.");
            Boolean currentState = (Boolean) state.getValue();
            log.debug("currentState: " + currentState);
            Activity previousActivity = activityFinder.findPreviousActivity(processId, activityId);

            // With no previous activity, for example at the first step, nothing is compared and
            // validation passes.
            if (previousActivity != null) {
                Map<String, Object> context = activityService.getActivityContext(processId, previousActivity.getActivityId());
                // The stored value is cast without a check. A non-Boolean value there throws
                // ClassCastException, which the catch does not handle.
                Boolean previousState = (Boolean) context.get(state.getId());
                log.debug("previousState: " + previousState);
                // An unset (null) value differs from true and from false.
                if (!Objects.equals(currentState, previousState)) {
                    errors.invokeCallback();
                }
            }
        } catch (java.lang.IllegalArgumentException e) {
            log.debug(e.getMessage());
            throw e;
        }
        
    }
}
