/*
 * When a refresh completes, clears the library's loading flag and, only if reloadPending is set,
 * calls Library.access$200 on that library.
 */
package pl.quarotra.ebooki.ui;

import pl.quarotra.ebooki.core.BookRefresher;

class LibraryReloadTask extends BookRefresher
{
    final Library library;

    LibraryReloadTask(Library library)
    {
        this.library = library;
    }

    @Override
    public void refresh()
    {
        this.library.loading = false;
        if (this.library.reloadPending)
        {
            Library.access$200(this.library);
        }
    }
}
