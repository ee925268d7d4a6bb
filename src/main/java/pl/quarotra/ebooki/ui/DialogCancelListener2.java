package pl.quarotra.ebooki.ui;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnClickListener {
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
