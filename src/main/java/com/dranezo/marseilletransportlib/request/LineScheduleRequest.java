/*
 * Downloads web pages and an RSS feed over HTTP and reads each one fully into a list of lines. It
 * then pulls values out of those lines by matching substrings and markers rather than by parsing
 * the markup. RSS items and traffic alerts become DbInfo objects, a stop point's timetable becomes
 * maps of hours and minutes, and a line's timetable becomes RtmStopPoint objects whose passage
 * times are joined with ';'. getScheduleResponse also writes the rtmLine and hourIndex fields, so
 * the last value it read stays readable through getHourIndex. extractHours splits ';'-joined
 * "hour:minute" strings into one map per passage.
 */
package com.dranezo.marseilletransportlib.request;

import android.net.Uri;
import android.util.Log;

import com.dranezo.marseilletransportlib.Constants;
import com.dranezo.marseilletransportlib.daoobject.DbInfo;
import com.dranezo.marseilletransportlib.simpleobject.RtmLine;
import com.dranezo.marseilletransportlib.simpleobject.RtmStopPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Classe de sollicitation des horaires de passages pour une ligne donnée au sein du réseau de bus. <p/>
 *
 * L'url sollicitée est http://www.rtm.fr/guide-voyageur/se-deplacer/horaires/horaires?ligID=XXX&ligSens=X&date=dd/mm/yyyy&hour=X&hIndex=X
 * <dl>
 * <dt>ligID</dt><dd> Correspond à l'ID de la ligne</dd>
 * <dt>ligSens</dt><dd>Sens de circulation de la ligne</dd>
 * <dt>date</dt><dd>Jour de la réquete.</dd>
 * <dt>hour</dt><dd>Hure de la réquete</dd>
 * <dt>hIndex</dt><dd>Index horaire</dd>
 * </dl>
 *
 * <br><b>ENG</b> <br>
 * The url called is http://www.rtm.fr/guide-voyageur/se-deplacer/horaires/horaires?ligID=XXX&ligSens=X&date=dd/mm/yyyy&hour=X&hIndex=X
 * <dl>
 * <dt>ligID</dt><dd> Correspond à l'ID de la ligne</dd>
 * <dt>ligSens</dt><dd>Asks the direction of the line</dd>
 * <dt>date</dt><dd>format dd/mm/yyyy.</dd>
 * <dt>hour</dt><dd>Asks for the time of the request</dd>
 * <dt>hIndex</dt><dd>Hour index</dd>
 * </dl>
 */

public class LineScheduleRequest {


	/**
	 * Written by getScheduleResponse each time it reads an hIndex value from a link marked
	 * class='tard', and exposed through getHourIndex and setHourIndex.
	 */
	private String hourIndex;
	/**
	 * getScheduleResponse replaces this at each 'introh' heading line and then stores into it the
	 * line id of every stop row that follows.
	 */
	private RtmLine rtmLine;

	private static final String TAG = "LineScheduleRequest";

	/**
	 * @param path url of the RSS feed
	 * @return rss data
	 */

