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
class LoginRunnable implements Runnable
{
  private final Handler handler;
  private final ProgressDialog progressDialog;
  final RegisterDeviceListener registerDeviceListener;

  LoginRunnable(RegisterDeviceListener paramRegisterDeviceListener, Handler paramHandler, ProgressDialog paramProgressDialog)
  {
    this.registerDeviceListener = paramRegisterDeviceListener;
    this.handler = paramHandler;
    this.progressDialog = paramProgressDialog;
  }

  @Override
  public void run()
  {
    Message localMessage = null;
    SOAP localSOAP = new SOAP();
    boolean registered = false;
    try
    {
      registered = localSOAP.registerReader();
    }
    catch (SOAP.SoapWrongUserException localSoapWrongUserException)
    {
      String str = localSoapWrongUserException.getMessage();
      // Each failure branch works the same way: an exception with a null message sends nothing
      // here, and the finally block sends the general failure text instead.
      if (str != null)
      {
        // what stays 0, so the handler sees every failure alike and only the text tells them
        // apart.
        localMessage = new Message();
        localMessage.obj = str;
        this.handler.sendMessage(localMessage);
        SyncBook2.logger.log(Level.SEVERE, localMessage.obj.toString());
      }
    }
    catch (SOAP.SoapNotRegisterReaderException localSoapNotRegisterReaderException)
    {
      String str = localSoapNotRegisterReaderException.getMessage();
      if (str != null)
      {
        localMessage = new Message();
        localMessage.obj = str;
        this.handler.sendMessage(localMessage);
        SyncBook2.logger.log(Level.SEVERE, localMessage.obj.toString());
      }
    }
    catch (IOException localIOException)
    {
      String str = localIOException.getMessage();
      if (str != null)
      {
        localMessage = new Message();
        localMessage.obj = str;
        this.handler.sendMessage(localMessage);
        SyncBook2.logger.log(Level.SEVERE, localMessage.obj.toString());
      }
    }
    catch (ParserConfigurationException localParserConfigurationException)
    {
      String str = localParserConfigurationException.getMessage();
      if (str != null)
      {
        localMessage = new Message();
        localMessage.obj = str;
        this.handler.sendMessage(localMessage);
        SyncBook2.logger.log(Level.SEVERE, localMessage.obj.toString());
      }
    }
    catch (SAXException localSAXException)
    {
      String str = localSAXException.getMessage();
      if (str != null)
      {
        localMessage = new Message();
        localMessage.obj = str;
        this.handler.sendMessage(localMessage);
        SyncBook2.logger.log(Level.SEVERE, localMessage.obj.toString());
      }
    }
    catch (SOAP.SoapException localSoapException)
    {
      String str = localSoapException.getMessage();
      if (str != null)
      {
        localMessage = new Message();
        localMessage.obj = str;
        this.handler.sendMessage(localMessage);
        SyncBook2.logger.log(Level.SEVERE, localMessage.obj.toString());
      }
    }
    catch (HardwareKey.HardwareKeyException localHardwareKeyException)
    {
      String str = localHardwareKeyException.getMessage();
      if (str != null)
      {
        localMessage = new Message();
        localMessage.obj = str;
        this.handler.sendMessage(localMessage);
        SyncBook2.logger.log(Level.SEVERE, localMessage.obj.toString());
      }
    }
    finally
    {
      if (!registered && localMessage == null)
      {
        localMessage = new Message();
        localMessage.obj = this.progressDialog.getContext().getString(R.string.registration_failed);
        this.handler.sendMessage(localMessage);
        SyncBook2.logger.log(Level.SEVERE, localMessage.obj.toString());
      }
      // The progress dialog closes whether registration succeeds or fails.
      this.progressDialog.cancel();
    }
  }
}
