// Stand-in for the workflow platform's form, client side: only what the plug-in's scripts call.
// A script is loaded from the host (scripts/...) and registers its action, validator callback or
// functions by component id or function name on the global PW. The form's variables are values,
// a table column an array of values; typing into a row is setValue(column, row, value).
'use strict';

const vm = require('vm');

class Form {
  constructor({ baseUrl = 'http://127.0.0.1:8080/', variables = {}, get, confirm } = {}) {
    this.baseUrl = baseUrl;
    this.variables = variables;
    this.listeners = {};
    this.actions = {};
    this.callbacks = {};
    this.functions = {};
    this.get = get || (path => fetch(this.baseUrl + path).then(response => {
      if (!response.ok) throw new Error('GET ' + path + ': ' + response.status);
      return response.text();
    }));
    this.confirm = confirm;
  }

  /** Loads a client script as the platform does, from the host. */
  async load(path) {
    const code = await this.get(path);
    const PW = {
      registerAction: (id, action) => { this.actions[id] = action; },
      registerValidatorCallback: (id, callback) => { this.callbacks[id] = callback; },
      registerFunction: (name, fn) => { this.functions[name] = fn; },
    };
    vm.runInThisContext('(function (PW) {' + code + '\n})', { filename: path })(PW);
  }

  /** Places an action on the form with its parameters: a text, or the id of a form variable. */
  addAction(id, parameters) {
    this.actions[id](parameters, this);
  }

  /** The validator asked for its callback: true lets the acceptance go on. */
  async runValidatorCallback(id) {
    return Boolean(await this.callbacks[id](this));
  }

  callFunction(name, ...args) {
    return this.functions[name](...args);
  }

  getValue(id) {
    return this.variables[id];
  }

  onChange(id, listener) {
    (this.listeners[id] = this.listeners[id] || []).push(listener);
  }

  /** Sets a variable, or one row of a column, and waits for what its change listeners do. */
  setValue(id, row, value) {
    if (row === undefined) {
      this.variables[id] = value;
    } else {
      this.variables[id][row] = value;
    }
    return Promise.all((this.listeners[id] || []).map(listener => listener(row)));
  }
}

module.exports = { Form };
