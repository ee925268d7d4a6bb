/*
 * Static helpers shared by the app: rounding, free space on external storage, bitmap decoding and
 * scaling, stack traces as text, parsing the platform settings XML, installing a crash handler,
 * showing a message dialog, and moving or copying files. moveFile tries a rename first and falls
 * back to copyFile, then deletes the source. Failures in decoding, parsing and copying are logged
 * rather than thrown, so callers see null, partly filled or false results.
 */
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

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.ui.KeyAwareDialogBuilder;

public class AppUtils
{
  /**
   * A child of AppConfig.logger, so with no level of its own it follows the level set there.
   */
  public static final Logger logger = AppConfig.getLogger("Util");

  /**
   * Rounds to the given decimal places; for example, 3.14159 with 2 gives round(314.159) = 314,
   * then 3.14. Halves round up.
   */
  public static double roundToDecimals(double value, int decimals)
  {
    double scale = Math.pow(10.0D, decimals);
    double scaled = Math.round(scale * value);
    return scaled / Math.pow(10.0D, decimals);
  }

  public static long getFreeStorageBytes()
  {
    StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
    long availableBlocks = statFs.getAvailableBlocks();
    int blockSize = statFs.getBlockSize();
    // availableBlocks is a long, so the product is computed in long arithmetic; for example, 1000
    // free blocks of 4096 bytes give 4,096,000 bytes.
    return availableBlocks * blockSize;
  }

  public static Configuration getConfiguration(Activity activity)
  {
    // A null activity gives null rather than an exception.
    return activity == null ? null : activity.getApplication().getResources().getConfiguration();
  }

  /**
   * Stretches to exactly width by height without keeping the aspect ratio; for example,
   * 250x400 to 125x200 scales both axes by 0.5. The float casts keep the ratios from truncating to
   * 0.
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height)
  {
    int oldWidth = bitmap.getWidth();
    int oldHeight = bitmap.getHeight();
    Matrix matrix = new Matrix();
    float scaleX = (float) width / oldWidth;
    float scaleY = (float) height / oldHeight;
    matrix.postScale(scaleX, scaleY);
    // The final true turns on filtering, which smooths the resampled pixels.
    return Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
  }

  public static Bitmap decodeBitmap(byte[] data)
  {
    // Null input skips decoding and returns null; bytes that BitmapFactory cannot decode also give
    // null.
    Bitmap bitmap = null;
    if (data != null)
    {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Marks the pixel data as reclaimable by the system under memory pressure, on platform
      // versions that honor the flag.
      options.inPurgeable = true;
      ByteArrayInputStream input = new ByteArrayInputStream(data);
      bitmap = BitmapFactory.decodeStream(input, null, options);
      try
      {
        input.close();
        return bitmap;
      }
      catch (IOException e)
      {
        // A failed close of the in-memory stream is only logged; the decoded bitmap is still
        // returned below.
        logger.log(Level.SEVERE, stackTraceToString(e));
      }
    }
    return bitmap;
  }

  public static String stackTraceToString(Exception exception)
  {
    StringWriter writer = new StringWriter();
    exception.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }

  public static PlatformConfig parsePlatformConfig(File file)
  {
    PlatformConfig config = new PlatformConfig();
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try
    {
      // Any parse or I/O error, or an empty element whose getFirstChild is null, lands in the
      // catch below, and the result keeps only the fields set before it.
      Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
      NodeList names = root.getElementsByTagName("platform_name");
      // When an element repeats, the last occurrence wins; a missing element leaves the field
      // null.
      for (int i = 0; i < names.getLength(); i++)
      {
        config.platformName = names.item(i).getFirstChild().getNodeValue();
      }
      NodeList shops = root.getElementsByTagName("platform_shop");
      for (int i = 0; i < shops.getLength(); i++)
      {
        config.platformShop = shops.item(i).getFirstChild().getNodeValue();
      }
      NodeList soaps = root.getElementsByTagName("platform_soap");
      for (int i = 0; i < soaps.getLength(); i++)
      {
        config.platformSoap = soaps.item(i).getFirstChild().getNodeValue();
      }
    }
    catch (Exception e)
    {
      // String.valueOf turns a null message into the text "null".
      Log.v("LOG", String.valueOf(e.getMessage()));
    }
    return config;
  }

  public static void installCrashHandler(Context context)
  {
    // Replaces the process-wide default handler, which catches uncaught exceptions on every thread
    // that has no handler of its own.
    Thread.setDefaultUncaughtExceptionHandler(new org.geometerplus.zlibrary.ui.android.library.UncaughtExceptionHandler(context));
  }

  public static void showMessageDialog(Context context, int titleResId, String message)
  {
    KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(context);
    builder.setMessage(message);
    builder.setTitle(titleResId);
    builder.setCancelable(false);
    // The dialog is not cancelable, so this OK button, whose listener cancels the dialog, is the
    // way to close it.
    builder.setPositiveButton(R.string.ok, new DismissClickListener());
    builder.create().show();
  }

  public static boolean moveFile(File file, String dirPath)
  {
    boolean moved = false;
    if ((file != null) && (file.exists()))
    {
      File dir = new File(dirPath);
      // A missing target directory gives false and leaves the file where it is.
      if ((dir != null) && (dir.exists()))
      {
        // renameTo can fail, for example across file systems; the copy below covers that case.
        moved = file.renameTo(new File(dir, file.getName()));
        if (!moved)
        {
          // The same target path, in string form for copyFile.
          moved = copyFile(file, dirPath + "/" + file.getName());
          // Only remove the source once its copy is in place
          if (moved)
            file.delete();
        }
      }
    }
    return moved;
  }

  /**
   * Overwrites any existing file at targetPath and stamps it with the current time, not the
   * source's. On failure it returns false and a partial file may remain.
   */
  public static boolean copyFile(File file, String targetPath)
  {
    boolean copied = false;
    FileInputStream input = null;
    FileOutputStream output = null;
    try
    {
      File target = new File(targetPath);
      input = new FileInputStream(file);
      output = new FileOutputStream(target);
      // Copies in 1024-byte chunks; read returns -1 at end of file, and the count <= 0 test
      // catches it.
      byte[] buffer = new byte[1024];
      while (true)
      {
        int count = input.read(buffer);
        if (count <= 0)
        {
          target.setLastModified(System.currentTimeMillis());
          break;
        }
        output.write(buffer, 0, count);
      }
      copied = true;
    }
    catch (FileNotFoundException e)
    {
      // Raised when the source is missing or the target cannot be created, for example because its
      // parent directory is missing.
      logger.log(Level.SEVERE, "Could not copy file: " + file.getAbsolutePath() + " to " + targetPath);
    }
    catch (IOException e)
    {
      logger.log(Level.SEVERE, "Could not copy file: " + file.getAbsolutePath() + " to " + targetPath);
    }
    finally
    {
      try
      {
        // Close failures are swallowed, so copied keeps the value the copy loop left it with.
        if (input != null)
          input.close();
        if (output != null)
          output.close();
      }
      catch (IOException e)
      {
      }
    }
    return copied;
  }
}
