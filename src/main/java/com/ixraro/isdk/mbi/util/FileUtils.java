/*
 * Filesystem helpers for the log upload flow: creating the log directories on internal and
 * external storage, moving a live directory aside, deleting trees, listing files and filtering
 * them by suffix, naming zips by minute, and appending or reading text. Directory creation also
 * stores a preference flag through SPUtils that MBIService checks on start.
 */
package com.ixraro.isdk.mbi.util;

import android.content.Context;

import com.ixraro.isdk.mbi.constant.MBIConstant;
import com.ixraro.isdk.mbi.log.MBILog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class FileUtils {

	private static MBILog log = MBILog.getInstance();
		
	/**
	 * 当MemoryPath指定的文件路径不存在时，创建新的文件路径
	 * @param MemoryPath
	 * @return 是否创建成功
	 */
	public static boolean createMemoryDir(String MemoryPath){
		// Returns true only when this call created the directory; an existing directory, or two
		// failed mkdirs calls, give false.
		boolean mkOk = false;
		File file = new File(MemoryPath);
		if (!file.isDirectory())
        {
			mkOk = file.mkdirs();
			if(!mkOk){
				mkOk = file.mkdirs();
			}
			if(mkOk){
				log.d("createMemoryDir success:"+MemoryPath);
			}else{
				log.d("createMemoryDir failure:"+MemoryPath);
			}
        }
		else{
			log.d(MemoryPath+" are already there");
		}
		return mkOk;
	}
	
	public static boolean createSDCardDir(String SDCardPath){
		boolean mkOk = false;
		// Without write permission or mounted storage nothing is created and false is returned; an
		// existing directory also returns false.
		if (SDCardUtils.isAvailable()) {
			File file = new File(SDCardPath);
			if (!file.isDirectory()) {
				mkOk = file.mkdirs();
				if(!mkOk){
					mkOk = file.mkdirs();
				}
			}
			if(mkOk){
				log.d("createSDCardDir success:"+SDCardPath);
			}else{
				log.d("createSDCardDir failure:"+SDCardPath);
			}
		}else{
			log.d(SDCardPath+" are already there");
		}
		return mkOk;
	}
	
	
	/**
	 * The create_dir flag is stored whether or not either directory was made.
	 */
	public static void createMemoryAndSDCardDir(Context context,String MemoryPath, String SDCardPath){
		createMemoryDir(MemoryPath);
		createSDCardDir(SDCardPath);
		SPUtils.setCreateDirSP(context,"succeed");
	}
	
	
	/**
	 * Only the two known log directory constants are acted on, each by the creator for its
	 * storage; any other path is ignored.
	 */
	public static void createMemoryOrSDCardDir(Context context, String Path){
		if(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR.equals(Path)){
			createMemoryDir(Path);
		}else if(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR.equals(Path)){
			createSDCardDir(Path);
		}
	}
	

	public static void changeFileName(String oldName,String newName) { 
		File oldFile = new File(oldName); 
		File newFile = new File(newName); 
		oldFile.renameTo(newFile);
	} 
	
	public static String getZipName(Context context){
		Date date = new Date();
		// Minute resolution: two calls within the same minute give the same name, which callers
		// detect with File.exists. The result has the shape MBI001_<APP_KEY>_<12 digits>_v1.8.zip.
		String dateString = DateUtils.formatDate(date, "yyyyMMddHHmm");
		
		StringBuffer sb = new StringBuffer();
		sb.append("MBI001").append("_").append(MBIConstant.APP_KEY).append("_").append(dateString).append("_").append("v1.8").append(".zip");
		return sb.toString();
	}
	
	/**
	 * 递归删除文件夹
	 * @param 要删除的文件
	 */
	public static void RecursionDeleteFile(File file){  
        // Plain files are deleted at once; directories are emptied child-first because File.delete
        // fails on a non-empty directory.
        if(file.isFile()){  
        	file.delete();
            return;  
        }  
        if(file.isDirectory()){  
            File[] childFile = file.listFiles();  
            // listFiles gives null when the directory cannot be read; then a plain delete is
            // tried.
            if(childFile == null || childFile.length == 0){  
            	file.delete();
                return;  
            }  
            for(File f : childFile){  
                RecursionDeleteFile(f);  
            }  
            file.delete();
        }  
        log.d("deleteFile");
	} 
	
	public static boolean isExistDir(String path){
		File file = new File(path);
		return file.exists() && file.isDirectory();
	}
	
	public static ArrayList<File> refreshFileList(String strPath) {
		ArrayList<File> filelist = new ArrayList<File>();
		File dir = new File(strPath);
		File[] files = dir.listFiles();
		// A path that cannot be listed, such as a missing directory, yields null rather than an
		// empty list.
		if (files == null){
			filelist = null;
		}else{
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					refreshFileList(files[i].getAbsolutePath());
				} else {
					filelist.add(files[i]);
				}
			}
		}
		return filelist;
	}
	
	public static ArrayList<File> getAssignFileList(ArrayList<File> filelist, String assignName){
		ArrayList<File> list = new ArrayList<File>();
		for(int i=0;i<filelist.size();i++){
			// Only the file name is lower-cased, so assignName must be given in lower case; ".log"
			// matches both a.log and A.LOG.
			if(filelist.get(i).getName().toLowerCase().endsWith(assignName)){
				list.add(filelist.get(i));
			}
		}
		return list;
	}
	
	public static void write(File file, String str) {
		FileWriter fw = null;
		try {
			// Append mode: each call adds to the end of the file plus a CRLF, opening and closing
			// it anew.
			fw = new FileWriter(file, true);
			fw.write(str+"\r\n");
		} catch (IOException e) {
			log.e(e);
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					log.e(e);
				}
			}
		}
	}
	
	public static void writeSingleLine(File file, String str) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(file, true);
			fw.write(str);
		} catch (IOException e) {
			log.e(e);
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					log.e(e);
				}
			}
		}
	}
	
	public static String read(String fileName) {
		// Any IOException, including a missing file, is logged and leaves the empty result.
		String res = "";
		File file = new File(fileName);
		try {
			FileInputStream fin = new FileInputStream(file);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (IOException e) {
			log.e(e);
		}
		return res;
	}
}
