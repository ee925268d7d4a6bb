package pl.quarotra.ebooki.core;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.ui.KeyAwareDialogBuilder;
import pl.quarotra.ebooki.ui.MyWidgetProvider;

/**
 * Static settings and paths. init must run first, because getLogin, getCert, resetPathPrefs and
 * updateWidgets rely on the state it sets.
 */
public class AppConfig
{
  public static boolean debug = false;
  /**
   * verbose, traceEnabled and loggingEnabled copy debug once at class load; afterwards only
   * setDebug keeps them in step.
   */
  public static boolean verbose = debug;
  private static Context appContext = null;
  /**
   * Paths are fixed at class load from the external storage root; for example, the library is at
   * root + "/e-booki/library".
   */
  public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
  public static final String appDir = storageRoot + "/e-booki";
  public static final String libraryDir = appDir + "/library";
  public static final String cacheDir = appDir + "/.cache";
  public static final String cacheFile = cacheDir + "/file037.cache";
  static String[] bookExtensions = { ".epub", ".fb2", ".mobi" };
  public static String soapUrl = "https://platform.example/ws/service.php";
  public static String webUrl = "https://shop.example/platforma_lite/main/";
  public static int thumbWidth = 125;
  public static int thumbHeight = 200;
  public static int coverWidth = 125;
  public static int coverHeight = 200;
  private static SharedPreferences preferences = null;
  private static String loggerName = "Manager_eClicto";
  public static Logger logger = Logger.getLogger(loggerName);
  private static ConsoleHandler consoleHandler = null;
  private static Typeface fontRegular = null;
  private static Typeface fontBold = null;
  public static boolean traceEnabled = debug;
  public static boolean loggingEnabled = debug;
  public static String defaultLogin = "demo-user";
  public static String defaultPassword = "YOUR_PASSWORD";
  public static String platformSettingsPath = appDir + "/platformsettings.exe";
  private static final FileFilter bookFileFilter = new BookFileFilter();
  private static final FileFilter licenseFileFilter = new LicenseFileFilter();
  private static final FileFilter extraFileFilter = new ExtraFileFilter();

  /**
   * Any other name gets the app logger as parent, so setDebug's level and the console handler
   * cover it too.
   */
  public static Logger getLogger(String paramString)
  {
    Logger localLogger = Logger.getLogger(paramString);
    if (paramString != loggerName)
      localLogger.setParent(logger);
    return localLogger;
  }

  /**
   * Any OK press ends the whole process through ExitClickListener; the dialog cannot be dismissed
   * any other way.
   */
  public static void showErrorDialog(Activity paramActivity, int paramInt)
  {
    KeyAwareDialogBuilder localKeyAwareDialogBuilder = new KeyAwareDialogBuilder(paramActivity);
    ExitClickListener localExitClickListener = new ExitClickListener(paramActivity, paramInt);
    localKeyAwareDialogBuilder.setMessage(paramInt).setCancelable(false).setPositiveButton(R.string.ok, localExitClickListener);
    localKeyAwareDialogBuilder.create().show();
  }

  public static void init(Context paramContext)
  {
    appContext = paramContext;
    Context localContext1 = paramContext.getApplicationContext();
    SharedPreferences localSharedPreferences = localContext1.getSharedPreferences("eClicto", Context.MODE_PRIVATE);
    preferences = localSharedPreferences;
    Typeface localTypeface1 = Typeface.createFromAsset(paramContext.getAssets(), "fonts/arial.ttf");
    fontRegular = localTypeface1;
    Typeface localTypeface2 = Typeface.createFromAsset(paramContext.getAssets(), "fonts/arialbd.ttf");
    fontBold = localTypeface2;
    // resetPathPrefs reads preferences, so it must run after they are assigned.
    resetPathPrefs();
    // The platform settings file, when present, points the app at its platform.
    File localFile = new File(platformSettingsPath);
    if (localFile.exists())
    {
      PlatformConfig localPlatformConfig = AppUtils.parsePlatformConfig(localFile);
      if (localPlatformConfig.platformSoap != null)
        soapUrl = localPlatformConfig.platformSoap;
      if (localPlatformConfig.platformShop != null)
        webUrl = localPlatformConfig.platformShop;
    }
    initLogging(appContext);
  }

