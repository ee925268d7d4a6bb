/*
 * Public data holder for one product file; every id and count starts at zero.
 */
package pl.quarotra.ebooki.core;

public class ProductFile {
	public int fileId = 0;
	public int downloadsLeft = 0;
	public int fileTypeId = 0;
}
