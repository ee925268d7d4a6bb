/*
 * Holds one downloadable book: title, author, product id and file id never change after
 * construction, while the selected flag is the only mutable state, toggled through setSelected by
 * the list that shows the book.
 */
package pl.quarotra.ebooki.core;

/**
 * Ksiazka do pobrania z platformy, zaznaczana na liscie brakujacych ksiazek.
 */
public class BookItem {
	private final String title;
	private final String author;
	private final int productId;
	private final int fileId;
	/**
	 * Starts true, so every new item counts as chosen until the user clears it.
	 */
	private boolean selected = true;

	public BookItem(String title, String author, int productId, int fileId) {
		this.title = title;
		this.author = author;
		this.productId = productId;
		this.fileId = fileId;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public int getProductId() {
		return productId;
	}

	public int getFileId() {
		return fileId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
