/*
 * Handles the cancel button of the sync progress dialog by logging a warning and setting the
 * owner's cancelled flag; nothing else is stopped here.
 */
package pl.quarotra.ebooki.core;

import android.content.DialogInterface;

import java.util.logging.Level;

class CancelSyncListener implements DialogInterface.OnClickListener {
	final SyncBook2 owner;
	
	CancelSyncListener(SyncBook2 object) {
		owner = object;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		SyncBook2.logger.log(Level.WARNING, "pobieranie anulowane przez uzytkownika");
		owner.cancelled = true;
	};
}
