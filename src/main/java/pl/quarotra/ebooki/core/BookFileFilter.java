package pl.quarotra.ebooki.core;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts regular files with a book extension, ignoring case, except names ending in _demo.epub,
 * which LicenseFileFilter takes.
 */
class BookFileFilter
  implements FileFilter
{
  @Override
  public boolean accept(File paramFile)
  {
    boolean bool = false;
    if ((paramFile == null) || (!paramFile.isFile()))
      return bool;
    String str1 = paramFile.getName().toLowerCase();
    for (int j = 0; j < AppConfig.bookExtensions.length; j++)
    {
      String str2 = str1.toLowerCase();
      String str3 = AppConfig.bookExtensions[j];
      // The name is lowercased but the extensions are not, so entries in bookExtensions must be
      // lowercase.
      if (str2.endsWith(str3) && !str1.toLowerCase().endsWith("_demo.epub"))
        return true;
    }
    return bool;
  }
}
