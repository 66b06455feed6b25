/*
 * Builds ZIP archives in memory from byte arrays or strings, and can write such an archive to a
 * file. Each compress method wraps a ByteArrayOutputStream in a ZipOutputStream, writes one entry
 * per input item, closes the stream and returns the finished bytes. Map keys become entry names,
 * while list items are named "1.txt", "2.txt" and so on, in list order.
 */
package com.hp.ov.activator.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Zip {

	/**
	 * Entries appear in the map's key iteration order, and a null value makes write throw
	 * NullPointerException.
	 */
	public static byte[] compressBytes(Map<String, byte[]> map) throws IOException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		ZipOutputStream zipStream = new ZipOutputStream(result);
		ZipEntry entry = null;
		
		for (String entryName : map.keySet()) {
			entry =  new ZipEntry(entryName);
			zipStream.putNextEntry(entry);
			zipStream.write(map.get(entryName));
			zipStream.closeEntry();
		}
		
		// close writes the archive's central directory, so the bytes are taken only after it; an
		// empty map still yields a valid archive with no entries.
		zipStream.flush();
		zipStream.close();
		return result.toByteArray();
	}
	
	public static byte[] compressBytes(List<byte[]> list) throws IOException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		ZipOutputStream zipStream = new ZipOutputStream(result);
		ZipEntry entry = null;
		int i = 0;
		
		for (byte[] contents : list) {
			// Pre-increment makes numbering start at 1, so the third list item becomes "3.txt".
			entry =  new ZipEntry(++i + ".txt");
			zipStream.putNextEntry(entry);
			zipStream.write(contents);
			zipStream.closeEntry();
		}
		
		zipStream.flush();
		zipStream.close();
		return result.toByteArray();
	}

	public static byte[] compressStrings(Map<String, String> map) throws IOException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		ZipOutputStream zipStream = new ZipOutputStream(result);
		ZipEntry entry = null;
		byte[] entryBytes = null;
		
		for (String entryName : map.keySet()) {
			entry =  new ZipEntry(entryName);
			zipStream.putNextEntry(entry);
			// getBytes uses the platform default charset, so the same text can give different
			// entry bytes on different hosts.
			entryBytes = map.get(entryName).getBytes();
			zipStream.write(entryBytes, 0, entryBytes.length);
			zipStream.closeEntry();
		}
		
		zipStream.flush();
		zipStream.close();
		return result.toByteArray();
	}
	
	
	public static byte[] compressStrings(List<String> list) throws IOException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		ZipOutputStream zipStream = new ZipOutputStream(result);
		ZipEntry entry = null;
		int i=0;
		byte[] entryBytes = null;
		
		for (String contents : list) {
			entry =  new ZipEntry(++i + ".txt");
			zipStream.putNextEntry(entry);
			entryBytes = contents.getBytes();
			zipStream.write(entryBytes, 0, entryBytes.length);
			zipStream.closeEntry();
		}
		
		zipStream.flush();
		zipStream.close();
		return result.toByteArray();
	}

	private static void createZipFile(String pathName, byte[] content) throws IOException {
		File outFile = new File(pathName);
		// Any existing file at the path is replaced, not appended to.
		if (outFile.exists()) outFile.delete();
		outFile.createNewFile();
		FileOutputStream result = new FileOutputStream(pathName);
		result.write(content);
		result.close();
	}
	
	
	public static void main(String[]args) {

		List<String> data = new ArrayList<String>(1);
		data.add("I am going to be compressed");
		
		try {
			createZipFile("C:/usage.zip", compressStrings(data));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
