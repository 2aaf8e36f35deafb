package com.ixraro.isdk.mbi.util;

import android.content.Context;

import com.ixraro.isdk.mbi.constant.MBIConstant;
import com.ixraro.isdk.mbi.log.MBILog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UploadUtils {
	
	private static MBILog log = MBILog.getInstance();
	
	/**
	 * 上传log文件
	 */
	public static void sendLog(Context context){
		if(com.ixraro.isdk.core.utils.NetWorkUtil.isNetworkConnected(context)){
			sendLogFromDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR);
			if(SDCardUtils.isAvailable()){
				sendLogFromDir(context, MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
			}
		}else{
			log.d("The network is not available");
		}
	}
	
	/**
	 * Uploading works in two phases: if a leftover ForZip directory exists, its zips are resent,
	 * with the .log files left there zipped again; otherwise the live dir is renamed to ForZip,
	 * recreated empty, and its .log files are zipped and sent.
	 */
	private static void sendLogFromDir(Context context, String dir){
		try{
			if (FileUtils.isExistDir(dir)) {
				File fileDir = new File(dir);
				// list() returns null for an unreadable dir; the NullPointerException is caught
				// below and only logged.
				if(fileDir.list().length!=0){
					String forZipDir = dir+"ForZip";
					if(FileUtils.isExistDir(forZipDir)){
						File ZipDir = new File(forZipDir);
						if(ZipDir.list()!=null && ZipDir.list().length!=0){
							ArrayList<File> filelist = FileUtils.refreshFileList(forZipDir);
							ArrayList<File> assignFilelist = FileUtils.getAssignFileList(filelist, ".log");
							Map<String, File> files = new HashMap<String, File>();
							for(File file:filelist){
								if (file.isFile() && file.getName().endsWith(".zip")) {
									files.put(file.getName(), file);
								}else if(!assignFilelist.contains(file)){
									// Anything in ForZip that is neither a .zip nor a .log file is
									// deleted before resending.
									file.delete();
								}
							}
							// The .log files stay until an upload succeeds, as their zip may be
							// missing or cut short (the process was killed or zipping failed); they
							// are zipped again, into the zip already here if there is one.
							if(!assignFilelist.isEmpty()){
								File zipFile = files.isEmpty() ? new File(forZipDir+File.separator+FileUtils.getZipName(context)) : files.values().iterator().next();
								CompressUtils.zipFiles(assignFilelist, zipFile);
								files.put(zipFile.getName(), zipFile);
							}
							SendThread sendThread = new SendThread(dir,files);
							sendThread.start();
						}else{
							// An empty ForZip is removed, so the next tick takes the rename path
							// again.
							FileUtils.RecursionDeleteFile(ZipDir);
						}
					}else{
						FileUtils.changeFileName(dir, forZipDir);
						log.d("changeFileName");
						// The log dir is recreated right after the rename so new logs have a place
						// to go.
						FileUtils.createMemoryOrSDCardDir(context,dir);
						ArrayList<File> filelist = FileUtils.refreshFileList(forZipDir);
						// refreshFileList can return null if the rename failed, and this throws;
						// the catch below absorbs it.
						if(!filelist.isEmpty()){
							ArrayList<File> assignFilelist = FileUtils.getAssignFileList(filelist, ".log");
							File zipFile = new File(forZipDir+File.separator+FileUtils.getZipName(context));
							// If a zip of this name already exists, nothing is sent this tick, and
							// the ForZip directory is left for the resend path.
							if(!zipFile.exists()){
								zipFile.createNewFile();
								CompressUtils.zipFiles(assignFilelist, zipFile);
								Map<String, File> files = new HashMap<String, File>();
								files.put(zipFile.getName(), zipFile);
								SendThread sendThread = new SendThread(dir,files);
								sendThread.start();
							}
						}
					}
				}
			}
		}catch(Exception ex){
			log.e(ex);
		}
	}
}