  public static void setDebug(boolean paramBoolean)
  {
    debug = paramBoolean;
    loggingEnabled = debug;
    verbose = debug;
    traceEnabled = debug;
    // Takes effect at once on the logger, so later records follow the new setting.
    if (loggingEnabled)
      logger.setLevel(Level.ALL);
    else
      logger.setLevel(Level.OFF);
  }

  public static boolean checkStorage(Activity paramActivity)
  {
    boolean bool;
    // When storage is unavailable, the error dialog ends the app once OK is pressed.
    if (!isStorageReady())
    {
      showErrorDialog(paramActivity, R.string.init_error_sd_card_unavailable);
      bool = false;
    }
    else
    {
      bool = true;
    }
    return bool;
  }

  public static String[] getBookExtensions()
  {
    return bookExtensions;
  }

  public static FileFilter getLicenseFileFilter()
  {
    return licenseFileFilter;
  }

  private static boolean initLogging(Context paramContext)
  {
    // Each call adds another console handler to the same logger, so a second init would print
    // every record twice.
    ConsoleHandler localConsoleHandler = new ConsoleHandler();
    consoleHandler = localConsoleHandler;
    SimpleFormatter localSimpleFormatter = new SimpleFormatter();
    consoleHandler.setFormatter(localSimpleFormatter);
    if (loggingEnabled)
      logger.setLevel(Level.ALL);
    else
      logger.setLevel(Level.OFF);
    logger.addHandler(consoleHandler);
    // Dropped unless logging is enabled, because the level is OFF otherwise.
    logger.log(Level.INFO, "Application started");
    return true;
  }

  public static FileFilter getBookFileFilter()
  {
    return bookFileFilter;
  }

  public static FileFilter getExtraFileFilter()
  {
    return extraFileFilter;
  }

  public static void updateWidgets()
  {
    AppWidgetManager localAppWidgetManager = AppWidgetManager.getInstance(appContext);
    ComponentName localComponentName = new ComponentName(appContext, MyWidgetProvider.class);
    int[] arrayOfInt = localAppWidgetManager.getAppWidgetIds(localComponentName);
    for (int i = 0; i < arrayOfInt.length; i++)
    {
      new MyWidgetProvider().onUpdate(appContext, localAppWidgetManager, arrayOfInt);
    }
  }

  public static String getLogin()
  {
    return preferences.getString("login", "");
  }

  public static String getCert()
  {
    return preferences.getString("cert", "");
  }

  public static boolean isStorageReady()
  {
    // Also creates the app directories as a side effect. It is false if storage is not mounted or
    // any directory cannot be made.
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && createDirectories();
  }

  public static void closeLogging()
  {
    if (consoleHandler != null)
      consoleHandler.close();
  }

  public static Typeface getFontRegular()
  {
    return fontRegular;
  }

  public static Typeface getFontBold()
  {
    return fontBold;
  }

  /**
   * Deletes only direct children; a non-empty subdirectory stays in place.
   */
  public static void clearCache()
  {
    File localFile1 = new File(cacheDir);
    if ((localFile1.isDirectory()) && (localFile1 != null))
    {
      String[] arrayOfString = localFile1.list();
      for (int i = 0; i < arrayOfString.length; i++)
        new File(localFile1, arrayOfString[i]).delete();
    }
  }

  /**
   * Clears the stored path and title when that file is gone. An empty stored path also counts as
   * missing, so the empty values are rewritten.
   */
  public static void resetPathPrefs()
  {
    String str1 = preferences.getString("path", "");
    File localFile = new File(str1);
    if (!localFile.exists())
    {
      SharedPreferences.Editor localEditor1 = preferences.edit();
      localEditor1.putString("path", "");
      localEditor1.putString("title", "");
      localEditor1.commit();
    }
  }

  /**
   * Uses mkdir level by level, so each parent must exist before its child: e-booki, then library,
   * then .cache. It stops at the first failure.
   */
  private static boolean createDirectories()
  {
    boolean bool = false;
    File localFile1 = new File(appDir);
    if (localFile1.exists() || localFile1.mkdir())
    {
      File localFile2 = new File(libraryDir);
      if (localFile2.exists() || localFile2.mkdir())
      {
        File localFile3 = new File(cacheDir);
        if (localFile3.exists() || localFile3.mkdir())
          bool = true;
      }
    }
    return bool;
  }
}
