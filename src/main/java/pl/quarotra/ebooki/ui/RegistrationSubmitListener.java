/*
 * Validates the registration form when the submit button is pressed and, if every check passes,
 * starts registration on a background thread. Login and password are copied into Registration
 * before the checks, so they hold the entered values even when validation fails. The checks run in
 * a fixed order, and only the first one that fails shows its error. On success a non-cancelable
 * progress dialog is shown, and a RegistrationTask gets result and error handlers that report back
 * to the Registration screen.
 */
package pl.quarotra.ebooki.ui;

import android.app.ProgressDialog;
import android.view.View;

import pl.quarotra.ebooki.R;

class RegistrationSubmitListener implements View.OnClickListener
{
    final Registration registration;

    RegistrationSubmitListener(Registration registration)
    {
        this.registration = registration;
    }

    public void onClick(View view)
    {
        this.registration.login = this.registration.loginField.getText().toString();
        String s = this.registration.loginConfirmField.getText().toString();
        this.registration.password = this.registration.passwordField.getText().toString();
        String s1 = this.registration.passwordConfirmField.getText().toString();
        if (!this.registration.login.equals(s))
        {
            this.registration.showError(R.string.loginerr);
        }
        else if (!this.registration.login.contains("@") || !this.registration.login.contains("."))
        {
            this.registration.showError(R.string.parsloginerr);
        }
        else if (!this.registration.password.equals(s1))
        {
            this.registration.showError(R.string.passworderr);
        }
        else if (this.registration.password.length() < 6)
        {
            // Exactly six characters is accepted, while a five-character password such as "abc12"
            // shows the length error.
            this.registration.showError(R.string.passwordlongerr);
        }
        else if (!this.registration.privacyCheckBox.isChecked())
        {
            this.registration.showError(R.string.privacyerr);
        }
        else if (!this.registration.termsCheckBox.isChecked())
        {
            this.registration.showError(R.string.termserr);
        }
        else
        {
            ProgressDialog progressDialog = ProgressDialog.show(this.registration, "",
                                                                                       this.registration.getString(
                                                                                       R.string.registrations),
                                                                true);
            progressDialog.setOnKeyListener(new RegistrationKeyListener(this));
            // Together with the key listener this keeps the dialog on screen while the thread
            // runs, because back presses cannot cancel it.
            progressDialog.setCancelable(false);
            RegistrationResultHandler resultHandler = new RegistrationResultHandler(this);
            RegistrationErrorHandler errorHandler = new RegistrationErrorHandler(this);
            Thread thread = new Thread(new RegistrationTask(this, resultHandler, errorHandler,
                                                            progressDialog));
            thread.setName("logowanie");
            thread.start();
        }
    }
}
