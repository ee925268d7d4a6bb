package pl.quarotra.ebooki.core;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts regular .eca and _demo.epub files, ignoring case.
 */
class LicenseFileFilter
  implements FileFilter
{
  @Override
  public boolean accept(File paramFile)
  {
    return (paramFile != null) && (paramFile.isFile()) && ((paramFile.getName().toLowerCase().endsWith(".eca")) || (paramFile.getName().toLowerCase().endsWith("_demo.epub")));
  }
}
