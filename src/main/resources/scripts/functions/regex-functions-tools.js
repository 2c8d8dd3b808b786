// RegexTool.match and RegexTool.group on the form's side, as RegexFunctionsTools answers them:
// every whole match, or every group of every match (null for a group that took no part); an
// empty regex gives an empty array.
(function () {
  function processRegexTool(regex, text, includeGroups) {
    var results = [];
    if (!regex) {
      return results;
    }
    var pattern = new RegExp(regex, 'g');
    var match;
    while ((match = pattern.exec(text)) !== null) {
      if (includeGroups) {
        for (var i = 1; i < match.length; i++) {
          results.push(match[i] === undefined ? null : match[i]);
        }
      } else {
        results.push(match[0]);
      }
      // An empty match moves on by one, as Java's Matcher.find does.
      if (match[0] === '') {
        pattern.lastIndex++;
      }
    }
    return results;
  }

  PW.registerFunction('RegexTool.match', function (regex, text) {
    return processRegexTool(regex, text, false);
  });
  PW.registerFunction('RegexTool.group', function (regex, text) {
    return processRegexTool(regex, text, true);
  });
})();
