/*
 * Dialog choice handler that makes the importer load its file list with the flag set to true;
 * MoveChoiceListener passes false.
 */
package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class CopyChoiceListener implements android.content.DialogInterface.OnClickListener {

	final DocumentsImport importer;

	CopyChoiceListener(DocumentsImport importer) {
		this.importer = importer;
	}

	public void onClick(DialogInterface dialog, int which) {			
		importer.loadFileList(true);
	}
}
