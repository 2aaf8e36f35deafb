/*
 * Packs files into one zip file, each as an uncompressed-name entry read in 8 KB chunks.
 */
package com.ixraro.isdk.mbi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressUtils {

	/**
	 * 将文件列表压缩到zipFile，每个文件以文件名作为条目名
	 */
	public static void zipFiles(List<File> files, File zipFile) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			byte[] buffer = new byte[8192];
			for (File file : files) {
				// Entries keep only the file name, so two files with one name from different
				// folders make ZipOutputStream throw a duplicate-entry ZipException.
				zos.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					int len;
					while ((len = in.read(buffer)) > 0) {
						zos.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				zos.closeEntry();
			}
		} finally {
			// Closing writes the zip's central directory; when a step fails, the partly written
			// zip stays on disk.
			zos.close();
		}
	}
}
