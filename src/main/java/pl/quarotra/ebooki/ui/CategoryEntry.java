/*
 * Holds a group's display name and its book count, starting as an empty name with a count of zero.
 */
package pl.quarotra.ebooki.ui;

public class CategoryEntry
{
    final LibraryGroup libraryGroup;
    public String name;
    public int count;

    public CategoryEntry(LibraryGroup libraryGroup)
    {
        this.libraryGroup = libraryGroup;
        this.name = "";
        this.count = 0;
    }
}
