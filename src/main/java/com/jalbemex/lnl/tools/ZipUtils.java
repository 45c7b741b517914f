/*
 * Packs a single file into a zip archive and unpacks an archive into a folder, copying data
 * through 8 KB buffers. Before writing each entry, unzipFile checks its resolved path with
 * isInsideFolder.
 */
package com.jalbemex.lnl.tools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	public static final void zipFile(File sourceFile, File zipToFile) throws IOException {
		ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipToFile));
		// Both streams are closed in finally, so a missing source or a failed write leaves none open.
		FileInputStream in = null;
		try {
			in = new FileInputStream(sourceFile);
			// The entry is named by the file name alone, which is the path minus the parent path
			// and its separator; for example, /a/b/data.db becomes data.db.
			zipOut.putNextEntry(new ZipEntry(sourceFile.getPath().substring(1 + sourceFile.getParentFile().getPath().length())));
			int len;
			byte[] buf = new byte[8192];
			while (-1 != (len = in.read(buf))) {
				zipOut.write(buf, 0, len);
			}
		} finally {
			if (in != null) in.close();
			zipOut.close();
		}
	}
	public static final void unzipFile(File zipFromFile, File zipToFolder) throws IOException {
		ZipFile zipFile = new ZipFile(zipFromFile);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
		    while (entries.hasMoreElements()) {
		    	ZipEntry entry = entries.nextElement();
		    	File entryDestination = new File(zipToFolder, entry.getName());
		    	// An entry that resolves outside the target, such as one named ../x, stops the
		    	// unzip with an IOException. Entries already written stay on disk.
		    	if (!isInsideFolder(zipToFolder, entryDestination)) {
		    		throw new IOException("Entry is outside of the target folder: " + entry.getName());
		    	}
		    	// A directory entry only makes its folder; one that already exists is left as it is.
		    	if (entry.isDirectory()) {
		    		entryDestination.mkdirs();
			    }else {
			    	// Parent folders are made for entries whose directory had no entry of its own
			    	// or came later in the archive. A file that already exists is overwritten.
			    	if (!entryDestination.getParentFile().exists()) entryDestination.getParentFile().mkdirs();
			        InputStream in = zipFile.getInputStream(entry);
			        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(entryDestination));
			        byte[] buf = new byte[8192];
			        int len;
			        try {
			        	while (-1 != (len = in.read(buf))) {
			        		out.write(buf, 0, len);
			        	}
			        } finally {
			        	in.close();
			        	out.close();
			        }
			    }
		    }
		} finally {
			zipFile.close();
		}
	}
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		// Adding the separator stops a sibling such as /a/bc from passing as inside /a/b. The
		// folder itself counts as inside.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
}
