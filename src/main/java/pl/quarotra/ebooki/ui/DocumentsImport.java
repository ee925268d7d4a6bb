/*
 * Lists book files found on storage outside the library folder so the user can bring them into the
 * library, one at a time or all at once. The format index arrives in the "doc_format" extra, and
 * loadFormatFilter turns it into a file filter. loadFiles then walks the storage root through
 * collectFiles and skips the library. onResume calls refreshIfChanged, which starts a SortRunnable
 * on a background thread only when the library folder's modification time differs from the last
 * one seen. Each import shows a confirmation dialog whose yes listener receives the builder of a
 * second dialog that holds the actual choice.
 */
package pl.quarotra.ebooki.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;

import pl.quarotra.ebooki.R;
import pl.quarotra.ebooki.core.AppConfig;
import pl.quarotra.ebooki.core.AppUtils;
import pl.quarotra.ebooki.core.SearchDictionary;

public class DocumentsImport extends Activity {

    public static final Logger logger = AppConfig.getLogger("DocImport");

    /**
     * katalog z ksiazkami
     */
    protected static File booksDirectory = new File(AppConfig.libraryDir);

    /**
     * list wczytanych plikow importu, spelniajacych kryterium formatu
     */
    protected final ArrayList<File> importFiles = new ArrayList<File>();;

    /**
     * Built by loadFormatFilter and null until then; collectFiles returns at once when given a
     * null filter.
     */
    protected FileFilter formatFilter = null;

    /**
     * Index into AppConfig.getBookExtensions() taken from the "doc_format" extra; any value
     * outside that array, including -1, means all book formats.
     */
    protected int formatIndex;

    /**
     * pliki z katalogu biblioteki spelniajace kryterium formatu
     */
    protected final ArrayList formatFiles = new ArrayList();;

    /**
     * The -1 sentinel makes the first hasDirectoryChanged with storage available report a change,
     * because File.lastModified returns 0 or a real timestamp.
     */
    protected long lastModified = -1;

    protected DocumentsImport$ESortType sortType;

    protected ImportFileAdapter importAdapter;
    
    protected int viewType;
    protected int sortIndex;

    /**
     * An empty importFiles list shows a message. Otherwise only the first dialog is shown: its yes
     * goes to ReopenDialogListener holding importBuilder, whose yes and no buttons carry
     * MoveFileListener and CopyFileListener for this file.
     */
    protected void confirmImport(final File file) {

        if (importFiles.size() == 0) {
            AppUtils.showMessageDialog(this, R.string.information,
                    getString(R.string.empty_list_files));
        } else {

            final KeyAwareDialogBuilder importBuilder = new KeyAwareDialogBuilder(this);
            importBuilder.setTitle(R.string.information);
            importBuilder.setMessage(R.string.delete_original_file);
            importBuilder.setPositiveButton(R.string.yes,
                    new MoveFileListener(this, file))
                    .setNegativeButton(R.string.no,
                            new CopyFileListener(this, file));

            final KeyAwareDialogBuilder importAgainConfirmation = new KeyAwareDialogBuilder(this);
            importAgainConfirmation.setTitle(R.string.information);
            importAgainConfirmation.setMessage(R.string.doc_import_confirm);
            importAgainConfirmation.setPositiveButton(R.string.yes,
                    new ReopenDialogListener(this, importBuilder)).setNegativeButton(
                    R.string.no, new DismissDialogListener(this));

            long freespace = AppUtils.getFreeStorageBytes();
            // The file's own length is compared with free bytes, so a 3,000,000-byte book with
            // 2,000,000 bytes free shows the no-space message and no dialog.
            if (freespace < file.length()) {
                AppUtils.showMessageDialog(this, R.string.information, getString(R.string.SD_no_space));
            } else {
                importAgainConfirmation.show();
            }
        }
    }

