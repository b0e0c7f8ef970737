/*
 * Appends queued log strings to a file on external storage from a background thread. Callers add
 * text to a synchronized list through enqueue, which starts a new writer thread whenever none is
 * running. The thread drains that list from its head until it is empty, then closes the file and
 * ends. The singleton instance and the pending list are the state shared between callers and the
 * writer.
 */
package com.zalremex.logging;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileLogger {


	public static String fileName = "log_EXAMPLE_APP.txt";
	private static String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() +"/";
	static FileLogger instance = null;
	public List<String> pending = Collections.synchronizedList(new ArrayList<String>());
	WriterThread writer = null;
	

	public static FileLogger getInstance() {
		if (instance == null) {
			instance = new FileLogger();;
		}
		return instance;
	}

	
	public void enqueue(String info){
		pending.add(info);
		// A thread that has already left its loop cannot pick up new entries, so a fresh one is
		// started to drain what was just added.
		if (writer == null || !writer.isAlive()) {
			writer = new WriterThread();
			writer.start();			
		}		
	}

	
	public class WriterThread extends Thread{
		public void run() {
			RandomAccessFile raf = null;
			File file;
			try {
				System.out.println(logDirectory);
				// 先截断再打开，避免写入已删除的文件
				file = new File(logDirectory+fileName);
				// A file over 1024*1024 = 1,048,576 bytes is deleted and recreated empty, so the
				// log restarts from zero instead of growing without end.
				truncateIfLarge(file);
				raf = new RandomAccessFile(logDirectory+fileName, "rwd");
				long fileSize = raf.length();
				while(!pending.isEmpty()){
					// Seeking to the tracked end on each pass makes every entry land after the
					// previous one.
					raf.seek(fileSize);
					String log = "\r\n" + pending.remove(0);
					// writeUTF puts a two-byte length before each entry and uses modified UTF-8,
					// so the file holds length-prefixed records, not plain text lines.
					raf.writeUTF(log);
					fileSize = raf.getFilePointer();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		private void truncateIfLarge(File file) throws  IOException {
			if (file.length() > 1024*1024) {
				file.delete();
				file.createNewFile();			
			}
		}
	}
	
	

}
