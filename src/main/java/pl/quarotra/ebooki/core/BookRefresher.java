/*
 * Offers a refresh call whose body does nothing, so calling it has no effect.
 */
package pl.quarotra.ebooki.core;

public class BookRefresher
{
  public void refresh()
  {
  }
}
