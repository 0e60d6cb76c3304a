package com.priritro.mydrawuguesspaire;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Copies the stream into the file and closes both. Returns true when the copy was made.
	 */
	public static boolean copyFileStream(InputStream in, File outFile) {
		try {
			OutputStream out = new FileOutputStream(outFile);
			byte[] buffer = new byte[8192];
			int length;
			try {
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Copies one file to another. Returns false when the source is missing or cannot be read.
	 */
	public static boolean copyFile(File inFile, File outFile) {
		if (!inFile.exists())
			return false;
		try {
			return copyFileStream(new FileInputStream(inFile), outFile);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
