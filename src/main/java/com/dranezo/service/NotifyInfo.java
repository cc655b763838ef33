/*
 * On each broadcast, posts status-bar notifications from server data. A first background task
 * compares the installed version code with the server's latest and posts an update notice. A
 * second task runs only if one info-notification preference is on, the network is up and the sync
 * frequency is non-zero. That task fetches today's infos while the screen is on and then notifies
 * each info not yet stored locally. The context field set in onReceive is shared with both tasks,
 * and so is the notifiesIds list, which dedups ids within one broadcast.
 */
package com.dranezo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import com.dranezo.lvlsecurity.R;
import com.dranezo.marseilletransport.Constants;
import com.dranezo.marseilletransport.MarseilleTransportActivity;
import com.dranezo.marseilletransportlib.Preferences;
import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbInfo;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;
import com.dranezo.marseilletransportlib.daoobject.DbVersion;
import com.dranezo.marseilletransportlib.jsonobject.JsVersion;
import com.dranezo.marseilletransportlib.server.Query;
import com.dranezo.marseilletransportlib.simpleobject.RtmLine;
import com.dranezo.marseilletransportlib.tools.Connectivity;
import com.dranezo.marseilletransportlib.tools.Text;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class NotifyInfo extends BroadcastReceiver {
	private static final String TAG = NotifyInfo.class.getSimpleName();

	/**
	 * Assigned before either task starts, because both tasks read it from the worker thread and
	 * from the UI thread.
	 */
	private Context context;
	/**
	 * Holds the ids already posted during the current sync. It must be created before the SYNC
	 * task runs, because createNotification calls contains on it.
	 */
	private List<Long> notifiesIds;
	/**
	 * Sent as the "loadId" extra with every info notification intent.
	 */
	private int loadId = 0;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		context = ctx;

		// Starts before the preference and network checks, so update notices do not depend on the
		// info-notification settings.
		new SyncData().execute(SyncData.GET_LAST_VERSION);

		// exit if no info notification is allowed
		boolean notify = false;
		// Any one of the three preferences lets the sync run; createNotification later filters
		// each info by its own type.
		if (Preferences.getNotifyInfosTrafic(ctx)) {
			notify = true;
		} else if (Preferences.getNotifyInfosUsers(ctx)) {
			notify = true;
		} else if (Preferences.getNotifyMessage(ctx)) {
			notify = true;
		}
		if (notify == false) {
			return;
		}
		
		// exit if there is no network or syncing is disabled
		Integer freq = Preferences.getSyncFrequency(ctx);
		// A null or 0 frequency means syncing is off.
		if (!Connectivity.isNetworkConnected(ctx) || freq == null
				|| freq == 0) {
			return;
		}
		Log.i(TAG, "notify isNetworkConnected " + notify);

		notifiesIds = new ArrayList<Long>();
		new SyncData().execute(SyncData.SYNC);
	}

	/**
	 * Each instance runs one task kind. doInBackground returns that kind on success and FAILED
	 * otherwise. Only a SYNC result leads to info notifications.
	 */
	private class SyncData extends AsyncTask<Integer, Integer, Integer> {
		public static final int SYNC = 1;
		public static final int GET_LAST_VERSION = 2;
		public static final int SUCCESS = 100;
		public static final int FAILED = 101;

		private List<DbInfo> infosFromServer;
		/**
		 * Counts the notifications this task posted; a sound plays only when it is above zero.
		 */
		private int cmpNotify;

		private int currentVersion = 0;
		private JsVersion lastVersion;

		@Override
		protected Integer doInBackground(Integer... task) {
			Log.d(TAG, "doInBackground " + task[0]);

			// When the screen is off, SYNC falls through to FAILED and nothing is notified.
			if (task[0] == SYNC) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

				// if the screen is on..
				boolean isScreenOn = pm.isScreenOn();
				if (isScreenOn) {
					if (infosFromServer == null) {
						infosFromServer = new ArrayList<DbInfo>();
					}

					Query query = new Query(Constants.PROVIDER);

					// Get infos for today
					Calendar currDate = Calendar.getInstance();
					// The pattern gives the full weekday name in the default locale, at Paris
					// time. DbInfo.getDateId turns it into the date id used by the query.
					SimpleDateFormat formatterDay = new SimpleDateFormat(
							"EEEEE");
					formatterDay.setTimeZone(TimeZone
							.getTimeZone("Europe/Paris"));
					String today = formatterDay.format(currDate.getTime());
					int date_id = DbInfo.getDateId(today);
					List<DbInfo> infosUsers = query.getInfosDateId(
							Constants.ANDROID_TABLE, date_id);
					if (infosUsers != null && !infosUsers.isEmpty()) {
						infosFromServer.addAll(infosUsers);
					}
					// SYNC is returned even when nothing came back; onPostExecute then stops on
					// the empty list.
					return SYNC;
				}
			} else if (task[0] == GET_LAST_VERSION) {
				Query query = new Query(Constants.PROVIDER);
				PackageInfo pinfo;
				try {
					pinfo = context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0);
					currentVersion = pinfo.versionCode;
					lastVersion = query.getLastAppVersion(currentVersion);
					Log.d(TAG, "publishProgress GET_LAST_VERSION ");
					// The version comparison and notification run in onProgressUpdate on the UI
					// thread. onPostExecute ignores this result.
					publishProgress(GET_LAST_VERSION);
					return GET_LAST_VERSION;

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			return FAILED;
		};

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			if (values[0] == GET_LAST_VERSION) {
				Log.d(TAG, "onProgressUpdate");
				// Notifies only when the server sent a version with a higher code. For example,
				// installed 12 with server 13 notifies; server 13 with installed 13 does not.
				if (lastVersion != null && currentVersion > 0
						&& currentVersion < lastVersion.getCode()) {
					createUpdateNotification(lastVersion);
				}
			}

		};

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Log.d(TAG, "onPostExecute " + result);
			if (result == GET_LAST_VERSION) {
				return;
			}

			if (result != SYNC) {
				return;
			}

			if (infosFromServer == null || infosFromServer.isEmpty()) {
				return;
			}

			createActionbarNotification();
		}

		/**
		 * Create notifications for the infos from the server not yet stored
		 * locally
		 */
		private void createActionbarNotification() {
			// One intent is shared by every info in the run, and createNotification overwrites its
			// extras for each one.
			Intent intent = new Intent(context, MarseilleTransportActivity.class);
			intent.putExtra("alert_info", true);

			// All infos from servers

			for (DbInfo infoServer : infosFromServer) {

				// An info whose object id is already stored locally has been handled by an earlier
				// run and is skipped.
				DbInfo localInfo = new DaoQuery(context, Dao.BASE_VERSION).getInfoByObjectId(
						infoServer.getObject_id());

				// if infos from server already created do nothing
				if (localInfo != null) {
					Log.d(TAG,
							"infos already created " + localInfo.getObject_id());
					continue;
				}

				// create notification for the new servers infos.
				Log.d(TAG, "no found info >> CREATE notification "
						+ infoServer.getObject_id());
				createNotification(infoServer, intent);

			}

			// A single sound follows the whole batch.
			playNotification();
		}

		/**
		 * Play default notification sound
		 */
		private void playNotification() {
			if (cmpNotify > 0 && Preferences.getNotifyTypeNotification(context)) {
				Uri uri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(
						context.getApplicationContext(), uri);
				r.play();
			}
		}

		/**
		 * Create Notification for updating the application
		 * 
		 * @param jsVersion
		 */
		private void createUpdateNotification(JsVersion jsVersion) {

			Log.d(TAG, "createUpdateNotification ");
			DaoQuery dao = new DaoQuery(context, Dao.BASE_VERSION);
			// Once a version is saved, later broadcasts that get the same server code stop here.
			int localCodeVersion = dao.getLastCodeVersion();

			// if it's the same version
			if (localCodeVersion == jsVersion.getCode()) {
				Log.e(TAG, "Update Notification already created");
				return;
			}
			
			// Create notification for the version 
			long idNotify = jsVersion.getId();
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			String from = context.getString(R.string.new_version_available);
			String message = context.getString(R.string.app_name);
			from = Text.asciiToString(from);
			message = Text.asciiToString(message);

			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id="
							+ "com.dranezo.marseilletransport"));
			// The activity is started from a receiver context, so it needs a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			PendingIntent contentIntent = PendingIntent.getActivity(context,
					(int) idNotify, intent, 0);

			Notification notif = new Notification(R.drawable.ic_launcher,
					message, System.currentTimeMillis());

			notif.setLatestEventInfo(context, from, message, contentIntent);
			notif.flags |= Notification.FLAG_AUTO_CANCEL;
			nm.notify((int) idNotify, notif);

			cmpNotify++;
			Log.d(TAG, "prepare to Save the new version ");
			DbVersion dbVersion = new DbVersion(jsVersion);
			// If saving fails, the check above will not match next time, and the notice is posted
			// again.
			try {
				dao.save(dbVersion);
				Log.d(TAG, "new Version saved " + dbVersion.toString());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dao.close();
			}
			playNotification();
		}

		/**
		 * 
		 * @param infoServer
		 * @param intent
		 * @return SUCCESS, or FAILED if an error occurred
		 */
		private int createNotification(DbInfo infoServer, Intent intent) {
			// check if the infos Type notification si allowed
			boolean notify = false;
			// Starts true, so an info passes when the preferred-line filter is off, when it has no
			// line or when there are no favourites.
			boolean isPreferred = true;

			// A null sync_id marks a traffic info, a positive one a users' info, and 0 a message.
			// Each type is allowed by its own preference; a negative sync_id is never notified.
			if (infoServer.getSync_id() == null
					&& Preferences.getNotifyInfosTrafic(context)) {
				notify = true;
			} else if (infoServer.getSync_id() != null
					&& infoServer.getSync_id() > 0
					&& Preferences.getNotifyInfosUsers(context)) {
				notify = true;
			} else if (infoServer.getSync_id() != null
					&& infoServer.getSync_id() == 0
					&& Preferences.getNotifyMessage(context)) {
				notify = true;
			}
			DaoQuery dao = new DaoQuery(context, Dao.BASE_VERSION);

			try {
				// check if is a preference notification
				if (Preferences.getNotifyPreference(context)) {
					if (infoServer.getSync_data1() != null) {

						// Check if the line is preferred
						List<DbRtmLine> lines = dao.getFavoritesLines();
						for (DbRtmLine line : lines) {
							String line_preferred = line.getLine_id() + "";
							if (line_preferred == null || !infoServer

							.getSync_data1().equals(line_preferred)) {
								isPreferred = false;
								continue;
							}

							isPreferred = true;
							// Save the info locally
							dao.save(infoServer);

							Log.e(TAG, "infoServer saved >> isPreferred "
									+ infoServer.getContent());
							break;
						}
					}
				}

				// Id notification
				String s = infoServer.getSync_id() + infoServer.getSync_data1()
						+ infoServer.getSync_data2();
				long idNotify;
				try {
					idNotify = Integer.parseInt(s);
				} catch (Exception e) {
					Log.d(TAG, "error parse notification Id " + e.getMessage());
					if (infoServer.getSync_id() != null
							&& infoServer.getDate() != null) {
						idNotify = infoServer.getDate();

					} else {
						idNotify = new Random().nextInt() * -1;
					}
				}
				Log.d(TAG, "notifiesIds centent " + notifiesIds);

				// Filtered or duplicate infos still return SUCCESS; the return value is not used
				// by the caller.
				if (!notify || !isPreferred || notifiesIds.contains(idNotify)) {
					return SUCCESS;
				}

				Log.d(TAG, "createNotification ");

				NotificationManager nm = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				String from = infoServer.getContent();
				String message;
				// Ids below 9, including 0, use the label for that id; other infos use their own
				// label.
				if (infoServer.getSync_id() != null
						&& infoServer.getSync_id() < 9) {
					message = DbInfo.getLabel(context,
							infoServer.getSync_id());
				} else {
					message = infoServer.getLabel();
				}

				// Only users' infos and messages with a line get the line's wording; a traffic
				// info (null sync_id) keeps its content and label, with or without a line.
				if (infoServer.getSync_data1() != null && infoServer.getSync_id() != null) {
					// For a message, the title becomes the label plus the uppercased user name,
					// and the body becomes the content with &nbsp; removed.
					if (infoServer.getSync_id() == 0) {
						from = message + ": "
								+ infoServer.getUser_name().toUpperCase();
						message = infoServer.getContent().replace("&nbsp;", "");
					} else {

						// Get the line label [line_id]
						RtmLine rtmLine = RtmLine.getRtmLine(Integer.parseInt(infoServer
								.getSync_data1()));

						// check if the infos has a known line
						if (rtmLine != null && rtmLine.getLine_name() != null
								&& rtmLine.getLine_short_name() != null) {
							SimpleDateFormat formatterHour = new SimpleDateFormat(
									"HH'h'mm");
							// For example, " [42] Label (go)" when sync_data2 is "1", and the back
							// wording otherwise. The body reads like "08h30 - Line name". An
							// unknown line keeps the earlier title and body.
							from = " [" + rtmLine.getLine_short_name() + "] "
									+ message
									+ " ("
									+ (infoServer.getSync_data2().equals("1") ? context
											.getString(R.string.go) : context
											.getString(R.string.back)) + ")";
							message = formatterHour.format(new Date(infoServer
									.getDate()))
									+ " - "
									+ Text.capitalize(rtmLine.getLine_name()
											.toLowerCase());
						}
					}
				}
				from = Text.asciiToString(from);
				message = Text.asciiToString(message);
				// The id is recorded only when a notification is about to be posted, so later
				// infos with the same id are skipped.
				notifiesIds.add(idNotify);

				intent.putExtra("alert_id", idNotify);
				intent.putExtra("loadId", loadId);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				PendingIntent contentIntent = PendingIntent.getActivity(
						context, (int) idNotify, intent, 0);

				Notification notif = new Notification(
						R.drawable.ic_launcher, message,
						System.currentTimeMillis());

				notif.setLatestEventInfo(context, from, message,
						contentIntent);
				notif.flags |= Notification.FLAG_AUTO_CANCEL;

				nm.notify((int) idNotify, notif);
				cmpNotify++;
				// Storing the info lets the object-id lookup in later runs find it, which stops
				// repeat notifications.
				dao.saveorupdate(infoServer);

			} catch (Exception e) {
				e.printStackTrace();
				return FAILED;
			} finally {
				if (dao != null) {
					dao.close();
				}
			}
			return SUCCESS;
		}
	}
}
