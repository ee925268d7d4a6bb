/*
 * Accepts regular files ending in .eca or _demo.epub, ignoring case, so demo EPUBs land here
 * rather than in BookFileFilter.
 */
package pl.quarotra.ebooki.core;

import java.io.File;
import java.io.FileFilter;

class LicenseFileFilter
  implements FileFilter
{
  @Override
  public boolean accept(File file)
  {
    return (file != null) && (file.isFile()) && ((file.getName().toLowerCase().endsWith(".eca")) || (file.getName().toLowerCase().endsWith("_demo.epub")));
  }
}
