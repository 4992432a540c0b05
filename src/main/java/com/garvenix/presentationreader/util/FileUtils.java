/*
 * Finds the extension by the last dot, so "deck.v2.pdf" gives ".pdf".
 */
package com.garvenix.presentationreader.util;

public class FileUtils {

	/**
	 * Returns the extension with its dot (".pdf"), or "" when the name has none.
	 */
	public static String getExtension(String filename) {
		int indexOfDot = filename.lastIndexOf(".");
		if (indexOfDot < 0) return "";
		return filename.substring(indexOfDot);
	}
}
