package com.dranezo.marseilletransportlib.tools;

/**
 * Text helpers: initials in upper case for display, and the HTML entities used for the text sent
 * to the server and read back for notifications.
 */
public class Text {

	/**
	 * Upper-cases the first letter of each word, e.g. "la rose - castellane" becomes
	 * "La Rose - Castellane".
	 */
	public static String capitalize(String text) {
		if (text == null)
			return null;
		StringBuilder result = new StringBuilder(text.length());
		boolean wordStart = true;
		for (char c : text.toCharArray()) {
			result.append(wordStart ? Character.toUpperCase(c) : c);
			wordStart = Character.isWhitespace(c);
		}
		return result.toString();
	}

	/**
	 * Escapes the HTML special characters and writes every character outside ASCII as a
	 * numeric entity, e.g. "Arrêt <A>" becomes "Arr&#234;t &lt;A&gt;".
	 */
	public static String stringToHTML(String text) {
		StringBuilder result = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': result.append("&amp;"); break;
			case '<': result.append("&lt;"); break;
			case '>': result.append("&gt;"); break;
			case '"': result.append("&quot;"); break;
			default:
				if (c > 127)
					result.append("&#").append((int) c).append(';');
				else
					result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * Turns the entities written by stringToHTML back into characters.
	 */
	public static String asciiToString(String text) {
		StringBuilder result = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			int end = text.indexOf(';', i);
			String entity = text.charAt(i) == '&' && end > i ? text.substring(i + 1, end) : "";
			Character c = null;
			if (entity.equals("amp")) c = '&';
			else if (entity.equals("lt")) c = '<';
			else if (entity.equals("gt")) c = '>';
			else if (entity.equals("quot")) c = '"';
			else if (entity.matches("#[0-9]{1,5}")) c = (char) Integer.parseInt(entity.substring(1));
			if (c != null) {
				result.append(c);
				i = end + 1;
			} else {
				result.append(text.charAt(i++));
			}
		}
		return result.toString();
	}
}
