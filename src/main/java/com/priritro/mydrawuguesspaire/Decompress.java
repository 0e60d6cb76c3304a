/*
 * Keeps the zip path and the target folder, and unzip streams each entry into a file named by
 * joining the two. Directory entries become folders, and file entries are copied 8 KB at a time.
 * An IOException ends the extraction at that entry and is only printed, so the caller gets no sign
 * of it.
 */
package com.priritro.mydrawuguesspaire;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip into a folder; the folder path ends with its separator.
 */
public class Decompress {
	private String zipFile;
	private String location;

	public Decompress(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public void unzip() {
		try {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry ze;
			while ((ze = zin.getNextEntry()) != null) {
				// This is plain concatenation, so "/x/" + "a.db" gives /x/a.db. A file entry needs
				// its folder to exist already.
				File outFile = new File(location + ze.getName());
				if (ze.isDirectory()) {
					outFile.mkdirs();
				} else {
					FileOutputStream fout = new FileOutputStream(outFile);
					byte[] buffer = new byte[8192];
					int length;
					// read returns -1 at the end of the current entry, so this loop copies one
					// entry, not the whole stream.
					while ((length = zin.read(buffer)) > 0) {
						fout.write(buffer, 0, length);
					}
					fout.close();
				}
				// closeEntry moves the stream to the next entry's header.
				zin.closeEntry();
			}
			zin.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
