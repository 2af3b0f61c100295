/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the handler it
 * replaces. On a crash it builds a subject from the program and package names. Depending on three
 * static flags, it starts a LocalLogRunnable, calls the EmailListener and starts an
 * UploadServerRunnable, then passes the Throwable on to the previous handler. init creates at most
 * one instance and returns it on later calls.
 */
package com.zenmelin.base.debug;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zenmelin.base.http.UploadServerRunnable;
import com.zenmelin.base.notice.EmailListener;
import com.zenmelin.base.util.ManagerUtils;

@SuppressLint("SimpleDateFormat")
public class SystemCrashLog implements Thread.UncaughtExceptionHandler, Runnable {

	/**
	 * Static and read only at crash time, so it can be set before or after init; when it is null,
	 * mail is skipped even with maillog on.
	 */
	private static EmailListener emailListener;
    private static Context context;
	private static boolean locallog;
	private static boolean httplog;
	private static boolean maillog;
	private Throwable ex;
	// 系统默认的 异常捕捉的handler
	private Thread.UncaughtExceptionHandler handler;

	private static SystemCrashLog INSTANCE;

    /**
     * Only the first call's arguments take effect; later calls return the existing instance and
     * ignore their arguments.
     */
    public static SystemCrashLog init(Context context, boolean locallog, boolean httplog, boolean maillog)
	{
		if (INSTANCE == null)
			INSTANCE = new SystemCrashLog(context, locallog, httplog, maillog);
		return INSTANCE;
	}
	public static void setEmailListener(EmailListener emailListener)
	{
	    SystemCrashLog.emailListener = emailListener;
	}


	public SystemCrashLog(Context context, boolean locallog, boolean httplog, boolean maillog) {
		SystemCrashLog.context = context;
		SystemCrashLog.locallog = locallog;
		SystemCrashLog.httplog = httplog;
		SystemCrashLog.maillog = maillog;
		// The previous handler is read before this one is installed, so the chain continues to it
		// after this handler's own work.
		this.handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void run() {
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		this.ex = ex;
		String subject = ManagerUtils.getProgramName(context) + "-" +
				ManagerUtils.getPackageName(context) + "-"
				+ "发生了一个崩溃";
		// The local file and HTTP upload run on new threads, while mail is sent on the crashing
		// thread; the default handler runs once the threads end or two seconds each have passed.
		Thread localThread = null, upThread = null;
		if (locallog) {
		    LocalLogRunnable local = new LocalLogRunnable(ex,
		            ManagerUtils.getProgramName(context));
		    localThread = new Thread(local);
		    localThread.start();
		}
		if (maillog) {
			if(emailListener != null)
				emailListener.sendMail(subject, ex);
		}
		if (httplog) {
		    UploadServerRunnable up = new UploadServerRunnable(context, ex);
		    up.setSubject(subject);
		    upThread = new Thread(up);
		    upThread.start();
		}
		try {
		    // Each join waits at most 2 seconds, so the crashing thread can wait about 4 seconds
		    // in all; the synchronous mail call before this has no time limit.
		    if (localThread != null) localThread.join(2000);
		    if (upThread != null) upThread.join(2000);
		} catch (InterruptedException e) {
		}
		// 执行系统默认的异常捕捉。
		handler.uncaughtException(thread, ex);

	}

}
