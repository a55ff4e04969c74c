/*
 * Button listener for the new-version dialog: it dismisses the dialog and finishes the activity
 * held by SDKKitCore, so sdkInit is not reached on that path.
 */
package com.velvevo.sdk.standard.core;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	final VersionCheckCallback versionCallback;
	ExitDialogListener(VersionCheckCallback versionCallback) {
		this.versionCallback = versionCallback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		versionCallback.core.activity.finish();
	}
}
