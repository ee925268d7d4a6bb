/*
 * Calls SOAP.registerReader on whatever thread runs it and reports only failure through the given
 * handler, never success. Each caught exception that has a message becomes one Message whose obj
 * is that text; the message is also logged as severe, and the finally block then skips its general
 * failure text. A false result, an exception without a message, or an uncaught exception instead
 * gets the registration_failed string. The progress dialog is cancelled at the end in every case.
 */
package pl.quarotra.ebooki.core;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.drm.HardwareKey;

/**
 * Runs device registration off the UI thread and sends any failure text to the handler as
 * Message.obj.
 */
class RegisterReaderRunnable implements Runnable
{
  /**
   * sendMessage only queues the Message, so the handler processes it on its own looper thread and
   * not on the thread running this registration.
   */
  private final Handler handler;
  private final ProgressDialog progressDialog;
  final RegisterDeviceListener registerDeviceListener;

  RegisterReaderRunnable(RegisterDeviceListener registerDeviceListener, Handler handler, ProgressDialog progressDialog)
  {
    this.registerDeviceListener = registerDeviceListener;
    this.handler = handler;
    this.progressDialog = progressDialog;
  }

  @Override
  public void run()
  {
    // Stays null unless a catch branch already sent a report; the finally block tests it so that
    // at most one failure message goes out.
    Message message = null;
    SOAP soap = new SOAP();
    // Starts false, so any exception, caught or not, leaves it false and the finally block can
    // report the failure.
    boolean registered = false;
    try
    {
      // Java takes the first matching catch and rejects a subclass catch placed after its
      // superclass, so the two SOAP-specific branches below must stay above SOAP.SoapException if
      // they extend it.
      registered = soap.registerReader();
    }
    catch (SOAP.SoapWrongUserException e)
    {
      String text = e.getMessage();
      // Each failure branch works the same way: an exception with a null message sends nothing
      // here, and the finally block sends the general failure text instead.
      if (text != null)
      {
        // what stays 0, so the handler sees every failure alike and only the text tells them
        // apart.
        message = new Message();
        message.obj = text;
        this.handler.sendMessage(message);
        SyncBook2.logger.log(Level.SEVERE, message.obj.toString());
      }
    }
    catch (SOAP.SoapNotRegisterReaderException e)
    {
      String text = e.getMessage();
      if (text != null)
      {
        message = new Message();
        message.obj = text;
        this.handler.sendMessage(message);
        SyncBook2.logger.log(Level.SEVERE, message.obj.toString());
      }
    }
    catch (IOException e)
    {
      String text = e.getMessage();
      if (text != null)
      {
        message = new Message();
        message.obj = text;
        this.handler.sendMessage(message);
        SyncBook2.logger.log(Level.SEVERE, message.obj.toString());
      }
    }
    catch (ParserConfigurationException e)
    {
      String text = e.getMessage();
      if (text != null)
      {
        message = new Message();
        message.obj = text;
        this.handler.sendMessage(message);
        SyncBook2.logger.log(Level.SEVERE, message.obj.toString());
      }
    }
    catch (SAXException e)
    {
      String text = e.getMessage();
      if (text != null)
      {
        message = new Message();
        message.obj = text;
        this.handler.sendMessage(message);
        SyncBook2.logger.log(Level.SEVERE, message.obj.toString());
      }
    }
    catch (SOAP.SoapException e)
    {
      String text = e.getMessage();
      if (text != null)
      {
        message = new Message();
        message.obj = text;
        this.handler.sendMessage(message);
        SyncBook2.logger.log(Level.SEVERE, message.obj.toString());
      }
    }
    catch (HardwareKey.HardwareKeyException e)
    {
      String text = e.getMessage();
      if (text != null)
      {
        message = new Message();
        message.obj = text;
        this.handler.sendMessage(message);
        SyncBook2.logger.log(Level.SEVERE, message.obj.toString());
      }
    }
    finally
    {
      // Example: registerReader returns false without throwing, so registered is false and message
      // is null, and exactly one general failure message is sent; a true return sends nothing.
      if (!registered && message == null)
      {
        message = new Message();
        // The text is looked up through the progress dialog's context because this runnable keeps
        // no context of its own.
        message.obj = this.progressDialog.getContext().getString(R.string.registration_failed);
        this.handler.sendMessage(message);
        SyncBook2.logger.log(Level.SEVERE, message.obj.toString());
      }
      // The progress dialog closes whether registration succeeds or fails.
      this.progressDialog.cancel();
    }
  }
}
