/*
 * Builds a share message from string resources (body, app name, explanation and link), opens the
 * share dialog through the Share helper, then finishes at once without setting a layout.
 */
package com.dranezo.marseilletransport;

import android.app.Activity;
import android.os.Bundle;

import com.dranezo.marseilletransportlib.tools.Share;

public class ShareActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String shareBody = getString(R.string.share_body)+"\n"+
				getString(R.string.app_name)+"\n"+getString(R.string.share_explanation)
				+ getString(R.string.share_link);
		Share.showShareDialog(ShareActivity.this, shareBody, R.string.share_subject, R.string.share_title);
		finish();
	}
}
