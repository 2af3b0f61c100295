/*
 * Builds a crash report from the device model, OS release and the stack frames of a given
 * Throwable, and sends it through HttpClient as the parameters subject and content. The upload
 * address and request name are static, set through setRequest before any run; if either is empty
 * nothing is sent. setSubject must be called before run, or subject is sent as null.
 */
package com.zenmelin.base.http;

import android.content.Context;
import android.util.Log;

import com.zenmelin.base.notice.HttpRequestListener;
import com.zenmelin.base.util.MobileUtils;
import com.zenmelin.base.util.StringUtils;

/**
 * 提供上传错误日志的线程
 */
public class UploadServerRunnable implements Runnable {
	private Context context;
	private Throwable e;
	/**
	 * Static, so one setRequest call applies to every instance.
	 */
	private static String uploadurl;
	private static String uploadrequestname;
	private String subject;
	private HttpClient httpClient;
	private HttpRequestParams params;
	
	public UploadServerRunnable(Context context, Throwable e) {
		this.context = context;
		this.e = e;
		httpClient = new HttpClient();
	}
	public static void setRequest(String uploadurl, String uploadrequestname){
		UploadServerRunnable.uploadurl = uploadurl;
		UploadServerRunnable.uploadrequestname = uploadrequestname;
	}
	public void setSubject(String subject){
		this.subject = subject;
	}
	@Override
	public void run() {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("手机类型:"+MobileUtils.getMobel()+"  系统版本:"+MobileUtils.getRelease()+"\n");
			// Only the Throwable's own frames are sent; its message and cause chain are left out.
			StackTraceElement[] traceElements = e.getStackTrace();
			for (StackTraceElement stackTraceElement : traceElements) {
				sb.append(stackTraceElement.toString() + "\n");
			}
			params = new HttpRequestParams();
			params.put("subject", subject);
			params.put("content", sb.toString());
			if(!StringUtils.isEmpty(uploadurl) && !StringUtils.isEmpty(uploadrequestname)){
				// The listener only logs a successful reply; failures are dropped.
				httpClient.get(uploadurl,uploadrequestname, params, new HttpRequestListener(){

					@Override
					public void OnStart() {
					}

					@Override
					public void OnFinish() {
					}

					@Override
					public void OnSuccess(String result, String requestname) {
						Log.e(requestname,result);
					}

					@Override
					public void OnError(String error) {
					}
					
				}, null,false);
			}

		} catch (Exception e) {
			// Any failure while building or sending the report is only printed, so a crash report
			// never raises a new exception.
			e.printStackTrace();
		}

	}

}
