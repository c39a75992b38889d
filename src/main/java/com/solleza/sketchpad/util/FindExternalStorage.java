package com.solleza.sketchpad.util;

import android.content.Context;
import android.os.Environment;

import com.lanravik.artstudio.R;

import java.io.File;

public class FindExternalStorage {
	
	public static FindExternalStorageResult findPath(Context context) throws Exception {
		FindExternalStorageResult result = new FindExternalStorageResult(); 
		String packageName = context.getPackageName();
		 
		File externalPath = Environment.getExternalStorageDirectory();
		File appFiles = new File(externalPath.getAbsolutePath() + "/Android/data/" + packageName + "/");
		if (appFiles.exists() && appFiles.isDirectory()) {
			result.setExternalStorage(true);
			result.setPath(appFiles.getAbsolutePath());
	    } else if (appFiles.mkdir()){
	    	result.setExternalStorage(true);
			result.setPath(appFiles.getAbsolutePath());
	    } else {
	    	throw new Exception(context.getString(R.string.share_no_sd_card));
	    }
		
		return result;
	}
	
	public static void cleanExternalDirectory(Context context) {
		try {
			String packageName = context.getPackageName();
			 
			File externalPath = Environment.getExternalStorageDirectory();
			File appFiles = new File(externalPath.getAbsolutePath() + "/Android/data/" + packageName + "/");
			if (appFiles.exists() && appFiles.isDirectory()) {
				String[] children = appFiles.list();
			    for (int i = 0; i < children.length; i++) {
			         new File(appFiles, children[i]).delete();
			    }
			}
		}
		catch(Exception ex) {}
	}
	
public static FindExternalStorageResult findPublicPath(Context context) throws Exception {
		FindExternalStorageResult result = new FindExternalStorageResult();
		 
		File externalPath = Environment.getExternalStorageDirectory();
		File appFiles = new File(externalPath.getAbsolutePath() + "/Art Studio/");
		if (appFiles.exists() && appFiles.isDirectory()) {
			result.setExternalStorage(true);
			result.setPath(appFiles.getAbsolutePath());
	    } else if (appFiles.mkdir()){
	    	result.setExternalStorage(true);
			result.setPath(appFiles.getAbsolutePath());
	    } else {
	    	throw new Exception(context.getString(R.string.share_no_sd_card));
	    }
		
		return result;
	}
}
