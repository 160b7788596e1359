package de.daltalia.abstracttools;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Helpers for strings made of fields. Separators are taken as literal text, never as a regular
 * expression, and results are not trimmed.
 */
public class StringUtils {
	/**
	 * Returns the text before the first sep, or all of s when it holds no sep.
	 */
	public static String getNextField(String s, String sep) {
		int i = s.indexOf(sep);
		if (i < 0) return s; else return s.substring(0, i);
	}

	/**
	 * Returns the text after the first sep, or "" when s holds no sep.
	 */
	public static String eatNextField(String s, String sep) {
		int i = s.indexOf(sep);
		if (i < 0) return ""; else return s.substring(i + sep.length());
	}

	/**
	 * Returns field number n, counting from 1, or "" when s has fewer fields.
	 */
	public static String getEntry(String s, int n, String sep) {
		for (int i = 1; i < n; i++) {
			if (s.indexOf(sep) < 0) return "";
			s = eatNextField(s, sep);
		}
		return getNextField(s, sep);
	}

	/**
	 * Counts the non-overlapping occurrences of sub in s.
	 */
	public static int countAppearances(String s, String sub) {
		int count = 0;
		for (int i = s.indexOf(sub); i >= 0 && sub.length() > 0; i = s.indexOf(sub, i + sub.length()))
			count++;
		return count;
	}

	public static String getSpaces(int n) {
		return " ".repeat(Math.max(0, n));
	}

	/**
	 * Pads s with spaces on the right up to len characters.
	 */
	public static String padToLength(String s, int len) {
		return s + getSpaces(len - s.length());
	}

	/**
	 * Reads a whole file into one String; Windows line ends become "\n".
	 */
	public static String readFileString(String fileName) throws IOException {
		return new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8).replace("\r\n", "\n");
	}
}
