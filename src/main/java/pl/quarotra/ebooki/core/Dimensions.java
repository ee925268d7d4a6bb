/*
 * Plain holder for a height and a width, both zero until assigned.
 */
package pl.quarotra.ebooki.core;

class Dimensions
{
  public int height;
  public int width;
}
