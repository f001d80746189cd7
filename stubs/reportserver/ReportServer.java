package reportserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the error report web server that bugtracker.BugTracker posts
 * to (BASE_URL: postException.php, completeException.php, applog.php).
 * It listens on 127.0.0.1 and is reached as the JDK's HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so BASE_URL stays as
 * it is. It decodes each posted form, records it, prints it, and answers in
 * the properties form BugTracker reads: a new exception gets the next
 * number (id_exception=N), a completion is joined to the exception it names.
 *
 * Usage: java reportserver.ReportServer [port]   (port 0 or none: a free port)
 */
public class ReportServer implements Runnable {

    /** One form received: the script it was posted to and its fields. */
    public static class Report {
        public final String script;
        public final Map fields;
        public String comment;

        Report(String script, Map fields) {
            this.script = script;
            this.fields = fields;
        }
    }

    private final ServerSocket socket;
    private final Thread thread;
    private final List received = new ArrayList();
    private final Map exceptions = new LinkedHashMap();
    private int nextId = 1;

    public ReportServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        thread = new Thread(this, "report-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void close() throws IOException {
        socket.close();
    }

    /** every form received so far */
    public synchronized List getReceived() {
        return new ArrayList(received);
    }

    /** the exception report recorded under a number, or null */
    public synchronized Report getException(String id) {
        return (Report) exceptions.get(id);
    }

    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                client.setSoTimeout(5000);
                serve(client);
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.out.println("[report-server] " + e);
                }
            }
        }
    }

    private void serve(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String requestLine = readLine(in);
        int length = 0;
        String line;
        while ((line = readLine(in)) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[length];
        int off = 0;
        while (off < length) {
            int n = in.read(body, off, length - off);
            if (n < 0) {
                break;
            }
            off += n;
        }
        String status = "200 OK";
        String answer;
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        if (parts.length < 3 || !parts[0].equals("POST")) {
            status = "405 Method Not Allowed";
            answer = "error=only POST\n";
        } else {
            answer = handle(scriptOf(parts[1]), decodeForm(new String(body, 0, off, StandardCharsets.US_ASCII)));
            if (answer == null) {
                status = "404 Not Found";
                answer = "error=unknown script " + parts[1] + "\n";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.ISO_8859_1);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    /** Records one form and gives the answer, or null for an unknown script. */
    synchronized String handle(String script, Map fields) {
        Report report = new Report(script, fields);
        if (script.equals("postException.php")) {
            String id = Integer.toString(nextId++);
            exceptions.put(id, report);
            received.add(report);
            System.out.println("[report-server] exception " + id + " (version " + fields.get("version") + "): "
                    + fields.get("message"));
            return "id_exception=" + id + "\n";
        }
        if (script.equals("completeException.php")) {
            String id = (String) fields.get("id_exception");
            Report target = (Report) exceptions.get(id);
            received.add(report);
            if (target != null) {
                target.comment = (String) fields.get("comment");
            }
            System.out.println("[report-server] comment for exception " + id
                    + (target == null ? " (unknown)" : "") + ": " + fields.get("comment"));
            return "id_exception=" + id + "\ncompleted=" + (target != null) + "\n";
        }
        if (script.equals("applog.php")) {
            received.add(report);
            System.out.println("[report-server] log " + fields.get("module") + "/" + fields.get("logname")
                    + " (version " + fields.get("version") + ")");
            return "logged=" + received.size() + "\n";
        }
        return null;
    }

    /** "http://host/dir/x.php" or "/dir/x.php" -> "x.php" */
    private static String scriptOf(String target) {
        int q = target.indexOf('?');
        if (q >= 0) {
            target = target.substring(0, q);
        }
        return target.substring(target.lastIndexOf('/') + 1);
    }

    /** "&k=v&k2=v2" (values URL-encoded, "NULL" for none) -> map */
    private static Map decodeForm(String form) throws UnsupportedEncodingException {
        Map fields = new LinkedHashMap();
        String[] pairs = form.split("&");
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i].length() == 0) {
                continue;
            }
            int eq = pairs[i].indexOf('=');
            String key = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
            String value = eq < 0 ? "" : pairs[i].substring(eq + 1);
            fields.put(key, value.equals("NULL") ? null : URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                buf.write(c);
            }
        }
        if (c < 0 && buf.size() == 0) {
            return null;
        }
        return new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    public static void main(String[] args) throws Exception {
        ReportServer server = new ReportServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[report-server] listening on 127.0.0.1:" + server.getPort());
        server.thread.join();
    }
}
