package pl.quarotra.ebooki.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.ui.KeyAwareDialogBuilder;

public class AppUtils
{
  public static final Logger logger = AppConfig.getLogger("Util");

  /**
   * Rounds to paramInt1 decimal places; for example, 3.14159 with 2 gives round(314.159) = 314,
   * then 3.14. Halves round up.
   */
  public static double roundToDecimals(double paramDouble, int paramInt1)
  {
    double d1 = Math.pow(10.0D, paramInt1);
    double d2 = Math.round(d1 * paramDouble);
    return d2 / Math.pow(10.0D, paramInt1);
  }

  public static long getFreeStorageBytes()
  {
    // Measures external storage, not internal. For example, 1000 available blocks of 4096 bytes
    // give 4096000; the product is a long, so large cards do not overflow.
    StatFs localStatFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
    long l1 = localStatFs.getAvailableBlocks();
    int i = localStatFs.getBlockSize();
    return l1 * i;
  }

  public static Configuration getConfiguration(Activity paramActivity)
  {
    // A null activity yields null instead of throwing.
    return paramActivity == null ? null : paramActivity.getApplication().getResources().getConfiguration();
  }

  /**
   * Stretches to exactly paramInt1 by paramInt2 without keeping the aspect ratio; for example,
   * 250x400 to 125x200 scales both axes by 0.5. The float casts keep the ratios from truncating to
   * 0.
   */
  public static Bitmap scaleBitmap(Bitmap paramBitmap, int paramInt1, int paramInt2)
  {
    int i = paramBitmap.getWidth();
    int j = paramBitmap.getHeight();
    Matrix localMatrix = new Matrix();
    float f2 = (float) paramInt1 / i;
    float f3 = (float) paramInt2 / j;
    localMatrix.postScale(f2, f3);
    Bitmap localBitmap = Bitmap.createBitmap(paramBitmap, 0, 0, i, j, localMatrix, true);
    return localBitmap;
  }

  /**
   * Null input gives null, and bytes that BitmapFactory cannot decode also give null. inPurgeable
   * lets the system reclaim the pixel memory.
   */
  public static Bitmap decodeBitmap(byte[] paramArrayOfByte)
  {
    Bitmap localObject = null;
    if (paramArrayOfByte != null)
    {
      BitmapFactory.Options localOptions = new BitmapFactory.Options();
      localOptions.inPurgeable = true;
      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
      localObject = BitmapFactory.decodeStream(localByteArrayInputStream, null, localOptions);
      try
      {
        // Closing a ByteArrayInputStream has no effect; the catch exists only because close
        // declares IOException.
        localByteArrayInputStream.close();
        return localObject;
      }
      catch (IOException localIOException)
      {
        Logger localLogger = logger;
        Level localLevel = Level.SEVERE;
        String str = stackTraceToString(localIOException);
        localLogger.log(localLevel, str);
      }
    }
    return localObject;
  }

  /**
   * Renders the full stack trace, including causes, as one string for logging.
   */
  public static String stackTraceToString(Exception paramException)
  {
    StringWriter localStringWriter = new StringWriter();
    PrintWriter localPrintWriter = new PrintWriter(localStringWriter);
    paramException.printStackTrace(localPrintWriter);
    return localStringWriter.toString();
  }

  /**
   * A missing tag leaves its field null, and a repeated tag keeps the last value. Any failure is
   * logged and returns whatever was read up to that point.
   */
  public static PlatformConfig parsePlatformConfig(File paramFile)
  {
    PlatformConfig localPlatformConfig = new PlatformConfig();
    DocumentBuilderFactory localDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
    try
    {
      DocumentBuilder localDocumentBuilder = localDocumentBuilderFactory.newDocumentBuilder();
      Document localDocument = localDocumentBuilder.parse(paramFile);
      Element localElement = localDocument.getDocumentElement();
      NodeList localNodeList1 = localElement.getElementsByTagName("platform_name");
      for (int i = 0; i < localNodeList1.getLength(); i++)
      {
        // An empty element has no first child, so this throws into the catch and later tags stay
        // unread.
        Node localNode1 = localNodeList1.item(i).getFirstChild();
        localPlatformConfig.platformName = localNode1.getNodeValue();
      }
      NodeList localNodeList2 = localElement.getElementsByTagName("platform_shop");
      for (int j = 0; j < localNodeList2.getLength(); j++)
      {
        Node localNode2 = localNodeList2.item(j).getFirstChild();
        localPlatformConfig.platformShop = localNode2.getNodeValue();
      }
      NodeList localNodeList3 = localElement.getElementsByTagName("platform_soap");
      for (int k = 0; k < localNodeList3.getLength(); k++)
      {
        Node localNode3 = localNodeList3.item(k).getFirstChild();
        localPlatformConfig.platformSoap = localNode3.getNodeValue();
      }
    }
    catch (Exception localException)
    {
      String str = localException.getMessage();
      Log.v("LOG", String.valueOf(str));
    }
    return localPlatformConfig;
  }

