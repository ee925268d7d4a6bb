/*
 * OK button of the no-space dialog; it reaches the sync owner through the handler and refreshes
 * its settings.
 */
package pl.quarotra.ebooki.core;

import android.content.DialogInterface;

class NoSpaceOkListener implements DialogInterface.OnClickListener {
	final NoSpaceHandler handler;

	NoSpaceOkListener(NoSpaceHandler noSpaceHandler) {
		handler = noSpaceHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		handler.owner.settings.refresh();
		
	}
}
