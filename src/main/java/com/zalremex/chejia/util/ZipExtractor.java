/*
 * Extracts a zip file into one flat directory, creating that directory first. Only the part of
 * each entry name after its last "/" is kept. For example, "logos/a.png" is written as
 * destDirectory/a.png, and files with the same base name overwrite one another in entry order.
 */
package com.zalremex.chejia.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
	public static void unzip(String zipFilePath, String destDirectory)
			throws IOException {
		File destDir = new File(destDirectory);
		destDir.mkdirs();
		ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(
				new FileInputStream(zipFilePath)));
		try {
		ZipEntry entry = zipIn.getNextEntry();
		// iterates over entries in the zip file
		while (entry != null) {
			// A directory entry such as "logos/" leaves an empty child name. Its path is then
			// destDirectory itself, which already exists.
			String filePath = destDirectory + "/";
			String newChildPath = entry.getName();
			int pos = newChildPath.lastIndexOf("/");
			if (pos != -1) {
				newChildPath = newChildPath.substring(pos + 1);
			}
			filePath += newChildPath;
			File newFile = new File(filePath);
			if (!entry.isDirectory()) {
				// if the entry is a file, extracts it
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(newFile));
				try {
				byte[] bytesIn = new byte[1024];
				int read = 0;
				// zipIn.read returns -1 at the end of the current entry, not of the archive, so
				// this copies exactly one file.
				while ((read = zipIn.read(bytesIn)) != -1) {
					bos.write(bytesIn, 0, read);
				}
				} finally {
					bos.close();
				}
			} else {
				// if the entry is a directory, make the directory
				newFile.mkdir();
			}
			// Closing the entry before getNextEntry positions the stream on the next header.
			zipIn.closeEntry();
			entry = zipIn.getNextEntry();
		}
		} finally {
			zipIn.close();
		}
	}
}
