/*
 * Opens the page named by the url extra in a WebView with JavaScript on, and shows a back button
 * that finishes the activity. Links tapped inside the page load in the same view. When no url is
 * given, only a short toast appears.
 */
package com.dranezo.marseilletransport;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.dranezo.tools.Info;

public class WebViewer extends Activity {
	private static final String TAG = "WebViewer";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_viewer);

		WebView browser = (WebView) findViewById(R.id.pdfViewer);
		Button btPdfCancel = (Button) findViewById(R.id.btPdfCancel);
		btPdfCancel.setText(getString(R.string.back));
		btPdfCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btPdfCancel.setVisibility(View.VISIBLE);

		Bundle extras = getIntent().getExtras();
		String url = null;

		// The extra is read twice, once for the null test and once to trim it.
		if (extras.getString("url") != null) {
			url = extras.getString("url").trim();
		}

		if (url != null) {
			Log.v(TAG, "url  " + url);
			browser.getSettings().setJavaScriptEnabled(true);
			// Clears the view with an empty document before the real page is requested.
			browser.loadDataWithBaseURL(null, "", "text/html", "utf-8", "");

			browser.getSettings().setPluginsEnabled(true);

			browser.setWebViewClient(new WebViewClient() {
				// Returning true after loadUrl keeps link navigation inside this WebView instead
				// of handing it to another app.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					browser.loadUrl(url);
					return true;
				}
			});
			browser.loadUrl(url);
			
			// Two long toasts shown one after the other while the page loads.
			Info.showToast(this, "Chargement en cours...", Toast.LENGTH_LONG);
    		Info.showToast(this, "...", Toast.LENGTH_LONG);
		} else {
			Info.showToast(this, "No url", Toast.LENGTH_SHORT);
		}

	}

}
