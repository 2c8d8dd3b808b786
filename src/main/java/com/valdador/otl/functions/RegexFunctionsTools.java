/*
 * Regex helpers callable from scripts. RegexTool.match returns every full match of a pattern in a
 * text. RegexTool.group returns the captured groups of every match, flattened in order. An empty
 * or null pattern returns an empty array.
 */
package com.valdador.otl.functions;

import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;
import com.valdador.pwfl.core.function.annotation.FunctionsScript;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

@Functions
@FunctionsScript("scripts/functions/regex-functions-tools.js")
public class RegexFunctionsTools {

    @Function(value = "RegexTool.match")
    public String[] regexToolMatch(String regex, String text){
        return processRegexTool(regex, text, false);
    }

    @Function(value = "RegexTool.group")
    public String[] regexGroup(String regex, String text){
        return processRegexTool(regex, text, true);
    }

    private String[] processRegexTool(String regex, String text, boolean includeGroups){
        if(StringUtils.isEmpty(regex)){
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }

        Pattern pattern=Pattern.compile(regex);
        // Only the pattern is checked for emptiness; a null text makes matcher throw
        // NullPointerException.
        Matcher matcher = pattern.matcher(text);
        ArrayList<String> results = new ArrayList<>();
        while (matcher.find()) {
            if(includeGroups){
                // Groups are added per match from 1 to groupCount. For example, regex "(\d)-(\d)"
                // on "1-2 3-4" gives ["1","2","3","4"]. A group that took no part in a match adds
                // null.
                for(int i = 1; i <= matcher.groupCount(); i++) {
                    results.add(matcher.group(i));
                }
            } else {
                results.add(matcher.group(0));
            }
        }
        return results.toArray(new String[]{});
    }


}
