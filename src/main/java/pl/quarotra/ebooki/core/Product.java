/*
 * Plain public data holder for one product from the product list; fields start at null or zero
 * until something fills them in.
 */
package pl.quarotra.ebooki.core;

import java.util.List;

/**
 * Produkt z listy GetProductList; files to ProductFile z plikami produktu.
 */
public class Product {
	public String author;
	public String name;
	public String subtitle;
	public String description;
	public String categoryName;
	public String publisher;
	public int productId;
	public int issueYear;
	public int pageAmount;
	public int issueNumber;
	public int downloadsLeft;
	public String imageFile;
	public List files;
}
