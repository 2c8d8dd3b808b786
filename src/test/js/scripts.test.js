'use strict';
// The plug-in's client scripts, loaded in the stand-in form; the test answers the host's GETs.
const test = require('node:test');
const assert = require('node:assert');
const fs = require('fs');
const path = require('path');
const { Form } = require('../../../stubs/js/form.js');

function form(variables, answers, confirm) {
  const requests = [];
  const get = async url => {
    if (url.startsWith('scripts/')) return fs.readFileSync(path.join(__dirname, '../../main/resources', url), 'utf8');
    requests.push(url);
    return answers[url];
  };
  return Object.assign(new Form({ variables, get, confirm }), { requests });
}

test('clear-category-code sets the code of the changed row, or clears it', async () => {
  const f = form({ nazwa: ['', ''], kod: ['X', 'Y'] }, {
    'purchaseRequestsServlets/getSubCategoryCodeByName?subCategoryName=Papier%20biurowy&categoryId=7': 'PB-01',
    'purchaseRequestsServlets/getSubCategoryCodeByName?subCategoryName=Toner&categoryId=7': '',
  });
  await f.load('scripts/actions/clear-category-code.js');
  f.addAction('clear-category-code-action', { categoryId: '7', categoryNameColumn: 'nazwa', codeColumn: 'kod' });
  await f.setValue('nazwa', 1, 'Papier biurowy');
  await f.setValue('nazwa', 0, 'Toner');
  assert.deepStrictEqual(f.getValue('kod'), ['', 'PB-01']);
});

test('table-exchange-rate-action sets every row on a new date and one row on a new currency', async () => {
  const f = form({ data: '', waluta: ['EUR', 'usd', ''], kurs: [0, 0, 7] }, {
    'currency/currencyfactor?currency=EUR&date=2024-01-15': '4.3782',
    'currency/currencyfactor?currency=usd&date=2024-01-15': '3.99',
    'currency/currencyfactor?currency=PLN&date=2024-01-15': '1.0',
  });
  await f.load('scripts/actions/table-exchange-rate-action.js');
  f.addAction('otl-table-exchange-rate-action', { date: 'data', currency: 'waluta', rate: 'kurs' });
  await f.setValue('waluta', 0, 'EUR');
  assert.deepStrictEqual(f.requests, []);
  await f.setValue('data', undefined, '2024-01-15');
  assert.deepStrictEqual(f.getValue('kurs'), [4.3782, 3.99, 7]);
  await f.setValue('waluta', 2, 'PLN');
  assert.deepStrictEqual(f.getValue('kurs'), [4.3782, 3.99, 1]);
});

test('regex functions give whole matches, every group, and nothing for an empty regex', async () => {
  const f = form({}, {});
  await f.load('scripts/functions/regex-functions-tools.js');
  assert.deepStrictEqual(f.callFunction('RegexTool.match', '\\d+', 'FV 12/2024'), ['12', '2024']);
  assert.deepStrictEqual(f.callFunction('RegexTool.group', '(\\d+)/(\\d+)|(x)', 'FV 12/2024 x'), ['12', '2024', null, null, null, 'x']);
  assert.deepStrictEqual(f.callFunction('RegexTool.match', 'a*', 'ba'), ['', 'a', '']);
  assert.deepStrictEqual(f.callFunction('RegexTool.group', '', 'abc'), []);
});

test('the state callback lets the acceptance go on only when the user confirms', async () => {
  const asked = [];
  for (const answer of [true, false]) {
    const f = form({}, {}, message => { asked.push(message); return answer; });
    await f.load('scripts/validators-callbacks/check-previous-agreement-state.js');
    assert.strictEqual(await f.runValidatorCallback('check-previous-agreement-state-validator'), answer);
  }
  assert.match(asked[0], /Stan umowy/);
});