	public List<DbInfo> getInfosRSS(String path) {

		System.out.println("getInfosRSS ");

		// The whole feed is buffered before scanning. A tag is matched only when it opens and
		// closes on the same line, so a value that spans several lines is never picked up.
		try {
			URL url = new URL(path);
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			List<String> lineStream = new ArrayList<String>();
			String inputLine;
			while ((inputLine = in.readLine()) != null)
				lineStream.add(inputLine);
			in.close();

			String title = "";
			String link = "";
			String description = "";
			String pubDate = "";
			String author = "";
			int id = 0;

			DbInfo dbInfo = null;

			List<DbInfo> alerts = new ArrayList<DbInfo>();

			// Each <title> line starts a new DbInfo with a running id counted from 1. The link,
			// description, author and pubDate lines that follow fill in that current item.
			for (String str : lineStream) {
				if (str.contains("<title>") && str.contains("</title>")) {
					id++;
					title = str.replace("<title>", "");
					title = title.replace("</title>", "");

					dbInfo = new DbInfo();
					dbInfo.setId(id);
					dbInfo.setLabel(title);
					System.out.println("getId " + dbInfo.getId());
					System.out.println("getLabel " + dbInfo.getLabel());
					continue;
				}
				if (str.contains("<link>") && str.contains("</link>")) {
					link = str.replace("<link>", "");
					link = link.replace("</link>", "");

					dbInfo.setSync_data1(link);
					// Content is set here and set again by a description line, so when an item has
					// both, the description is the value that remains.
					dbInfo.setContent(link);
					System.out.println("getSync_data1 link " + dbInfo.getSync_data1());
					continue;
				}

				if (str.contains("<description>") && str.contains("</description>")) {
					description = str.replace("<description>", "");
					description = description.replace("</description>", "");
					dbInfo.setSync_data2(description);
					dbInfo.setContent(description);
					System.out.println("getSync_data2 description " + dbInfo.getSync_data2());
					continue;
				}

				if (str.contains("<author>") && str.contains("</author>")) {
					author = str.replace("<author>", "");
					author = author.replace("</author>", "");
					dbInfo.setSync_data3(author);
					System.out.println("getSync_data3 author " + dbInfo.getSync_data3());
					continue;
				}

				if (str.contains("<pubDate>") && str.contains("</pubDate>")) {
					pubDate = str.replace("<pubDate>", "");
					pubDate = pubDate.replace("</pubDate>", "");
					dbInfo.setSync_data4(pubDate);
					System.out.println("getSync_data4 pubDate " + dbInfo.getSync_data4());
					System.out.println("---------------------------------------------------------");
					System.out.println("---------------------------------------------------------");

					// An item is added only at its pubDate line, and only when its author value is
					// non-null.
					if (dbInfo.getSync_data3() != null) {
						alerts.add(dbInfo);
					}
				}
			}

			Log.v(TAG, "alerts size " + alerts.size());

			return alerts;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only when opening or reading the feed throws an IOException.
		return null;
	}

	/**
	 * http://www.rtm.fr/guide-voyageur/se-deplacer/infos-trafic-et-travaux
	 *
	 * @return alerts.
	 */
	public List<DbInfo> getAlerts() {

		System.out.println("getAlert ");

		try {
			String path = "http://www.rtm.fr/guide-voyageur/se-deplacer/infos-trafic-et-travaux?&device=desktop";
			URL url = new URL(path);
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			List<String> lineStream = new ArrayList<String>();
			String inputLine;
			while ((inputLine = in.readLine()) != null)
				lineStream.add(inputLine);
			in.close();

			String title = "";
			int id = 0;
			DbInfo dbInfo = null;

			List<DbInfo> alerts = new ArrayList<DbInfo>();

			boolean has_acc_container = false;
			String acc_container = "";

			// The loop works as a small state machine. An "acc_trigger" line opens a new alert, an
			// "acc_container" line turns on body capture, and a clear="all" line turns capture off
			// and adds the current alert. These checks run in that order on the same line, so the
			// "acc_container" line is itself captured, while a clear="all" line is not.
			for (String str : lineStream) {

				if (str.contains("acc_trigger")) {
					title = "";
					// Counting starts at 1. The count is kept on the DbInfo and logged.
					id++;
					title += str;
					acc_container = "";

					// Every tag is removed, so "<h3 class='x'>Ligne 21</h3>" becomes "Ligne 21".
					title = title.replaceAll("<[^>]*>", "");

					dbInfo = new DbInfo();
					dbInfo.setId(id);
					dbInfo.setLabel(title);
					System.out.println("acc_trigger " + str);
				}

				if (str.contains("acc_container")) {
					has_acc_container = true;
				}

				if (str.contains("clear=\"all\"")) {
					has_acc_container = false;

					if (dbInfo != null && dbInfo.getId() != null) {
						alerts.add(dbInfo);

						System.out.println("alert id " + dbInfo.getId());
						System.out.println("alert title " + dbInfo.getLabel());
						System.out.println("alert contenair " + dbInfo.getContent());

					}
				}

				if (has_acc_container) {
					// Only a fixed set of br, span, td, tr and table tags is removed, trimming
					// after each one. Any other tag stays in the captured text.
					String tmp = str.trim();
					tmp = tmp.replace("<br>", "");
					tmp = tmp.trim();

					tmp = tmp.replace("<span>", "");
					tmp = tmp.trim();

					tmp = tmp.replace("</span>", "");
					tmp = tmp.trim();

					tmp = tmp.replace("<td>", "");
					tmp = tmp.trim();

					tmp = tmp.replace("</td>", "");
					tmp = tmp.trim();

					tmp = tmp.replace("<tr>", "");
					tmp = tmp.trim();

					tmp = tmp.replace("</tr>", "");
					tmp = tmp.trim();

					tmp = tmp.replace("</table>", "");
					tmp = tmp.trim();

					tmp = tmp.replace("<table>", "");
					tmp = tmp.trim();

					tmp = tmp.replace("Je m&inscris et je configure mes alertes", "");
					tmp = tmp.trim();
					// cut the subscription prompt and what follows it
					try {
						if (tmp.contains("inscris et je configure mes alertes")) {
							// The cut point is placed 9 characters before the phrase. If the
							// phrase starts within the first 9 characters, substring throws, the
							// catch logs the error, and tmp keeps the whole line.
							int end = tmp.indexOf("inscris et je configure mes alertes") - 9;
							tmp = tmp.substring(0, end);
							tmp = tmp.trim();
						}
					} catch (Exception ex) {
						Log.e(TAG, "error substring " + ex.getMessage());
					}

					// Pieces are joined with no separator, and the text gathered so far is written
					// back to the current alert on every captured line. The buffer is cleared only
					// when a new acc_trigger line arrives.
					acc_container += tmp.trim();

					dbInfo.setContent(acc_container);

				}
			}
			return alerts;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only on an IOException.
		return null;
	}

	/**
	 * @param stopPointId   l'identifiant de l'arrêt de ligne.
	 * @param ligID         le numéro de la ligne de bus.
	 * @param directionId   le sens de circulation sur la ligne.
	 * @param date          jour à traiter
	 * @param stoppointname nom de l'arrêt
	 * @return schedules
	 */
	public List<HashMap<String, String>> getScheduleStopPoint(int stopPointId, String ligID, int directionId, Date date, String stoppointname) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyy");
		System.out.println("getScheduleStopPoint");

		// The date's hour of day (0–23) indexes Constants.HOURS, so that array needs an entry for
		// each hour. Uri.encode percent-encodes the stop name before it goes into the query.
		String hTime = Constants.HOURS[date.getHours()];
		String path = "http://www.rtm.fr/horaires-mon-point-darret" +
				"?stopPointID=" + stopPointId +
				"&lineID=" + ligID +
				"&date=" + formatter.format(date.getTime()) +
				"&directionId=" + directionId +
				"&htime=" + hTime +
				"&stoppointname=" + Uri.encode(stoppointname);
		System.out.println("path dinamic " + path);

		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(path);
			urlConnection = (HttpURLConnection) url.openConnection();
			// A browser-like User-Agent header is sent with the request.
			urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
			BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			List<String> lineStream = new ArrayList<>();
			String inputLine;
			while ((inputLine = in.readLine()) != null)
				lineStream.add(inputLine);
			in.close();

			// hIndex collects the hour numbers found in the header row, in column order. iHour
			// then pairs each later table row with the next hour in that list.
			List<Integer> hIndex = new ArrayList<>();
			HashMap<String, String> mapSchedules;
			List<HashMap<String, String>> schedules = new ArrayList<>();
			int posStart = 0;
			String times;
			String minutes;
			String hour;

			int iHour = 0;

			for (String str : lineStream) {
				times = "";

				// After the tags are stripped and spaces removed, each header cell ends with ';'.
				// For example, "<td>6h</td><td>7h</td>" becomes "6h;7h;", and getTimeNumber turns
				// the two cells into 6 and 7.
				if (str.contains("class=\"head\"")) { //"<tr class=\"head\">" == \"head\"
					System.out.println("class=\"head\"");

					String tmp;
					int startTmp;
					startTmp = str.indexOf("<td>");

					tmp = str.substring(startTmp);
					tmp = tmp.replace("<td>", "");
					tmp = tmp.replace("</td>", ";");
					tmp = tmp.replace("<tr>", "");
					tmp = tmp.replace("</tr>", "");
					tmp = tmp.replace(" ", "");

					for (int i = 0; i < tmp.length(); i++) {
						if (tmp.charAt(i) == ';') {
							hour = tmp.substring(posStart, i);
							if (!hour.equals("")) {
								try {
									Integer iTmp = getTimeNumber(hour);
									if (iTmp != null) {
										hIndex.add(iTmp);
										// posStart advances only when a number was read. A cell
										// with no digits therefore stays joined to the next one:
										// "x;7h;" gives the segment "x;7h", which getTimeNumber
										// reads as 7.
										posStart = i + 1;
									}
								} catch (NumberFormatException n) {
									n.printStackTrace();
								}
							}
						}
					}
				}
				// schedule table line: cells separated by ';' once the tags are stripped
				if (str.contains("id=\"horairetbl3\"")) {
					System.out.println("class=\"horairetbl3\"");

					// For a filled row, the trailing ';' is dropped, so "05;25;45;" becomes
					// "05;25;45". With hour 6, times becomes "6:05;6:25;6:45;".
					if (str.contains("<tr><td>")) {

						String tmp;
						int startTmp;
						startTmp = str.indexOf("<tr><td>");

						str = str.substring(startTmp);
						tmp = str.replace("<td>", "");
						tmp = tmp.replace("</td>", ";");
						tmp = tmp.replace("<tr>", "");
						tmp = tmp.replace("</tr>", "");
						tmp = tmp.replace("</table>", "");
						tmp = tmp.replace("<table>", "");
						tmp = tmp.replaceAll("\t", "");

						if (tmp.charAt(tmp.length() - 1) == ';') {
							tmp = tmp.substring(0, tmp.length() - 1);
						}

						mapSchedules = new HashMap<>();

						// hIndex.get throws IndexOutOfBoundsException when there are more table
						// rows than header hours. The catch below then makes the method return
						// null.
						System.out.println("hIndex.get(iHour) " + String.valueOf(hIndex.get(iHour)));

						mapSchedules.put("hIndex", "" + String.valueOf(hIndex.get(iHour)));
						mapSchedules.put("minutes", tmp);
						mapSchedules.put("schedules", hIndex.get(iHour) + ";" + tmp);

						String chaine = mapSchedules.get("minutes");
						for (String minutess : chaine.split(";")) {
							minutes = minutess;
							times += hIndex.get(iHour) + ":" + minutes + ";";
						}
						mapSchedules.put("times", times);
						schedules.add(mapSchedules);
					} else {

						// A row with no cells gets empty minutes. Splitting "" gives one empty
						// element, so for hour 6 the times value is "6:;".
						mapSchedules = new HashMap<>();

						System.out.println("hIndex.get(iHour) " + String.valueOf(hIndex.get(iHour)));

						mapSchedules.put("hIndex", "" + String.valueOf(hIndex.get(iHour)));
						mapSchedules.put("minutes", "");
						mapSchedules.put("schedules", String.valueOf(hIndex.get(iHour)) + ";");

						String chaine = mapSchedules.get("minutes");
						for (String minutess : chaine.split(";")) {
							minutes = minutess;
							times += hIndex.get(iHour) + ":" + minutes + ";";
						}
						mapSchedules.put("times", times);
						schedules.add(mapSchedules);
					}
					// iHour advances for every table line, whether filled or empty, which keeps
					// rows lined up with the header hours.
					iHour++;
				}
			}
			return schedules;

		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (IOException ioException) {
			ioException.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		// Reached after either caught exception. The connection is closed in the finally block in
		// every case.
		return null;
	}


	/**
	 * @param line   le numéro de la ligne de bus.
	 * @param sens   le sens de circulation sur la ligne.
	 * @param date   jour à traiter
	 * @param hIndex index horaire de départ
	 * @return stopDates
	 */
	public List<RtmStopPoint> getScheduleResponse(String line, int sens, Date date, int hIndex) throws IOException {
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyy");
		System.out.println("getScheduleResponse date.getHours() >>> " + date.getHours());
		System.out.println("getScheduleResponse hIndex >>> " + hIndex);
		// The hour of day (0–23) indexes Constants.HOURS. The hIndex argument is sent unchanged as
		// the starting hour index.
		String hour = Constants.HOURS[date.getHours()];
		System.out.println("getScheduleResponse hour >>> " + hour);
		String path = "http://www.rtm.fr/guide-voyageur/se-deplacer/horaires/horaires?" +
				"ligID=" + line +
				"&ligSens=" + sens +
				"&date=" + formatter.format(date.getTime()) +
				"&hour=" + hour +
				"&hIndex=" + hIndex;
		System.out.println(path);
		HttpURLConnection urlConnection = null;

		try {
			URL url = new URL(path);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
			BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			List<String> stopPointsAsList = new ArrayList<>();
			String inputLine;
			while ((inputLine = in.readLine()) != null)
				stopPointsAsList.add(inputLine);
			in.close();

			RtmStopPoint rtmStopPoint = null;

			List<RtmStopPoint> rtmStopPoints = new ArrayList<>();

			// Parsing state for the scan below. Each "lineID=" row opens a new stop point and
			// resets the collected passages. A "directionId=" line turns collection on, and each
			// later "<td>" line without "lineID=" adds one passage.
			boolean is_TimeOfPassage = false;

			int start;
			int end;

			String TimeOfPassage = "";

			int count_passage = hIndex;
			String passage_id = "";

			for (String str : stopPointsAsList) {

				if (is_TimeOfPassage) {
					// This block runs before the directionId check further down, so the line that
					// turns collection on is not itself read as a passage.
					if (!str.contains("lineID=") && str.contains("<td>")) {
						String tmp;
						int startTmp;
						startTmp = str.lastIndexOf("<td>");
						String strToEdit = str.substring(startTmp);
						tmp = strToEdit;
						// start is 4, the length of "<td>". The last cell's text is taken up to
						// its "</td>": "<td>07:15</td>" adds "07:15;", while an empty cell adds
						// "#;".
						start = "<td>".indexOf(">") + 1;
						end = strToEdit.indexOf("</td>");
						TimeOfPassage += (tmp.substring(start, end).equals("")) ? "#" + ";" : tmp.substring(start, end) + ";";
						System.out.println("TimeOfPassage >> " + TimeOfPassage);
						rtmStopPoint.setDates_stored(TimeOfPassage);
						//passage_id
						passage_id += count_passage + ";";
						rtmStopPoint.setPassage_id(passage_id);
						System.out.println("passage_id " + rtmStopPoint.getPassage_id());
						count_passage++;
					}
				}

				if (str.contains("<div class='introh'>")) {//"<br/><div class='introh'><strong>CITADELLE ↦ RENDEZ-VOUS D'AFFAIRES</strong><br/>"
					rtmLine = new RtmLine();
					System.out.println("new RtmLine()");
					int startTmp = str.lastIndexOf("<div class='introh'>");
					String line_namestr = str.substring(startTmp);
					String line_name = line_namestr;
					// The name starts just after the div marker and ends before "</strong><br/>".
					start = "<div class='introh'>".indexOf(">") + 1;
					end = line_namestr.indexOf("</strong><br/>");
					line_name = line_namestr.substring(start, end);  //CITADELLE ↦ RENDEZ-VOUS D'AFFAIRES
					rtmLine.setLine_name(line_name);
				}

				if (str.contains("lineID=")) {//"<tr class='points'><td class='uu1'><div.."
					System.out.println("------------------------------------------------------------");
					System.out.println("------------------------------------------------------------");
					// A stop point is stored only when the next "lineID=" row starts. The last one
					// is handled after the loop.
					if (rtmStopPoint != null) {
						rtmStopPoints.add(rtmStopPoint);
					}
					rtmStopPoint = new RtmStopPoint();

					is_TimeOfPassage = false;
					TimeOfPassage = "";

					count_passage = hIndex;
					passage_id = "";

					System.out.println("new RtmStopPoint()");
					int startTmp = str.lastIndexOf("lineID=");
					String tmp = str.substring(startTmp);
					start = "lineID=".indexOf("=") + 1;
					end = tmp.indexOf("&");
					System.out.println("lineID >> " + tmp.substring(start, end));
					String line_id = tmp.substring(start, end);
					// Integer.parseInt throws NumberFormatException on a non-numeric id, and
					// nothing in this method catches it.
					rtmLine.setLine_id(Integer.parseInt(line_id));
					rtmStopPoint.setLine_id(line_id);
				}

				if (str.contains("hIndex=")) {//rtmStopPoint.setH_index()
					int startTmp = str.lastIndexOf("hIndex=");
					String tmp = str.substring(startTmp);
					System.out.println("tmp " + tmp);
					// Only hIndex links that also carry class='tard' are read. The value runs from
					// after "=" to the next quote, so "hIndex=12' class='tard'>" gives "12".
					if (tmp.contains("'") && tmp.contains("class='tard'")) {//class='tard'&gt;xx
						start = "hIndex=".indexOf("=") + 1;
						end = tmp.indexOf("'");
						hourIndex = tmp.substring(start, end); //row This may break the code if index is separated by space
						System.out.println("start " + start);
						System.out.println("end " + end);
						System.out.println("hIndex >>** " + tmp.substring(start, end));

						if (rtmStopPoint != null) {
							rtmStopPoint.setH_index(Integer.parseInt(hourIndex));
						}
					}
				}

				if (str.contains("stopPointID=")) {
					int startTmp = str.lastIndexOf("stopPointID=");
					String tmp = str.substring(startTmp);
					start = "stopPointID=".indexOf("=") + 1;
					// The id runs from after "=" to the next '&', for example "stopPointID=1234&"
					// gives 1234.
					end = tmp.indexOf("&");
					String stopPointID = tmp.substring(start, end); //row
					System.out.println("stopPointID >> " + tmp.substring(start, end));
					rtmStopPoint.setStation_id(Integer.parseInt(stopPointID));
				}

				if (str.contains("stoppointname=")) { //&stoppointname=LE+GR%C3%89DO'>
					int startTmp = str.lastIndexOf("stoppointname=");
					String tmp = str.substring(startTmp);
					start = "stoppointname=".indexOf("=") + 1;
					end = tmp.indexOf("'>");
					// URL decoding turns '+' into a space and reads the percent escapes as UTF-8
					// bytes.
					String stopPointName = URLDecoder.decode(tmp.substring(start, end), "UTF-8"); //row
					System.out.println("stopPointName >> " + tmp.substring(start, end));
					rtmStopPoint.setStation_name(stopPointName);
				}

				if (str.contains("directionId=")) { //&directionId=0&htime=13&s
					is_TimeOfPassage = true;
					int startTmp = str.lastIndexOf("directionId=");
					String tmp = str.substring(startTmp);
					start = "directionId=".indexOf("=") + 1;
					end = tmp.indexOf("&");
					String directionId = tmp.substring(start, end); //row
					System.out.println("directionId >> " + tmp.substring(start, end));
					rtmStopPoint.setDirection_id(Integer.parseInt(directionId));
				}
			}

			// Unlike the earlier stop points, which are stored at each new row, the final one is
			// kept only if it has a station name.
			if (rtmStopPoint != null && rtmStopPoint.getStation_name() != null) {
				rtmStopPoints.add(rtmStopPoint);
			}

			return rtmStopPoints;
		} catch (UnknownHostException e) {
			// UnknownHostException is passed on to the caller. Any other IOException is printed,
			// and the method returns null.
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}

	/**
	 * @param times passages separated by ';', each as hour:minute
	 * @return one map per passage with hour, minute, index and indexMax.
	 */
	public List<HashMap<String, String>> extractHours(String times) {
		// The positions of all ';' characters are recorded, and each segment before a ';' is one
		// passage. Any text after the last ';' is ignored.
		int indexPassage = occurencesOf(times, ";");
		int[] indexPositions = new int[indexPassage];
		int position = 0;
		for (int i = 0; i < times.length(); i++) {
			if (times.charAt(i) == ';') {
				indexPositions[position] = i;
				System.out.println("indexPositions > " + indexPositions[position]);
				position++;
			}
		}

		int startPosition = 0;
		HashMap<String, String> hour;
		List<HashMap<String, String>> listHours = new ArrayList<>();
		int indexPosition = 0;
		for (int posVirgule : indexPositions) {
			String hhmm = times.substring(startPosition, posVirgule);
			// Segments longer than 4 characters are split at ':'. Shorter ones, such as "#" or
			// "6:05", are stored as "#". For example, "06:05;#;" gives {06, 05, index 0} and {#,
			// #, index 1}, both with indexMax 2.
			if (hhmm.length() > 4) {
				int posDPoint = hhmm.indexOf(":");
				String hh = hhmm.substring(0, posDPoint);
				String mm = hhmm.substring(posDPoint + 1);
				hour = new HashMap<>();
				hour.put("hour", hh + "");
				hour.put("minute", mm + "");
			} else {
				hour = new HashMap<>();
				hour.put("hour", "#");
				hour.put("minute", "#");
			}

			hour.put("index", indexPosition + "");
			// indexMax is the number of ';' characters and is the same on every map.
			hour.put("indexMax", indexPassage + "");

			listHours.add(hour);
			startPosition = posVirgule + 1;
			indexPosition++;
		}
		return listHours;
	}

	/**
	 * @param times passages separated by ';', each as hour:minute
	 * @param index index of the wanted passage
	 * @return list of schedules for a specific index.
	 */
	public List<HashMap<String, String>> extractHours(String times, String index) {
		List<HashMap<String, String>> listHours = new ArrayList<>();
		// Matches the string index exactly, so "1" selects only the second passage. An index out
		// of range gives an empty list.
		for (HashMap<String, String> hashMap : extractHours(times)) {
			if (hashMap.get("index").equals(index))
				listHours.add(hashMap);
		}
		return listHours;
	}

	/**
	 * Nombre d'occurences de subItem dans source
	 *
	 * @param source
	 * @param subItem
	 * @return Integer
	 */
	private static int occurencesOf(String source, String subItem) {
		String pattern = subItem;
		int index = source.indexOf(pattern);
		int count = 0;
		while (index >= 0) {
			++count;
			// The search resumes one character after each hit, so overlapping matches are counted.
			// For a one-character pattern such as ";", this is the plain count.
			index = source.indexOf(pattern, index + 1);
		}
		return count;
	}

	public String getHourIndex() {
		return hourIndex;
	}

	public void setHourIndex(String hourIndex) {
		this.hourIndex = hourIndex;
	}

	/**
	 * Keeps only the digits of the string and returns at most the last two of them as a number.
	 *
	 * @param chaineContainsTime
	 * @return timeNumber, or null when no number can be read
	 */
	private static Integer getTimeNumber(String chaineContainsTime) {
		String sNumber = "";
		String t;
		Integer integer;
		int asciiValue;
		// A one-character string's hashCode equals its char value, so 48–57 keeps only the digits
		// '0' to '9'.
		for (int j = 0; j < chaineContainsTime.length(); j++) {
			t = chaineContainsTime.charAt(j) + "";
			//m string to int ascii code
			asciiValue = t.hashCode();
			if (asciiValue >= 48 && asciiValue <= 57) {
				sNumber += t;
			} else {
				t.replace(t, "");
			}
		}
		// Only the last two digits are kept, so "10h30" gives "1030", then "30", which parses to
		// 30.
		if (sNumber.length() > 2) {
			sNumber = sNumber.substring(sNumber.length() - 2, sNumber.length());
		}

		// If no digits were found, parsing "" throws, and the method returns null.
		// getScheduleStopPoint then skips that header cell.
		try {
			integer = Integer.parseInt(sNumber);
		} catch (Exception e) {
			e.printStackTrace();
			integer = null;
		}

		return integer;

	}

}