    /**
     * recursively reads files matching extFilter from directory tree and puts
     * them in fileList; with checkLib set, the library directory is skipped
     */
    protected void collectFiles(File startDir, FileFilter extFilter, ArrayList fileList, boolean recursive,
            boolean checkLib) {
        // Stops at a null or missing start directory, a null filter or list, or, with checkLib,
        // any path that contains the library directory as a substring, so its subfolders are
        // skipped too.
        if (startDir == null || !startDir.exists() || extFilter == null || fileList == null
                || (checkLib && startDir.getAbsolutePath().contains(AppConfig.libraryDir))) {
            return;
        }

        // listFiles returns null when startDir is not a directory or cannot be read; then neither
        // files nor subfolders are visited.
        File[] file = startDir.listFiles(extFilter);
        if (file != null) {
            for (int i = 0; i < file.length; i++) {
                // Only existing regular files are kept, so a directory whose name matches the
                // filter is not added.
                if (file[i] != null && file[i].exists() && file[i].isFile()) {
                    fileList.add(file[i]);
                }
            }

            if (recursive) {
                // Entries to recurse into are chosen by AppConfig.getExtraFileFilter(), not by
                // extFilter.
                File[] dir = startDir.listFiles(AppConfig.getExtraFileFilter());
                for (int i = 0; i < dir.length; i++) {
                    // booksDirectory is compared by File.equals, which compares paths, and it is
                    // skipped even when checkLib is false.
                    if (dir[i] != null && !dir[i].equals(booksDirectory)) {
                        collectFiles(dir[i], extFilter, fileList, true, checkLib);
                    }
                }
            }
        }
    }

    
    
    /**
     * Rebuilds the filter first, then clears fileList so repeated calls do not pile up entries,
     * then searches the whole storage root recursively with the library excluded.
     */
    protected void loadFiles(ArrayList fileList) {
        
        loadFormatFilter();

        fileList.clear();
        
        collectFiles(new File(AppConfig.storageRoot), formatFilter, fileList, true, true);
    }
    
    /**
     * Sorts importFiles in place, asks the adapter to redraw and remembers the type.
     */
    public void sortFiles(DocumentsImport$ESortType type) {
        final FileSortComparator comparator = new FileSortComparator(type);
        Collections.sort(importFiles, comparator);
        importAdapter.notifyDataSetChanged();
        sortType = type;
    }
    
