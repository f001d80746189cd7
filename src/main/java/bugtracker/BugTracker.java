/*
 * Collects diagnostic reports and sends them to a remote server as URL-encoded HTTP POST forms,
 * either synchronously through sendForm, whose reply is parsed as a Properties body, or on a
 * background thread counted by pendingRequests. reportException and createErrorLog build ErrorLog
 * values from a root-cause stack trace plus getDebugInfo, which dumps the shared property map and
 * each registered Reportable. Error logs can be saved to and reloaded from "hs_<millis>.log" files
 * in logDirectory, stored as four length-prefixed strings in a fixed order. configure should be
 * called first, since version decides whether events are posted or only printed ("dev") and
 * errorHandler receives reported errors.
 */
package bugtracker;

import bugtracker.gui.CompleteErrorPanel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;

import unnamed.ErrorLogListener;
import unnamed.Reportable;

public class BugTracker {

    /**
     * Used as a path relative to the working directory until setBaseDirectory prefixes it with
     * another directory.
     */
    public static final String DEFAULT_LOG_DIR = "errorlogs";

    /**
     * Wrapped as synchronized, yet getDebugInfo still locks it explicitly while iterating, because
     * iterating a synchronized wrapper needs the caller to hold its lock.
     */
    private static Map properties =
            Collections.synchronizedMap(new HashMap());

    public static final String BASE_URL = "http://reports.example";
    public static final String APP_LOG_URL = BASE_URL + "/applog.php";

    private static ErrorLogListener errorHandler;
    private static boolean handlingException = false;

    /**
     * Reportable objects queried by getDebugInfo; addMessageSupplier keeps duplicates out.
     */
    private static List messageSuppliers =
            Collections.synchronizedList(new ArrayList());
    /**
     * The value "dev" switches logEvent and postException to console output instead of network
     * posts.
     */
    private static String version = "unknown";
    private static String logDirectory = DEFAULT_LOG_DIR;

    public static native String findDeadLockNative(Thread thread);

    /**
     * Hands the calling thread to the native method; the returned text comes entirely from that
     * native implementation.
     */
    public static String getDeadLockInfo() {
        Thread currentThread = Thread.currentThread();
        return findDeadLockNative(currentThread);
    }

    /**
     * Raised by beginRequest before each async post thread starts and lowered by endRequest once
     * that thread's post returns.
     */
    private static int pendingRequests = 0;

