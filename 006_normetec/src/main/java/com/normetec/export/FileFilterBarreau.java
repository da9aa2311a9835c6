/*
 * Filters file names with a regular expression, for use with File.list or File.listFiles: accept
 * checks the whole name against the pattern given at construction and logs whether the file was
 * kept. The main method runs the same test once on a sample name.
 */
package com.normetec.export;

import com.normetec.prismcentral.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class FileFilterBarreau implements FilenameFilter {
	private static Logger log = Logger.getLogger("exportVH");

	private String regex;
	private Pattern pattern;

	/**
	 * Compiling here makes an invalid pattern throw PatternSyntaxException when the filter is
	 * built, not on the first accept call.
	 */
	public FileFilterBarreau(String regex) {
		this.regex = regex;
		pattern = Pattern.compile(regex);
	}

	@Override
	public boolean accept(File dir, String name) {
		Log.debug("regex: " + regex);

		// Pattern.matches needs the entire name to match, not just a substring, and dir plays no
		// part; the sample in main, totoa_jkj.xml against .*.xml, is accepted.
		boolean accepte = Pattern.matches(regex, name);

		log.debug("Fichier " + name + (accepte ? " accepté" : " rejeté"));

		return accepte;
	}

	public static void main(String[] args) {
		String regex = ".*.xml";
		String name = "totoa_jkj.xml";
		boolean accepte = Pattern.matches(regex, name);
		System.out.println("Fichier " + name + (accepte ? " accepté" : " rejeté"));
	}
}
