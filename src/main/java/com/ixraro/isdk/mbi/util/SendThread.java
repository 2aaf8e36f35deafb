/*
 * Uploads a prepared set of zip files with project MBI001 to the configured URL on its own thread,
 * and on a reply whose success field is true deletes the whole ForZip directory next to dir.
 */
package com.ixraro.isdk.mbi.util;

import com.ixraro.isdk.mbi.constant.MBIConstant;
import com.ixraro.isdk.mbi.log.MBILog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SendThread extends Thread {
	private MBILog log = MBILog.getInstance();
	private String dir;//发送的log文件路径
	private String forZipDir;//加上ForZip
	private Map<String, File> files;
	
	public SendThread(String dir,Map<String, File> files){
		this.dir = dir;
		this.files = files;
	}
	
	public void run(){
		try {
			forZipDir = dir+"ForZip";
			boolean flag = true;
			// REQUEST_TIMES (1) allows exactly one attempt; a failed upload keeps the ForZip directory for
			// the next sendLog tick.
			int times = 0;//只发送1次
			Map<String, String> params = new HashMap<String, String>();
			params.put("project","MBI001");
			while(flag&&times<MBIConstant.REQUEST_TIMES){
				String result = HttpPostUtils.httpPostFile(MBIConstant.TARGETURL.TARGETURL_NEWMBI, params, files);
				log.d("update_result:"+result);
				// Null, empty and "not200" replies count as failed attempts; a reply without a
				// boolean success field throws, and the catch below ends the thread.
				if(result!=null&&!"".equals(result) && !"not200".equals(result)){
					JSONObject json = new JSONObject(result);
					boolean success = json.getBoolean("success");
					if(success){
						log.d("updata_success");
						flag = false;
						// Removing ForZip means the next upload moves the live directory aside
						// again instead of resending.
						deleteFile();
					}else{
						log.d("updata_failure");
						times++;
					}
				}else{
					log.d("updata_failure");
					times++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void deleteFile(){
		File forZip = new File(forZipDir);
		FileUtils.RecursionDeleteFile(forZip);
	}
}
