package de.daltalia.abstracttools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {
	/**
	 * Copies source to dest in chunks of at most 65536 bytes. Mode "rw" creates dest if it does
	 * not exist, and an existing dest is cut to the copied length.
	 */
	static public void copyFile(String source, String dest) throws FileNotFoundException, IOException {
	    try (RandomAccessFile sf = new RandomAccessFile(source, "r");
	    		RandomAccessFile df = new RandomAccessFile(dest, "rw")) {
	    for (
	            long pointer = 0, len = sf.length();
	            pointer < len;
	    ) {
	        int chunkSize = (int) Math.min(65536, len - pointer);
	        byte[] buf = new byte[chunkSize];
	        int read = sf.read(buf);
	        // The position is taken from the file pointer, so it advances by what read actually
	        // consumed.
	        pointer = sf.getFilePointer();
	        df.write(buf, 0, read);
	    }
	    // Cut only now, so a file copied onto itself keeps its content.
	    df.setLength(df.getFilePointer());
	    }
	}

	/**
	 * Returns the absolute directory part with its trailing separator: "docs/a.txt" becomes the
	 * working directory followed by "docs/".
	 */
	static public String extractPath(String fileName) {
		File inF = new File(fileName);
		return inF.getAbsolutePath().substring(0, inF.getAbsolutePath().length()-inF.getName().length());
	}
}