    /**
     * Shows a non-cancellable progress dialog and runs ImportFilesRunnable on a thread named
     * "import file list" with a fresh list; ImportResultHandler receives both the dialog and that
     * list, and force is passed through to the runnable.
     */
    protected void loadFileList(boolean force) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.refresh_books_wait));
        progressDialog.setCancelable(false);

        progressDialog.setOnKeyListener(new ImportKeyListener(this));

        final ArrayList fileList = new ArrayList();
        final ImportResultHandler handler = new ImportResultHandler(this, progressDialog, fileList);
        
        final Runnable runnable = new ImportFilesRunnable(this, handler, force, fileList);
    
        // This replaces the message set above, and it is the one displayed because show() comes
        // afterwards.
        progressDialog.setMessage(getString(R.string.import_doc_wait));

        progressDialog.show();

        Thread thread = new Thread(runnable);
        thread.setName("import file list");
        thread.start();
    }

    /**
     * Stores the new time whenever it differs, so each modification is reported once: a stored -1
     * against folder time T gives true and stores T, and the next call with T unchanged gives
     * false. Returns false whenever checkStorage fails.
     */
    protected boolean hasDirectoryChanged() {
        boolean changed = false;

        if (AppConfig.checkStorage(this)) {
            File f = new File(AppConfig.libraryDir);

            if (f.lastModified() != lastModified) {
                lastModified = f.lastModified();
                changed = true;
            }
        }

        return changed;
    }

    protected void refreshIfChanged() {
        if (hasDirectoryChanged()) {
            // Runs only after a library folder change: shows a non-cancellable progress dialog,
            // and SortResultHandler gets the list that SortRunnable works on.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog
                    .setMessage(getString(R.string.refresh_books_wait));
            progressDialog.setCancelable(false);

            // Key presses during the wait go to SearchKeyIgnoreListener.
            progressDialog.setOnKeyListener(new SearchKeyIgnoreListener(this));

            final ArrayList fileList = new ArrayList();
            final SortResultHandler handler = new SortResultHandler(this, fileList);
            final Runnable runnable = new SortRunnable(this, fileList, progressDialog, handler);
            
            progressDialog.show();
            Thread thread = new Thread(runnable);
            thread.setName("import documents");
            thread.start();
        }
    }

    /**
     * A valid formatIndex gets a single-extension ExtensionFileFilter, and anything else gets the
     * filter for every book format; with 3 extensions, both 3 and -1 pick every format. Matching
     * files directly inside the library folder, without recursion, are then added to formatFiles.
     */
    protected void loadFormatFilter() {
        String supportedExt[] = AppConfig.getBookExtensions();
        if (formatIndex >= 0 && formatIndex < supportedExt.length) {
            formatFilter = new ExtensionFileFilter(this,
                    supportedExt[formatIndex]);
        } else {
            formatFilter = AppConfig.getBookFileFilter();
        }

        collectFiles(new File(AppConfig.libraryDir), formatFilter, formatFiles, false, false);
    }

    /**
     * Follows the same two-step pattern as confirmImport: the dialog shown first passes
     * importAllBuilder to ShowDialogListener, and importAllBuilder's buttons carry the copy and
     * move choice listeners.
     */
    protected void confirmImportAll() {

        if (importFiles.size() == 0) {
            AppUtils.showMessageDialog(this, R.string.information,
                    getString(R.string.empty_list_files));
        } else {

            final KeyAwareDialogBuilder importAllBuilder = new KeyAwareDialogBuilder(this);

            importAllBuilder.setTitle(R.string.information);
            importAllBuilder.setMessage(R.string.delete_original_files);


            importAllBuilder.setPositiveButton(R.string.yes,
                    new CopyChoiceListener(this)).setNegativeButton(R.string.no,
                    new MoveChoiceListener(this));

            final KeyAwareDialogBuilder importAllAgainConfirmationBuilder  = new KeyAwareDialogBuilder(this);

            importAllAgainConfirmationBuilder.setTitle(R.string.information);
            importAllAgainConfirmationBuilder.setMessage(R.string.doc_import_all_confirm);
            importAllAgainConfirmationBuilder.setPositiveButton(R.string.yes,
                    new ShowDialogListener(this, importAllBuilder)).setNegativeButton(
                    R.string.no, new CancelDialogListener(this));

            importAllAgainConfirmationBuilder.show();
        }
    }

    protected void showImportSortDialog() {
        final CharSequence[] items = { getString(R.string.file_name), getString(R.string.file_path) };
        KeyAwareDialogBuilder builder = new KeyAwareDialogBuilder(this);
        builder.setTitle(R.string.sorting);
        // Passing -1 leaves no entry pre-checked, unlike the Documents sort dialog.
        builder.setSingleChoiceItems(items, -1, new SortChoiceListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.doc_import_listview);
        
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(AppConfig.getFontBold());

        Intent intent = getIntent();
        // Defaults to -1 when the activity is launched without the extra, and loadFormatFilter
        // reads -1 as all formats.
        formatIndex = intent.getIntExtra("doc_format", -1);

        sortType = DocumentsImport$ESortType.SORT_NAME;
        importAdapter = new ImportFileAdapter(this);

        viewType = 1;
        
        ListView listView = (ListView) findViewById(R.id.listvi);
        listView.setAdapter(importAdapter);
        listView.setFastScrollEnabled(true);
        listView.setSmoothScrollbarEnabled(true);
        listView.setDivider(null);
        listView.setOnItemClickListener(new ImportItemClickListener(this));
        listView.setOnItemSelectedListener(new SortSpinnerListener(this));
        
        registerForContextMenu(listView);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.doc_import, menu);
        return true;
    }

    public void onHomeClick(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        
        switch (itemId) {
        case R.id.doc_import_menu_sort:
            showImportSortDialog();
            break;
        case R.id.doc_import_menu_all:
            confirmImportAll();
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        
        return true;
    }

    @Override
    protected void onResume() {
        // Called on every resume, before super.onResume, but it does work only after a library
        // folder change.
        refreshIfChanged();

        super.onResume();
    }


    public void onSearchClick(View view) {
        onSearchRequested();
    }

    /**
     * An empty import list shows a message; otherwise importFiles is handed to the
     * SearchDictionary singleton and SearchDocImport starts. False is returned in both branches.
     */
    @Override
    public boolean onSearchRequested() {

        if (importFiles.size() == 0) {
            AppUtils.showMessageDialog(this, R.string.information,
                    getString(R.string.empty_list_files));
            return false;
        }
        
        Intent intent = new Intent(this, SearchDocImport.class);
        SearchDictionary.getInstance().setFiles(importFiles);
        startActivity(intent);
        return false;
    }

}