  public static void installCrashHandler(Context paramContext)
  {
    // Replaces the process-wide handler used by every thread that has no handler of its own.
    Thread.setDefaultUncaughtExceptionHandler(new org.geometerplus.zlibrary.ui.android.library.UncaughtExceptionHandler(paramContext));
  }

  public static void showMessageDialog(Context paramContext, int paramInt, String paramString)
  {
    KeyAwareDialogBuilder localKeyAwareDialogBuilder = new KeyAwareDialogBuilder(paramContext);
    localKeyAwareDialogBuilder.setMessage(paramString);
    localKeyAwareDialogBuilder.setTitle(paramInt);
    // Not cancelable, so only the OK button closes it.
    localKeyAwareDialogBuilder.setCancelable(false);
    DismissClickListener localDismissClickListener = new DismissClickListener();
    localKeyAwareDialogBuilder.setPositiveButton(R.string.ok, localDismissClickListener);
    localKeyAwareDialogBuilder.create().show();
  }

  /**
   * Returns false when the source or target directory is missing; the directory is never created.
   * Rename is tried first and fails across file systems, so copy-then-delete is the fallback.
   */
  public static boolean moveFile(File paramFile, String paramString)
  {
    boolean bool = false;
    if ((paramFile != null) && (paramFile.exists()))
    {
      File localFile1 = new File(paramString);
      if ((localFile1 != null) && (localFile1.exists()))
      {
        File localFile2 = new File(localFile1, paramFile.getName());
        bool = paramFile.renameTo(localFile2);
        if (!bool)
        {
          // Same target path as localFile2, in string form for copyFile.
          String str = new StringBuilder(String.valueOf(paramString)).append("/").append(paramFile.getName()).toString();
          bool = copyFile(paramFile, str);
          // Only remove the source once its copy is in place
          if (bool)
            paramFile.delete();
        }
      }
    }
    return bool;
  }

  /**
   * Overwrites any existing file at paramString and stamps it with the current time, not the
   * source's. On failure it returns false and a partial file may remain.
   */
  public static boolean copyFile(File paramFile, String paramString)
  {
    boolean bool = false;
    FileInputStream localFileInputStream = null;
    FileOutputStream localFileOutputStream = null;
    try
    {
      File localFile = new File(paramString);
      localFileInputStream = new FileInputStream(paramFile);
      localFileOutputStream = new FileOutputStream(localFile);
      byte[] arrayOfByte = new byte[1024];
      while (true)
      {
        int i = localFileInputStream.read(arrayOfByte);
        // read returns -1 at end of stream, which ends the copy.
        if (i <= 0)
        {
          long l = System.currentTimeMillis();
          localFile.setLastModified(l);
          break;
        }
        localFileOutputStream.write(arrayOfByte, 0, i);
      }
      bool = true;
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      logger.log(Level.SEVERE, "Could not copy file: " + paramFile.getAbsolutePath() + " to " + paramString);
    }
    catch (IOException localIOException)
    {
      logger.log(Level.SEVERE, "Could not copy file: " + paramFile.getAbsolutePath() + " to " + paramString);
    }
    finally
    {
      // Close errors are ignored, so they never change the returned result.
      try
      {
        if (localFileInputStream != null)
          localFileInputStream.close();
        if (localFileOutputStream != null)
          localFileOutputStream.close();
      }
      catch (IOException localIOException1)
      {
      }
    }
    return bool;
  }
}
