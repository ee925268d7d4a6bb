/*
 * Holds app-wide static settings and helpers: storage paths under external storage, accepted book
 * extensions, service addresses, thumbnail sizes, fonts, preferences and a shared logger. init
 * must run once at startup before the preference, font and widget helpers are used. It stores the
 * context, opens the preferences, loads both fonts, clears a stale saved path, lets a platform
 * settings file override soapUrl and webUrl, and attaches a console handler to logger.
 * isStorageReady and checkStorage gate storage use and create the directory tree along the way.
 * setDebug switches the debug, verbose, trace and logging flags together and sets the logger level
 * to match.
 */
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

public class AppConfig
{
  /**
   * debug, verbose, traceEnabled and loggingEnabled copy each other only at class load and in
   * setDebug, so assigning debug directly leaves the other three unchanged.
   */
  public static boolean debug = false;
  public static boolean verbose = debug;
  private static Context appContext = null;
  /**
   * Every path below is built from the external storage root when the class loads; for example,
   * cacheFile is the root plus /e-booki/.cache/file037.cache.
   */
  public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
  public static final String appDir = storageRoot + "/e-booki";
  public static final String libraryDir = appDir + "/library";
  public static final String cacheDir = appDir + "/.cache";
  public static final String cacheFile = cacheDir + "/file037.cache";
  /**
   * BookFileFilter compares these against lowercased file names, so an entry containing capitals
   * would never match.
   */
  static String[] bookExtensions = { ".epub", ".fb2", ".mobi" };
  public static String soapUrl = "https://platform.example/ws/service.php";
  public static String webUrl = "https://shop.example/platforma_lite/main/";
  public static int thumbWidth = 125;
  public static int thumbHeight = 200;
  public static int coverWidth = 125;
  public static int coverHeight = 200;
  private static SharedPreferences preferences = null;
  private static String loggerName = "Manager_eClicto";
  /**
   * Root of the app's loggers: getLogger makes named loggers its children, and initLogging gives
   * it its level and console handler.
   */
  public static Logger logger = Logger.getLogger(loggerName);
  private static ConsoleHandler consoleHandler = null;
  private static Typeface fontRegular = null;
  private static Typeface fontBold = null;
  public static boolean traceEnabled = debug;
  public static boolean loggingEnabled = debug;
  public static String defaultLogin = "demo-user";
  public static String defaultPassword = "YOUR_PASSWORD";
  public static String platformSettingsPath = appDir + "/platformsettings.exe";
  /**
   * The filters keep no state, so the getters hand out one shared instance of each.
   */
  private static final FileFilter bookFileFilter = new BookFileFilter();
  private static final FileFilter licenseFileFilter = new LicenseFileFilter();
  private static final FileFilter extraFileFilter = new ExtraFileFilter();

  public static Logger getLogger(String name)
  {
    Logger namedLogger = Logger.getLogger(name);
    // With logger as parent, records from the named logger also reach the console handler that
    // initLogging adds to logger.
    if (name != loggerName)
      namedLogger.setParent(logger);
    return namedLogger;
  }

  public static void showErrorDialog(Activity activity, int messageResId)
  {
    KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(activity);
    // setCancelable(false) stops the back key from dismissing the dialog, so the way out is the OK
    // button, whose listener shuts the whole app down.
    builder.setMessage(messageResId).setCancelable(false).setPositiveButton(R.string.ok, new ExitClickListener(activity, messageResId));
    builder.create().show();
  }

  public static void init(Context context)
  {
    appContext = context;
    // Preferences must be loaded before resetPathPrefs below, which reads them; getLogin and
    // getCert also depend on this.
    preferences = context.getApplicationContext().getSharedPreferences("eClicto", Context.MODE_PRIVATE);
    fontRegular = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
    fontBold = Typeface.createFromAsset(context.getAssets(), "fonts/arialbd.ttf");
    resetPathPrefs();
    // The platform settings file, when present, points the app at its platform.
    File settingsFile = new File(platformSettingsPath);
    if (settingsFile.exists())
    {
      // Fields missing from the file come back null and leave the built-in addresses in place.
      PlatformConfig platformConfig = AppUtils.parsePlatformConfig(settingsFile);
      if (platformConfig.platformSoap != null)
        soapUrl = platformConfig.platformSoap;
      if (platformConfig.platformShop != null)
        webUrl = platformConfig.platformShop;
    }
    initLogging(appContext);
  }

  public static void setDebug(boolean enabled)
  {
    debug = enabled;
    loggingEnabled = debug;
    verbose = debug;
    traceEnabled = debug;
    if (loggingEnabled)
      logger.setLevel(Level.ALL);
    else
      logger.setLevel(Level.OFF);
  }

  /**
   * Returns false after showing the SD card error dialog, whose OK button exits the app. On
   * success the directory tree already exists, because isStorageReady creates it.
   */
  public static boolean checkStorage(Activity activity)
  {
    boolean ready;
    if (!isStorageReady())
    {
      showErrorDialog(activity, R.string.init_error_sd_card_unavailable);
      ready = false;
    }
    else
    {
      ready = true;
    }
    return ready;
  }

  public static String[] getBookExtensions()
  {
    // Returns the field array itself, so a caller that changes an entry also changes what
    // BookFileFilter accepts.
    return bookExtensions;
  }

  public static FileFilter getLicenseFileFilter()
  {
    return licenseFileFilter;
  }

  private static boolean initLogging(Context context)
  {
    // Each call adds another handler to logger, and closeLogging closes only the newest one.
    consoleHandler = new ConsoleHandler();
    consoleHandler.setFormatter(new SimpleFormatter());
    // With loggingEnabled false the level is OFF, so even the startup INFO record below is
    // dropped.
    if (loggingEnabled)
      logger.setLevel(Level.ALL);
    else
      logger.setLevel(Level.OFF);
    logger.addHandler(consoleHandler);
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
    AppWidgetManager widgetManager = AppWidgetManager.getInstance(appContext);
    // IDs of all widgets bound to MyWidgetProvider; an empty array means no update is made.
    int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(appContext, MyWidgetProvider.class));
    for (int i = 0; i < widgetIds.length; i++)
    {
      new MyWidgetProvider().onUpdate(appContext, widgetManager, widgetIds);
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
    // The && short-circuits, so directories are created only when the card is mounted, and a
    // mounted card whose directories can't be made still reports not ready.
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

  public static void clearCache()
  {
    File cache = new File(cacheDir);
    // Deletes only the direct entries; a subdirectory that still holds files is not removed, and
    // File.delete just returns false for it.
    if ((cache.isDirectory()) && (cache != null))
    {
      String[] names = cache.list();
      for (int i = 0; i < names.length; i++)
        new File(cache, names[i]).delete();
    }
  }

  public static void resetPathPrefs()
  {
    // Clears the saved book path and title when no file exists at the saved path. commit writes
    // synchronously, so the change is stored before init continues.
    if (!new File(preferences.getString("path", "")).exists())
    {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString("path", "");
      editor.putString("title", "");
      editor.commit();
    }
  }

  /**
   * mkdir creates one level only, so each parent must exist first. Each step runs only if the one
   * before succeeded, and the method returns true only when all three directories exist.
   */
  private static boolean createDirectories()
  {
    boolean created = false;
    File app = new File(appDir);
    if (app.exists() || app.mkdir())
    {
      File library = new File(libraryDir);
      if (library.exists() || library.mkdir())
      {
        File cache = new File(cacheDir);
        if (cache.exists() || cache.mkdir())
          created = true;
      }
    }
    return created;
  }
}
