/*
 * Reads the log file that a CherryLog names from the app's Cherry directory. It puts the log's
 * type and time, the lamp address, the file name and the file's text into one JSON object. That
 * object is posted with the session's access token, and the outcome reaches the given callback.
 */
package com.drasanex.common.utils;

import com.drasanex.cherry.CherryApplication;
import com.drasanex.cherry.utils.SessionToken;
import com.drasanex.common.models.CherryLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Uploads a lamp log (a CherryLog and the log file it names) to the app's server. */
public class LogReporter {

	public static void report(CherryLog log, String address, RequestCallBack<String> callback) {
		try {
			File file = new File(CherryApplication.getCherryDirectory(), log.logFileName);
			// A missing file still sends the report, with empty content; an existing file is read
			// whole into memory.
			String content = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
			JSONObject body = new JSONObject().put("type", log.type).put("time", log.time).put("address", address).put("file", log.logFileName).put("content", content);
			RequestParams params = new RequestParams("utf-8");
			// The JSON text is wrapped in a UTF-8 StringEntity and passed to params.a.
			params.a(new StringEntity(body.toString(), "utf-8"));
			new HttpUtils().send(HttpMethod.POST, "https://api.example/api/v1/log/?token=" + SessionToken.accessToken(), params, callback);
		} catch (IOException | JSONException e) {
			// Read or JSON errors reach onFailure at once, on the caller's thread, and no request
			// is made.
			callback.onFailure(new HttpException(e.toString()), e.toString());
		}
	}
}
