/*
 * Serves files through a pluggable stream opener and parses INI-style text from it.
 * UpdateFileReader's static methods delegate to AssetsFileReader, which asks the AssetsReader
 * installed by setAssetsReader for a stream on each call. IniReader opens its file through the
 * same opener and parses it into per-section Properties. setAssetsReader must therefore run before
 * any read, size query or IniReader construction.
 */
package com.melmerio.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

public class UpdateFileReader {
	
	/**
	 * The size is whatever available() reports on a freshly opened stream for the file.
	 */
	public static int getFileSize(String strFileName){
		return AssetsFileReader.getFileSize(strFileName);
	}
	
	private static void closeQuietly(Closeable c){
		if(c == null){
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads into a scratch buffer at index 0, then shifts the bytes to start at since; e.g. since
	 * 3 and a result of 5 fills strFileContent[3..7]. Nothing is copied when the result is 0 or a
	 * negative error code.
	 */
	public static int readFile(String strFileName,byte[] strFileContent,int since,int offset,int readlen){
		byte[] temp = new byte[strFileContent.length];
		int Ret = readFile(strFileName, temp, offset, readlen);
		if(Ret > 0){
			System.arraycopy(temp, 0, strFileContent, since, Ret);
		}
		return Ret;	
	}
	
	public static int readFile(String strFileName,byte[] strFileContent,int offset,int readlen){
		return AssetsFileReader.readAssetsFile(strFileName, strFileContent, offset, readlen);	
	}
	
	/**
	 * Static state: mAssetsFileReader is shared by every caller and decides where file names are
	 * resolved.
	 */
	public static  class AssetsFileReader{
		public interface AssetsReader{
			InputStream openAssetsFile(String fileName);
		}
		protected static AssetsReader mAssetsFileReader = null;
		/*方便使用Assets里面的文件*/
		protected static int readAssetsFile(String strFileName,byte[] strFileContent,int offset,int readlen) {

			// A zero length returns 0 before any stream is opened.
			if(readlen == 0){
				return 0;
			}
			InputStream in = mAssetsFileReader.openAssetsFile(strFileName);
			
			int nlen = 0;
			
			try {
				nlen = in.available();
				// Clamps the request to the bytes left after offset; e.g. 10 bytes, offset 4,
				// readlen 8 gives readlen 6, copying bytes 4..9.
				if((nlen - offset) <= readlen){
					readlen = nlen - offset;
				}
			} catch (IOException e) {
				e.printStackTrace();
				closeQuietly(in);
				// -1 means available() failed; -2 below means the read itself failed.
				return -1;
			}
			// The whole stream is buffered, and offset is applied only when copying out.
			byte[] temp = new byte[nlen];
			int total = 0;
			
			try {
				int n;
				// Loops because one read may return fewer bytes than asked; it stops when the
				// buffer is full or read returns 0 or less.
				while (total < nlen && (n = in.read(temp, total, nlen - total)) > 0) {
					total += n;
				}
			} catch (IOException e) {
				e.printStackTrace();
				closeQuietly(in);
				return -2;
			}
			closeQuietly(in);
			// Clamps again in case fewer bytes arrived than available() first reported.
			if((total - offset) < readlen){
				readlen = total - offset;
			}
			System.arraycopy(temp, offset, strFileContent, 0, readlen);
			return readlen;
		}
		
		protected static int getFileSize(String strFileName){
			int length = 0;
			
			InputStream in = mAssetsFileReader.openAssetsFile(strFileName);
			
			try {
				length = in.available();
			} catch (IOException e) {
				// On failure the size stays 0.
				e.printStackTrace();
			}
			closeQuietly(in);
			return length;
		}
		
		protected static InputStream openFile(String strFileName){
			return mAssetsFileReader.openAssetsFile(strFileName);
		}
		
		public static void setAssetsReader(AssetsReader assetsReader){
			mAssetsFileReader = assetsReader;
		}
	}
	
	/**
	 * Maps section name to Properties; currentSection and current track the section being filled
	 * while parsing.
	 */
	public static class IniReader{
		protected HashMap sections = new HashMap();
		private transient String currentSection;
		private transient Properties current;

		/**
		 * The file is parsed completely here; an I/O error is logged and the sections read so far
		 * are kept.
		 */
		public IniReader(String strFileName) {
			
			InputStream is = null;
			is = AssetsFileReader.openFile(strFileName);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
			try {
				read(reader);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(reader);
			}
		}
		protected void read(BufferedReader reader) throws IOException {
			String line;
			while ((line = reader.readLine()) != null) {
				parseLine(line);
			}
		}
		/**
		 * "[net]" starts section "net", replacing any earlier section with that name. "a=b=c"
		 * splits at the first '=' into name "a" and value "b=c". Pairs before the first section
		 * and lines without '=' are dropped.
		 */
		protected void parseLine(String line) {
			line = line.trim();
			if (line.matches("\\[.*\\]")) {
				currentSection = line.replaceFirst("\\[(.*)\\]", "$1");
				current = new Properties();
				sections.put(currentSection, current);
			} else if (line.matches(".*=.*")) {
				if (current != null) {
					int i = line.indexOf('=');
					String name = line.substring(0, i);
					String value = line.substring(i + 1);
					current.setProperty(name, value);
				}
			}
		}
		/**
		 * Returns null when either the section or the name is absent.
		 */
		public String getValue(String section, String name) {
			Properties p = (Properties) sections.get(section);
			if(p == null){
				return null;
			}

			return p.getProperty(name);
		}
		public boolean containsKey(String section, String key) {
			Properties p = (Properties) sections.get(section);
			return p.containsKey(key);
		}
	}
}
