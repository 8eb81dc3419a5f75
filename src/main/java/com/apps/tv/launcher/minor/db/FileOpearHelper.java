/*
 * Appends ActionBean records to a plain text file in the app's private files directory, one
 * fastjson-serialized object per line. Each appendRecord call creates the file if it is missing,
 * opens an appending writer, writes one line and closes the writer.
 */
package com.apps.tv.launcher.minor.db;

import com.alibaba.fastjson.JSON;
import com.apps.tv.launcher.minor.bean.ActionBean;
import com.apps.tv.launcher.minor.utils.AppContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileOpearHelper {
	private final String FILE_NAME = "action_record";

	public FileOpearHelper() {
	}

	/**
	 * Serializes the bean with fastjson and appends it as one line to action_record in the app's
	 * files directory.
	 */
	public boolean appendRecord(ActionBean bean) {
		String record = JSON.toJSONString(bean);
		// The path is rebuilt on each call from AppContext.getAppContext(), which must return a
		// usable context by then.
		String path = AppContext.getAppContext().getFilesDir().getPath() + "/" + FILE_NAME;
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		try {
			PrintWriter writer =
					new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
			writer.println(record);
			writer.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}


	public JSONArray queryRecords() {

		return null;
	}

	public JSONObject queryRecord() {

		return null;
	}
}
