package rpcserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's RPC web server that HttpRequester calls (HTTPTest
 * uses it). It listens on 127.0.0.1, reads the request line
 * "GET /path?arg=<URL-encoded func(a1,'a2',...)> HTTP/1.x" (a raw space in
 * it is a bad request, as for a web server), decodes it, splits the call into its
 * function name and arguments and answers in the "name='value';" form that
 * HttpRequester parses: function, argc, arg0..argN (each argument as sent,
 * quotes taken off) and, when some arguments are numbers, their sum.
 *
 * Usage: java rpcserver.RpcServer [port]   (port 0 or none: a free port)
 */
public class RpcServer implements Runnable {

    private final ServerSocket socket;
    private final Thread thread;

    public RpcServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        thread = new Thread(this, "rpc-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void close() throws IOException {
        socket.close();
    }

    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                client.setSoTimeout(5000);
                serve(client);
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.out.println("[rpc-server] " + e);
                }
            }
        }
    }

    private void serve(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = in.readLine();
        String line;
        while ((line = in.readLine()) != null && line.length() > 0) {
            // headers are not needed
        }
        System.out.println("[rpc-server] " + requestLine);
        String status = "200 OK";
        String body;
        try {
            body = answer(requestLine);
        } catch (IllegalArgumentException e) {
            status = "400 Bad Request";
            body = e.getMessage() + "\n";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    /** The answer to one request line, "name='value';" pairs. */
    static String answer(String requestLine) {
        if (requestLine == null) {
            throw new IllegalArgumentException("no request line");
        }
        // method SP request-target SP version: a raw space in the target makes it a bad request
        String[] parts = requestLine.split(" ");
        if (parts.length != 3 || !parts[2].startsWith("HTTP/")) {
            throw new IllegalArgumentException("bad request line: " + requestLine);
        }
        String target = percentDecode(parts[1]);
        int arg = target.indexOf("?arg=");
        if (arg < 0) {
            throw new IllegalArgumentException("no ?arg= in " + target);
        }
        String call = target.substring(arg + 5).trim();
        int open = call.indexOf('(');
        if (open <= 0 || !call.endsWith(")")) {
            throw new IllegalArgumentException("not a call func(args): " + call);
        }
        String function = call.substring(0, open).trim();
        List args = splitArguments(call.substring(open + 1, call.length() - 1));

        StringBuilder out = new StringBuilder();
        pair(out, "function", function);
        pair(out, "argc", Integer.toString(args.size()));
        double sum = 0;
        boolean numbers = false;
        for (int i = 0; i < args.size(); i++) {
            String[] a = (String[]) args.get(i);
            pair(out, "arg" + i, a[0]);
            if (a[1] == null) {
                try {
                    sum += Double.parseDouble(a[0]);
                    numbers = true;
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("argument " + i + " is neither a number nor quoted: " + a[0]);
                }
            }
        }
        if (numbers) {
            pair(out, "sum", Double.toString(sum));
        }
        return out.toString();
    }

    private static void pair(StringBuilder out, String name, String value) {
        out.append(name).append("='").append(value).append("';\n");
    }

    /** Splits on the commas outside quotes; each entry is {text, "quoted" or null}. */
    private static List splitArguments(String list) {
        List args = new ArrayList();
        if (list.trim().length() == 0) {
            return args;
        }
        StringBuilder cur = new StringBuilder();
        boolean inQuote = false;
        boolean quoted = false;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            if (c == '\'') {
                inQuote = !inQuote;
                quoted = true;
            } else if (c == ',' && !inQuote) {
                args.add(new String[] {quoted ? cur.toString() : cur.toString().trim(), quoted ? "quoted" : null});
                cur.setLength(0);
                quoted = false;
            } else {
                cur.append(c);
            }
        }
        if (inQuote) {
            throw new IllegalArgumentException("unclosed quote in " + list);
        }
        args.add(new String[] {quoted ? cur.toString() : cur.toString().trim(), quoted ? "quoted" : null});
        return args;
    }

    private static String percentDecode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.write(c);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        RpcServer server = new RpcServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[rpc-server] listening on 127.0.0.1:" + server.getPort());
        server.thread.join();
    }
}
