/*
 * Opens the system chooser to share plain text. One overload reads the subject and chooser title
 * from string resources. The other takes a subject string and can reuse a caller's intent, keeping
 * its extras.
 */
package com.dranezo.marseilletransportlib.tools;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class Share {

	public static void showShareDialog(Context context, String message,
			int subject, int title) {

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(subject));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, message);

		context.startActivity(Intent.createChooser(sharingIntent,
				context.getString(title)));

	}

	public static void showShareDialog(Context context, String message,
			String subject, int title, Intent sharingIntent) {

		// A supplied intent keeps its extras and is switched to ACTION_SEND; without one, a fresh
		// send intent is made.
		if (sharingIntent == null) {
			sharingIntent = new Intent(Intent.ACTION_SEND);
		} else {
			sharingIntent.setAction(Intent.ACTION_SEND);

		}

		// Logs the beginTime and endTime extras. If an extra is absent, the default -1 prints the
		// instant one millisecond before the epoch.
		System.out.println("sharingIntent beginTime "
				+ new Date(sharingIntent.getLongExtra("beginTime", -1)));
		System.out.println("sharingIntent endTime "
				+ new Date(sharingIntent.getLongExtra("endTime", -1)));
		System.out.println("sharingIntent TimeZone "
				+ new Date(sharingIntent.getLongExtra("beginTime", -1))
						.getTimezoneOffset());

		sharingIntent.setType("text/plain");

		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, message);

		context.startActivity(Intent.createChooser(sharingIntent,
				context.getString(title)));

	}
}
