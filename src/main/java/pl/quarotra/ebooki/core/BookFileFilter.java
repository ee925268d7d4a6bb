/*
 * Accepts regular files whose lowercased name ends in a listed book extension, except demo EPUBs
 * ending in _demo.epub, which LicenseFileFilter takes instead.
 */
package pl.quarotra.ebooki.core;

import java.io.File;
import java.io.FileFilter;

class BookFileFilter
  implements FileFilter
{
  @Override
  public boolean accept(File file)
  {
    if ((file == null) || (!file.isFile()))
      return false;
    String name = file.getName().toLowerCase();
    for (int i = 0; i < AppConfig.bookExtensions.length; i++)
    {
      if (name.endsWith(AppConfig.bookExtensions[i]) && !name.endsWith("_demo.epub"))
        return true;
    }
    return false;
  }
}
