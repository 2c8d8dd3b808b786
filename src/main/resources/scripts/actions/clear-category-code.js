// clear-category-code-action: when a row's subcategory name changes, the row's code is set to the
// code of that subcategory in the category, or cleared when there is none or several.
// Parameters: categoryId (the category's id), categoryNameColumn and codeColumn (the columns).
PW.registerAction('clear-category-code-action', function (params, form) {
  form.onChange(params.categoryNameColumn, function (row) {
    var name = form.getValue(params.categoryNameColumn)[row];
    return form.get('purchaseRequestsServlets/getSubCategoryCodeByName?subCategoryName=' + encodeURIComponent(name)
        + '&categoryId=' + encodeURIComponent(params.categoryId))
      .then(function (code) {
        return form.setValue(params.codeColumn, row, code);
      });
  });
});