    public static void waitForPendingRequests() {
        int i = 0;
        // Polls at most 20 times at 100 ms, so it waits roughly two seconds at most and then
        // returns even if posts are still running.
        while (pendingRequests > 0 && i < 20) {
            i++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }

    /**
     * Log the event only after a one second lapse
     * from the last time an event was logged.
     * This trottles down flood logging.
     */
    private static long lastLogTime = 0;

    /**
     * Example: with lastLogTime at 5000 ms, a call at 5800 is dropped (difference 800), while a
     * call at 6001 is sent and moves lastLogTime to 6001. Only calls that pass the check update
     * the timestamp, so dropped calls do not extend the quiet window.
     */
    public static void logEventThrottled(String module,
                                         String submodule,
                                         String logname,
                                         String arg1,
                                         String arg2,
                                         String arg3,
                                         String comment) {

        long currentTime = System.currentTimeMillis();
        if (currentTime - BugTracker.lastLogTime > 1000) {
            BugTracker.lastLogTime = currentTime;
            BugTracker.logEvent(
                    module, submodule, logname,
                    arg1, arg2, arg3, comment
            );
        }

    }

    public static void logEvent(String module, String submodule,
                                String logname,
                                String arg1, String arg2, String arg3,
                                String comment) {

        // In dev mode the event is printed with null optional fields left out, and nothing is
        // sent.
        if (version.equals("dev")) {
            System.out.println("Log: module='" + module + "' " +
                    (submodule != null ?
                            "submodule='" + submodule + "' " : "") +
                    "logname='" + logname + "' " +
                    (arg1 != null ? "arg1='" + arg1 + "' " : "") +
                    (arg2 != null ? "arg2='" + arg2 + "' " : "") +
                    (arg3 != null ? "arg3='" + arg3 + "' " : "") +
                    (comment != null ? "\n    " + "comment='" + comment + "' " : "")
            );
            return;
        }

        // avoid null value as version
        String _version = version;
        if (_version == null) {
            _version = "unknown";
        }

        // Null values stay in the map; sendForm transmits them as the literal text NULL.
        HashMap data = new HashMap();

        data.put("app", "astronoid");
        data.put("version", _version);
        data.put("module", module);
        data.put("submodule", submodule);
        data.put("logname", logname);
        data.put("arg1", arg1);
        data.put("arg2", arg2);
        data.put("arg3", arg3);
        data.put("comment", comment);

        // Returns at once; the post runs on its own thread, see postAsync.
        postAsync(APP_LOG_URL, data);
    }

    public static void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    /**
     * Sets the listener that reportException notifies and the version string attached to every
     * report built here.
     */
    public static void configure(ErrorLogListener listener, String version) {
        BugTracker.errorHandler = listener;
        BugTracker.version = version;
    }

    public static void setBaseDirectory(String dir) {
        // Example: "data" gives "data/errorlogs"; later saves and loads use the new path.
        logDirectory = dir + "/" + DEFAULT_LOG_DIR;
    }

    public static ErrorLog createErrorLog(String msg, String stacktrace) {
        // Attaches the current debug info and configured version; any null argument is replaced by
        // ErrorLog's placeholder text.
        return new ErrorLog(stacktrace, msg, getDebugInfo(), version);
    }

    public static void addMessageSupplier(Reportable supplier) {
        //need to guard against multiple registration
        if (!messageSuppliers.contains(supplier)) {
            messageSuppliers.add(supplier);
        }
    }

    public static void removeMessageSupplier(Reportable supplier) {
        messageSuppliers.remove(supplier);
    }

    /**
     * Returns the first "hs_*.log" file modified within 10 seconds of now, in whatever order
     * listFiles yields, or null if none qualifies or the directory is missing. Math.abs also
     * accepts timestamps slightly in the future.
     */
    public static ErrorLog loadRecentErrorLog() {
        File logDirFile = new File(logDirectory);
        if (!logDirFile.isDirectory()) {
            return null;
        }
        File[] content = logDirFile.listFiles();
        for (int i = 0; i < content.length; i++) {
            String fileName = content[i].getName();
            if (!fileName.startsWith("hs_") || !fileName.endsWith(".log")) {
                continue; // skip
            }

            if (Math.abs(content[i].lastModified()
                    - System.currentTimeMillis()) < 10000) { // 10 seconds

                // most recent error log
                return loadErrorLog(content[i]);
            }
        }
        return null;
    }

    public static void saveErrorLog(ErrorLog log) {
        File logDirFile = new File(logDirectory);
        if (!logDirFile.isDirectory()) {
            logDirFile.mkdirs();
        }

        // The name uses the current time in milliseconds and matches the "hs_" prefix and ".log"
        // suffix that loadRecentErrorLog looks for.
        File errorLogFile = new File(logDirFile,
                "hs_" + System.currentTimeMillis() + ".log");

        // persist the errorlog
        try {
            DataOutputStream dataOut = new DataOutputStream(
                    new BufferedOutputStream(
                            new FileOutputStream(errorLogFile)));
            // The field order must match loadErrorLog's read order: stack trace, message, log,
            // version.
            writeString(dataOut, log.getStacktrace());
            writeString(dataOut, log.getMessage());
            writeString(dataOut, log.getLog());
            writeString(dataOut, log.getVersion());
            dataOut.close();

        } catch (IOException ex) {
            // Failures are only printed to stderr and not rethrown, so callers cannot tell whether
            // the file was written.
            System.err.println("Unable to write error log: " + ex);
        }
    }

    /**
     * Posts synchronously and discards the server reply; in dev mode it only prints the assembled
     * ErrorLog.
     */
    public static void postException(String message,
                                     Throwable stacktrace,
                                     String log,
                                     boolean obfuscated) {

        if (version.equals("dev")) {
            ErrorLog errorLog = new ErrorLog(stackTraceToString(stacktrace),
                    message, log, version);
            System.out.println("[POST EXCEPTION] " + errorLog);
            return;
        }

        HashMap params = new HashMap();

        params.put("message", message);
        params.put("stacktrace", stackTraceToString(stacktrace));
        params.put("version", version);
        params.put("log", log);
        params.put("obfuscated", obfuscated ? "true" : "false");

        sendForm(BASE_URL + "/postException.php", params);
    }

    /**
     * Sends the same form as postException but built from an existing ErrorLog; returns the
     * server's "id_exception" property, or null when the post failed or the reply lacks it. That
     * id can then be passed to completeException.
     */
    public static String postExceptionForId(ErrorLog log, boolean obfuscated) {
        HashMap params = new HashMap();
        params.put("message", log.getMessage());
        params.put("stacktrace", log.getStacktrace());
        params.put("version", version);
        params.put("log", log.getLog());
        params.put("obfuscated", obfuscated ? "true" : "false");

        Properties response = sendForm(BASE_URL + "/postException.php", params);

        if (response == null || !response.containsKey("id_exception")) {
            return null;
        }
        return response.getProperty("id_exception");
    }

    /**
     * Opens a standalone frame holding the error panel; closing the window ends the process with
     * exit status 1.
     */
    public static void showFatalError(String title, final ErrorLog log) {
        JFrame frm = new JFrame("Fatal error");
        frm.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(1);
            }
        });

        CompleteErrorPanel pnlError = new CompleteErrorPanel(title, log);
        frm.getContentPane().add(pnlError);
        frm.pack();
        frm.setVisible(true);
    }

    /**
     * Sends a follow-up comment tied to an exception id, such as one returned by
     * postExceptionForId.
     */
    public static void completeException(String exceptionId, String comment) {
        HashMap params = new HashMap();
        params.put("id_exception", exceptionId);
        params.put("comment", comment);

        sendForm(BASE_URL + "/completeException.php", params);
    }

    /**
     * Only the innermost cause is rendered: for a wrapper whose cause is an IOException, the
     * result starts with "java.io.IOException" followed by that cause's trace lines. The first
     * printed line, holding class name and message, is dropped because the class name is written
     * explicitly.
     */
    public static String stackTraceToString(Throwable stacktrace) {
        Throwable th = stacktrace;
        // get root cause, if any
        while (th.getCause() != null) {
            th = th.getCause();
        }
        String content = th.getClass().getName() + "\n";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            th.printStackTrace(ps);
            ps.close();
            // process console output
            BufferedReader consoleInput = new BufferedReader(
                    new InputStreamReader(
                            new ByteArrayInputStream(
                                    baos.toByteArray()
                            )
                    )
            );
            // skip class name, because we're obtaining it explicitly at the
            // beginning of this method
            if (consoleInput.readLine() != null) {
                String line = consoleInput.readLine();
                while (line != null) {
                    content += line + "\n";
                    line = consoleInput.readLine();
                }
            }
            consoleInput.close();

        } catch (IOException ioe) {
            return "error while getting stacktrace: " + ioe;
        }
        return content;
    }

    public static void reportException(Throwable stacktrace) {
        if (stacktrace instanceof ThreadDeath) {
            return;
        }
        if (handlingException) {
            return; // re-entrant guard
        }
        handlingException = true;

        Throwable th = stacktrace;
        // get root cause, if any
        while (th.getCause() != null) {
            th = th.getCause();
        }

        // The original throwable is passed on because stackTraceToString walks to the root cause
        // itself; th is used here only for the message.
        String stacktraceString = stackTraceToString(stacktrace);
        String debugInfo = getDebugInfo();

        ErrorLog errorLog = new ErrorLog(stacktraceString, th.getMessage(),
                debugInfo, version);

        // Without a configured listener the log is built and then dropped.
        if (errorHandler != null) {
            errorHandler.onErrorLog(errorLog);
        }
    }

    /**
     * Returns the registered properties and the output of all
     * registered error message suppliers as text.
     */
    public static String getDebugInfo() {

        // Each section is written only when its source is non-empty, so with no properties and no
        // suppliers the result is an empty string.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream debugStream = new PrintStream(baos);

        synchronized (properties) {
            boolean hasProps = !properties.isEmpty();
            if (hasProps) {
                debugStream.println("---- Properties:");
                Iterator i = properties.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry entry = (Map.Entry) i.next();
                    debugStream.println(entry.getKey()
                            + "='" + entry.getValue() + "'");
                }
                debugStream.println("\n");
            }
        }

        boolean hasMessages = !messageSuppliers.isEmpty();
        if (hasMessages) {
            synchronized (messageSuppliers) {
                debugStream.println("---- Error Message Suppliers: ");
                Iterator i = messageSuppliers.iterator();
                while (i.hasNext()) {
                    Reportable em = (Reportable) i.next();
                    // printSupplier catches any Throwable from a supplier, so one failing supplier
                    // does not stop the remaining ones from being printed.
                    printSupplier(em, debugStream);
                    debugStream.println();
                }
            }
        }

        // Decoded with the platform default charset, the same one the PrintStream used to encode
        // the text.
        return new String(baos.toByteArray());
    }

    /**
     * beginRequest runs on the caller's thread before start, so waitForPendingRequests already
     * counts the request even if the thread has not begun. endRequest is reached after postForm
     * returns, which sendForm does with null on network and read failures instead of throwing.
     */
    private static void postAsync(final String url, final HashMap data) {
        BugTracker.beginRequest();
        new Thread() {
            private String requestUrl;
            private HashMap requestData;

            {
                this.requestUrl = url;
                this.requestData = data;
            }

            public void run() {
                BugTracker.postForm(requestUrl, requestData);
                BugTracker.endRequest();
            }
        }.start();
    }

    /**
     * Builds "&key=value" pairs with values URL-encoded as UTF-8, null values sent as NULL and
     * keys appended unencoded. Example: {id_exception=7, comment=a b} gives
     * "&id_exception=7&comment=a+b", with pair order following HashMap iteration. Returns null on
     * an encoding, connection or read error.
     */
    private static Properties sendForm(String url, HashMap params) {
        // create the data to be sent
        StringBuffer paramBuff = new StringBuffer();
        if (params != null && params.size() > 0) {
            Iterator i = params.entrySet().iterator();
            while (i.hasNext()) {
                try {
                    Map.Entry entry = (Map.Entry) i.next();
                    paramBuff.append('&');
                    paramBuff.append(entry.getKey());
                    paramBuff.append('=');
                    if (entry.getValue() != null) {
                        paramBuff.append(URLEncoder.encode((String) entry.getValue(),
                                "UTF-8"));
                    } else {
                        paramBuff.append("NULL");
                    }
                } catch (UnsupportedEncodingException e) {
                    System.out.println(e);
                    return null;
                }
            }
        }

        URL urlClass = null;
        HttpURLConnection conn = null;
        try {
            urlClass = new URL(url);
            conn = (HttpURLConnection) urlClass.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("ContentType",
                    "application/x-www-form-urlencoded");
            conn.setDoOutput(true);
            conn.connect();
            PrintStream out = new PrintStream(conn.getOutputStream());
            out.print(paramBuff);
            out.flush();
            out.close();
        } catch (Exception e) {
            System.out.println("Error with URL : " + url + " -> "
                    + e.getMessage());
            e.printStackTrace(System.out);
            return null;
        }

        try {
            InputStream in = conn.getInputStream();
            Properties returnProperties = new Properties();
            // The reply body is parsed as key=value lines, which is how postExceptionForId obtains
            // "id_exception".
            returnProperties.load(in);
            return returnProperties;
        } catch (IOException e) {
            System.out.println("IO Exception with url " + urlClass + " : " + e);
            return null;
        }
    }

    /**
     * Writes "-> Name: " plus the supplier's own output. A throw from describe skips printTo for
     * that supplier; a throw from printTo is reported after whatever it had already printed.
     */
    private static void printSupplier(Reportable em, PrintStream debugStream) {
        if (em == null) {
            debugStream.println("WARNING: null error message supplier");
            return;
        }
        String description;
        try {
            description = em.describe();
        } catch (Throwable th) {
            debugStream.println("Error while getting name of " +
                    "ErrorMessage Supplier:");
            th.printStackTrace(debugStream);
            return;
        }
        debugStream.println("-> Name: " + description);
        try {
            em.printTo(debugStream);
        } catch (Throwable thr) {
            debugStream.println("\nError while printing error message:");
            thr.printStackTrace(debugStream);
        }
    }

    /**
     * Reads the four fields in the order saveErrorLog wrote them; any Exception, including one
     * from a truncated file, yields null.
     */
    private static ErrorLog loadErrorLog(File file) {
        // load error log
        try {
            DataInputStream dataIn = new DataInputStream(
                    new BufferedInputStream(
                            new FileInputStream(file)));

            String stacktrace = readString(dataIn);
            String msg = readString(dataIn);
            String log = readString(dataIn);
            String version = readString(dataIn);

            dataIn.close();

            return new ErrorLog(stacktrace, msg, log, version);

        } catch (Exception e) {
            System.err.println("Unable to read error log: " + e);
            return null;
        }
    }

    /**
     * Writes a 4-byte length followed by the string's bytes in the platform default charset; for
     * "abc" that is 7 bytes, 4 for the count and 3 for the text.
     */
    private static void writeString(DataOutputStream dataOut, String str)
            throws IOException {

        byte[] stBytes = str.getBytes();
        dataOut.writeInt(stBytes.length);
        dataOut.write(stBytes);
    }

    /**
     * Reverses writeString; a negative stored count raises NegativeArraySizeException and a short
     * file raises EOFException, and loadErrorLog's catch of Exception handles both.
     */
    private static String readString(DataInputStream dataIn)
            throws IOException {

        int size = dataIn.readInt();
        byte[] str = new byte[size];
        dataIn.readFully(str);
        return new String(str);
    }

    /**
     * Returns the count after incrementing; endRequest mirrors this by returning the count after
     * decrementing.
     */
    public static int beginRequest() {
        pendingRequests++;
        return pendingRequests;
    }

    public static Properties postForm(String url, HashMap params) {
        return sendForm(url, params);
    }

    public static int endRequest() {
        pendingRequests--;
        return pendingRequests;
    }

}
