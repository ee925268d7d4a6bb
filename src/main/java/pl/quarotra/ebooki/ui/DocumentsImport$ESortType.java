/*
 * Lists the two orders for the import file list: name or path.
 */
package pl.quarotra.ebooki.ui;

public enum DocumentsImport$ESortType {
    SORT_NAME, SORT_PATH
}
