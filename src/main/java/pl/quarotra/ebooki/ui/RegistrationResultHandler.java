/*
 * Takes a message whose obj must be a String and hands that text to Registration.access$200 for
 * the submit listener's registration screen.
 */
package pl.quarotra.ebooki.ui;

import android.os.Handler;
import android.os.Message;

class RegistrationResultHandler extends Handler
{
    final RegistrationSubmitListener parent;

    RegistrationResultHandler(RegistrationSubmitListener submitListener)
    {
        this.parent = submitListener;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        Registration.access$200(this.parent.registration, (String) message.obj);
    }
}
