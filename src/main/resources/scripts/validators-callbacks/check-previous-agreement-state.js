// Callback of check-previous-agreement-state-validator, run when the agreement's state differs from
// the previous task's: the user confirms the change, and the acceptance goes on, or refuses, and it
// stops.
PW.registerValidatorCallback('check-previous-agreement-state-validator', function (form) {
  return form.confirm('Stan umowy różni się od stanu z poprzedniego zadania. Czy na pewno chcesz go zmienić?');
});
