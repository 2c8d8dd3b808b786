// otl-table-exchange-rate-action: when the date or a row's currency changes, the row's rate is set
// to the currency's rate on that day. Parameters: date (a yyyy-MM-dd field), currency and rate
// (the columns).
PW.registerAction('otl-table-exchange-rate-action', function (params, form) {
  function updateRow(row) {
    var date = form.getValue(params.date);
    var currency = form.getValue(params.currency)[row];
    if (!date || !currency) {
      return Promise.resolve();
    }
    return form.get('currency/currencyfactor?currency=' + encodeURIComponent(currency) + '&date=' + encodeURIComponent(date))
      .then(function (rate) {
        return form.setValue(params.rate, row, Number(rate));
      });
  }

  form.onChange(params.date, function () {
    return Promise.all(form.getValue(params.currency).map(function (currency, row) {
      return updateRow(row);
    }));
  });
  form.onChange(params.currency, updateRow);
});
