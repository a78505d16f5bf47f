/*
 * Keeps a list of "key:value" lines in a file named User in the app's internal files directory,
 * most recent first. AddUser drops lines whose part before the first colon matches the new line's,
 * ignoring case, puts the new line at index 0 and rewrites the whole file. The Context constructor
 * must be used, since getFile needs the context.
 */
package com.tw.ixlaren.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class UserUtil {
	Context context;
	
	public UserUtil()
	{

	}
	public UserUtil(Context context){
		this.context=context;
	}
	public File getFile(){
		return new File(context.getFilesDir(), "User");
	}
	/**
	 * Both split at the first ':'; with none, getFrontString throws
	 * StringIndexOutOfBoundsException and getBehindString returns the whole string.
	 */
	public String getFrontString(String string){
		return string.substring(0, string.indexOf(":"));
	}
	public String getBehindString(String string){
		return string.substring(string.indexOf(":")+1, string.length());
	}
	public void WriterUser(ArrayList<String> arrayList){
		BufferedWriter bw=null;
		try {
			// FileWriter without append replaces the file's contents on each write.
			bw=new BufferedWriter(new FileWriter(getFile()));
			for(String s:arrayList){
				bw.write(s);
				bw.newLine();
				bw.flush();
			}
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(bw!=null){
				try { bw.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
	}
	public ArrayList<String> ReaderUser(){
		ArrayList<String> array=new ArrayList<String>();
		BufferedReader br=null;
		try {
			// A missing file ends in the catch and yields an empty list.
			br=new BufferedReader(new FileReader(getFile()));
			String line;
			while( ( line=br.readLine() )!= null){   
				array.add(line);
			}
			br.close();
			return array;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(br!=null){
				try { br.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return array;
	}
	public void AddUser(ArrayList<String> array,String str){
		String frontString=getFrontString(str);
		for(int i=array.size()-1;i>=0;i--){
		String stringList=array.get(i).toString();
		String stringUser=getFrontString(stringList);
			if(stringUser.equalsIgnoreCase(frontString)){
				array.remove(i);
			}
		}
		array.add(0, str);
		WriterUser(array);
	}
}
