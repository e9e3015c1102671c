/*
 * Maps a file name to a File under the relative folders plugins/MBS/data or plugins/MBS/config.
 */
package com.welnetra.utils;

import java.io.File;

public class MBSPath {

	public static File dataPath(String file) {
		return new File("plugins/MBS/data", file);
	}

	public static File configPath(String file) {
		return new File("plugins/MBS/config", file);
	}
}
