/*
 * File filter that accepts only directories and rejects null and plain files.
 */
package pl.quarotra.ebooki.core;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the folders that the document import descends into.
 */
class ExtraFileFilter
  implements FileFilter
{
  @Override
  public boolean accept(File file)
  {
    return (file != null) && (file.isDirectory());
  }
}
