/*
 * Calls library classes directly, without any screen: crash logging, a local table, an HTTP client
 * that keeps an offline copy, a cookie store and an install dialog. The @Before hook marks
 * external storage as mounted so the file-writing paths run, and the crash and HTTP tests then
 * read files under the chakeshe folder. Asynchronous HTTP results arrive through the Answer
 * listener's fields and are polled with waitFor, and row builds the keyword and time maps that the
 * table test stores and queries.
 */
package cn.cytara;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.zenmelin.base.data.ChakesheData;
import com.zenmelin.base.data.DatafieldBean;
import com.zenmelin.base.debug.SystemCrashLog;
import com.zenmelin.base.http.HttpClient;
import com.zenmelin.base.http.HttpRequestParams;
import com.zenmelin.base.http.UploadServerRunnable;
import com.zenmelin.base.notice.HttpRequestListener;
import com.zenmelin.base.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.cookie.CookieManger;
import cn.cytara.sousuilib.dialog.InstallDialog;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Library calls that no screen makes (L03 InstallDialog, L09-L12), as the README's "Library example" makes them.
 */
public class LibraryJobTest extends AppTest {
    /**
     * The application context every library object here is built with.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void sdcard() {
        // Runs before each test, so code that checks the storage state finds it mounted and writes
        // its files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** L09: a crash is written to a file, mailed and uploaded, then passed on to the handler installed before. */
    @Test
    public void crashLogWritesMailsUploadsAndChains() throws Exception {
        // Kept so the finally block can restore the process-wide handler for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Synchronized lists because the handler and mail listener run on the crashing thread, not
        // the test thread.
        List<Throwable> chained = Collections.synchronizedList(new ArrayList<>());
        List<String> mailed = Collections.synchronizedList(new ArrayList<>());
        File dir = new File(Environment.getExternalStorageDirectory(), "chakeshe/搜穗PPT");
        List<String> loggedBeforeChain = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < 500; i++) { // earlier logs, past the 100 that make the folder be cleared first
            FileUtils.writeFile(new File(dir, "log_" + i + ".txt").getPath(), "", false);
        }
        // Installed before init, so this is the handler the crash logger passes the exception on
        // to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // the file is complete by the time the handler installed before runs (it may end the process)
            File[] logs = dir.listFiles();
            // Reads the first log file at the moment the chained handler runs; an empty string
            // stands for no file yet.
            loggedBeforeChain.add(logs == null || logs.length == 0 ? "" : read(logs[0]));
            chained.add(e);
        });
        try {
            // Points crash uploads at the test server's crashlog path.
            UploadServerRunnable.setRequest(server.url() + "crashlog", "crashlog");
            SystemCrashLog.setEmailListener((subject, e) -> mailed.add(subject));
            SystemCrashLog.init(context, true, true, true);
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("崩溃测试");
            });
            crashing.start();
            // join returns after the uncaught-exception handlers on that thread have run.
            crashing.join();
            // Waits until the upload arrived and the folder holds a single log that mentions this
            // test class in its stack trace.
            waitFor(() -> !server.crashLogs().isEmpty() && dir.list() != null && dir.list().length == 1
                    && read(dir.listFiles()[0]).contains("LibraryJobTest"));
            String subject = "搜穗PPT-cn.cytara.ei.ppt-发生了一个崩溃";
            assertEquals(Collections.singletonList(subject), mailed);
            // The uploaded body starts with the mail subject, followed by device details.
            assertTrue(server.crashLogs().get(0).startsWith(subject + "\n手机类型:"));
            assertTrue(server.crashLogs().get(0).contains("LibraryJobTest"));
            assertTrue(dir.list()[0].matches("log_\\d+\\.txt"));
            assertTrue(read(dir.listFiles()[0]).contains("exception-Message;崩溃测试"));
            assertEquals("崩溃测试", chained.get(0).getMessage());
            assertTrue(loggedBeforeChain.get(0).contains("exception-Message;崩溃测试"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** L10: set up, add, read, search, update, delete and drop rows of a local table. */
    @Test
    public void localTableKeepsRows() {
        DatafieldBean history = new DatafieldBean();
        history.table = "history";
        history.listfield = Arrays.asList("keyword", "time");
        ChakesheData table = new ChakesheData(context, history);
        // Creates the table before any row is added.
        table.onSetup();
        table.Add(row("年终总结", 1));
        table.AddAll(Arrays.asList(row("工作汇报", 2), row("年终总结", null)));
        List<Map<String, Object>> all = table.ReadAll();
        assertEquals(3, all.size());
        // Rows come back in insertion order with _id 1, 2 and 3, and the null time stays null.
        assertEquals("工作汇报", all.get(1).get("keyword"));
        assertNull(all.get(2).get("time"));

        // With the last argument true, matching rows come back newest first: _id 3, then _id 1.
        List<Map<String, Object>> found = table.SearchAll(row("年终总结", null), "keyword", null, null, true);
        assertEquals(3, found.get(0).get("_id"));
        assertEquals(1, found.get(1).get("_id"));
        Map<String, Object> first = found.get(1);
        first.put("time", 5);
        assertTrue(table.Update(first, "_id"));
        // The updated time is read back as the text "5", not as a number.
        assertEquals("5", table.SearchAll(first, "_id", null, null, false).get(0).get("time"));

        Map<String, Object> term = new HashMap<>();
        term.put("field", "keyword");
        term.put("sign", "=?");
        // Each term names a field and an "=?" sign, and the placeholder is bound to that field's
        // value in the given row.
        assertTrue(table.Delete(row("工作汇报", null), Collections.singletonList(term)));
        assertTrue(table.Delete(found.get(0), "_id"));
        // Only _id 1 is left, with keyword 年终总结 and time 5.
        assertEquals(1, table.ReadAll().size());
        // several terms must all hold (joined with AND), each bound to the row's value
        Map<String, Object> timeTerm = new HashMap<>();
        timeTerm.put("field", "time");
        timeTerm.put("sign", "=?");
        // No row has time 4, so nothing is deleted and Delete reports false.
        assertFalse(table.Delete(row("年终总结", 4), Arrays.asList(term, timeTerm)));
        assertTrue(table.Delete(row("年终总结", 5), Arrays.asList(term, timeTerm)));
        assertTrue(table.ReadAll().isEmpty());

        // Drops the table; onSetup then rebuilds it empty.
        table.OnDelete();
        table.onSetup();
        assertTrue(table.ReadAll().isEmpty());
    }

    /** L11: an Apache-HTTP GET keeps its answer and serves that copy when the network fails. */
    @Test
    public void apacheRequestServesOfflineCopy() throws Exception {
        // Passing true keeps the answer as an offline copy.
        Answer online = get(server.url() + "service/v1/course/lists", true);
        waitFor(() -> online.finished);
        assertTrue(online.started);
        assertEquals("courses", online.name);
        assertTrue(online.result.contains("PPT排版基础"));
        // The copy is stored under the request name, courses.
        String copy = new File(Environment.getExternalStorageDirectory(), "chakeshe/courses.txt").getPath();
        waitFor(() -> FileUtils.readFile(copy, "UTF-8").toString().equals(online.result));

        // Port 1 refuses the connection, so the kept copy is returned as the result instead.
        Answer offline = get("http://127.0.0.1:1/service/v1/course/lists", true);
        waitFor(() -> offline.result != null);
        assertEquals(online.result, offline.result);

        // Without keeping a copy, the same failure ends in the error text and no result.
        Answer failed = get("http://127.0.0.1:1/service/v1/course/lists", false);
        waitFor(() -> failed.error != null);
        assertEquals("请查看您的网络是否畅通或请求网址不存在！", failed.error);
        assertNull(failed.result);
    }

    /** L11: a connection dropped on every try, and a failed request with no copy kept, end in OnError alone. */
    @Test
    public void apacheRequestReportsFailures() throws Exception {
        // Port 0 picks a free port.
        try (ServerSocket dropping = new ServerSocket(0)) {
            new Thread(() -> {
                while (true) {
                    // Reads each request up to its blank line, then closes the socket without
                    // answering, so every try is dropped.
                    try (Socket socket = dropping.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        String line;
                        while ((line = request.readLine()) != null && !line.isEmpty()) {
                        }
                    } catch (IOException e) {
                        // accept throws once the server socket is closed at the end of the try
                        // block, which ends this thread.
                        return;
                    }
                }
            }).start();
            Answer dropped = get("http://127.0.0.1:" + dropping.getLocalPort() + "/service/v1/course/lists", false);
            waitFor(() -> dropped.finished);
            assertEquals("请查看您的网络是否畅通或请求网址不存在！", dropped.error);
        }

        // Deleting the copy leaves nothing to fall back on for the next request.
        new File(Environment.getExternalStorageDirectory(), "chakeshe/courses.txt").delete();
        Answer noCopy = get("http://127.0.0.1:1/service/v1/course/lists", true);
        waitFor(() -> noCopy.finished && noCopy.error != null);
        assertNull(noCopy.result);
    }

    /** L12: cookies a client saved are sent by a client built later (kept through OkHttpCookies). */
    @Test
    public void cookiesOutliveTheClient() {
        HttpUrl url = HttpUrl.get(server.url() + "service/v1/user/start");
        Cookie session = Cookie.parse(url, "sid=abc; Max-Age=3600; Path=/; HttpOnly");
        // Two separate CookieManger instances: the second returns what the first saved, so the
        // cookies outlive the object that stored them.
        new CookieManger(context).saveFromResponse(url, Collections.singletonList(session));
        assertEquals(Collections.singletonList(session), new CookieManger(context).loadForRequest(url));
    }

    /** L03, the one dialog no screen shows: "去安装" opens WPS Office in the app market. */
    @Test
    public void installDialogOpensMarket() {
        // A plain activity is enough to host the dialog and record what it starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InstallDialog dialog = new InstallDialog(activity);
        dialog.show();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("打开文档需要安装WPS Office"));
        dialog.findViewById(R.id.tvInstall).performClick();
        // The tap dismisses the dialog as well as starting the market intent.
        assertFalse(dialog.isShowing());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=cn.wps.moffice_eng", market.getDataString());
    }

    private static Map<String, Object> row(String keyword, Object time) {
        Map<String, Object> row = new HashMap<>();
        row.put("keyword", keyword);
        // A null time is still put in the map, as a key with a null value.
        row.put("time", time);
        return row;
    }

    private static String read(File file) {
        return FileUtils.readFile(file.getPath(), "UTF-8").toString();
    }

    private static Answer get(String url, boolean recordbool) throws Exception {
        Answer answer = new Answer();
        // Passes "courses" as the request name, which becomes the name given to OnSuccess and the
        // name of the copy file.
        new HttpClient().get(url, "courses", new HttpRequestParams(), answer, null, recordbool);
        return answer;
    }

    /**
     * Records each callback in a field, which the tests poll with waitFor.
     */
    private static class Answer implements HttpRequestListener {
        boolean started, finished;
        String result, name, error;

        public void OnStart() {
            started = true;
        }

        public void OnFinish() {
            finished = true;
        }

        public void OnSuccess(String result, String requestname) {
            this.result = result;
            name = requestname;
        }

        public void OnError(String error) {
            this.error = error;
        }
    }
}
