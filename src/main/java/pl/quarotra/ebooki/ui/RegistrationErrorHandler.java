/*
 * Takes a message whose obj must be a String and passes that text to Registration.access$100 for
 * the screen held by the submit listener.
 */
package pl.quarotra.ebooki.ui;

import android.os.Handler;
import android.os.Message;

class RegistrationErrorHandler extends Handler
{
    final RegistrationSubmitListener parent;

    RegistrationErrorHandler(RegistrationSubmitListener submitListener)
    {
        this.parent = submitListener;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        Registration.access$100(this.parent.registration, (String) message.obj);
    }
}
