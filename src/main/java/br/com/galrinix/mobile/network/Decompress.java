/*
 * Reads the zip at zipFile entry by entry and writes each entry under location, keeping the
 * entry's relative path. Nothing happens until unzip is called. Any read or write failure surfaces
 * as an IOException.
 */
package br.com.galrinix.mobile.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a zip file into a folder, making its subfolders.
 */
public class Decompress {
	private String zipFile;
	private String location;

	public Decompress(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public void unzip() throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		byte[] buffer = new byte[1024];
		ZipEntry ze;
		while ((ze = zin.getNextEntry()) != null) {
			File f = new File(location, ze.getName());
			if (ze.isDirectory()) {
				f.mkdirs();
				continue;
			}
			// Creates the file's parent folders, because a folder's own entry may come later in
			// the zip or be missing altogether.
			f.getParentFile().mkdirs();
			FileOutputStream fout = new FileOutputStream(f);
			int n;
			// Copies in 1 KB chunks. read returns -1 at the end of the current entry, not at the
			// end of the whole zip, so the outer loop moves on to the next entry.
			while ((n = zin.read(buffer)) != -1) {
				fout.write(buffer, 0, n);
			}
			fout.close();
		}
		zin.close();
	}
}
