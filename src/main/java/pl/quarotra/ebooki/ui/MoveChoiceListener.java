/*
 * Dialog choice handler that makes the importer load its file list with the flag set to false;
 * CopyChoiceListener passes true.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class MoveChoiceListener implements android.content.DialogInterface.OnClickListener {

	final DocumentsImport importer;

	MoveChoiceListener(DocumentsImport importer) {
		this.importer = importer;
	}

	public void onClick(DialogInterface dialog, int which) {			
		importer.loadFileList(false);
	}
}
