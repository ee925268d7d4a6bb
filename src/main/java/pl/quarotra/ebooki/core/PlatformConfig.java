/*
 * Values read by AppUtils.parsePlatformConfig; each stays null when it is absent from the file.
 */
package pl.quarotra.ebooki.core;

public class PlatformConfig
{
  public String platformName;
  public String platformShop;
  public String platformSoap;
}
