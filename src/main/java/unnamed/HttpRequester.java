/*
 * Sends named remote calls, or reads canned answers from local files, and parses the reply into a
 * map of parameter names to string values. A call such as name('a',3) is URL-encoded after the
 * base URL as the single query parameter "arg". When a simulation directory is set, the reply
 * instead comes from that directory's lowercased "<name>.txt". A reply is a sequence of
 * name=value; pairs, and each pair can also go to a callback as it is read. The asynchronous
 * methods build task objects that come back in through the static entry points, passing the
 * simulation directory held at the time of the call.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import solvilix.server.HTTPRequestException;

public class HttpRequester {

    /**
     * Opens the single query parameter that carries the whole encoded call.
     */
    private static final String QUERY_PREFIX = "?arg=";

    private URL baseUrl;
    private boolean debug;
    /**
     * Null by default, which sends requests over the network; when set, every request is answered
     * from files in this directory.
     */
    private String simuDirectory;

    public HttpRequester(URL baseUrl, boolean debug) {
        this.baseUrl = baseUrl;
        this.debug = debug;
    }

    public void setSimuDirectory(String simuDirectory) {
        this.simuDirectory = simuDirectory;
    }

    /**
     * The simulation directory is passed by value here, so a later setSimuDirectory does not
     * change what an already created task uses.
     */
    public void requestAsync(final String name, final Vector params, final HttpCallback callback) {
        new RequestTask(this, name, params, callback, simuDirectory);
    }
        
    public void requestAsync(final String name, final Vector params, final HTTPResponseHandler resultCallback) {
        new MapRequestTask(this, name, params, resultCallback, simuDirectory);
    }
    
    public void streamAsync(final String name, final Vector params, final ResponseHandler callback) {
        new StreamRequestTask(this, name, params, callback, simuDirectory);
    }

    /**
     * The returned stream is not closed here; the caller owns it and must close it.
     */
    public InputStream openStream(String name, Vector params) throws HTTPRequestException {
        return openSource(name, params, simuDirectory);
    }

    public HashMap request(String name, Vector params) throws HTTPRequestException {
        return requestSync(name, params, null, simuDirectory);
    }

    /**
     * In simulation mode the parameters are ignored; for example, name "GetMap" with directory
     * "sim" reads "sim/getmap.txt".
     */
    private InputStream openSource(String name, Vector params, String simuDirectory) throws HTTPRequestException {
        if (simuDirectory != null) {
            final File simuFile = new File(simuDirectory + "/" + name.toLowerCase() + ".txt");
            try {
                return new BufferedInputStream(new FileInputStream(simuFile));
            } catch (final IOException e) {
                throw new HTTPRequestException("Bad simu file: " + simuFile);
            }
        } else {

            final String url = buildUrl(name, params);
            final URL realUrl;
            try {
                realUrl = new URL(url);
            } catch (final MalformedURLException e) {
                throw new HTTPRequestException("Bad url: " + url);
            }

            try {
                // Any open or connect failure is rethrown as HTTPRequestException, so callers
                // handle a single exception type.
                return realUrl.openConnection().getInputStream();
            } catch (final IOException e) {
                throw new HTTPRequestException(url + " -> connexion error: " + e);
            }
        }
    }
    
    private HashMap requestSync(String name, Vector params, HttpCallback callback, String simuDirectory) throws HTTPRequestException {
        final InputStream inputStream = openSource(name, params, simuDirectory);
        
        try {
            BufferedReader in = null;
            // The network stream is decoded with the platform default charset; in simulation mode
            // the file is read through a FileReader for parsing.
            if (simuDirectory == null) {
                in = new BufferedReader(new InputStreamReader(inputStream));
            } else {
                final File simuFile = new File(simuDirectory + "/" + name.toLowerCase() + ".txt");
                in = new BufferedReader(new FileReader(simuFile));
            }
            final HashMap answers = parseAnswers(in, callback);
            in.close();

            if (debug) {
                if (answers.size() > 0) {
                    System.out.println("Answer parameters:");
                    int i = 0;
                    // The counter only numbers the debug lines; HashMap iteration order is
                    // unspecified, so the numbering does not follow reply order.
                    for (final Iterator it = answers.entrySet().iterator(); it.hasNext(); i++) {
                        final Map.Entry entry = (Map.Entry) it.next();
                        System.out.println("  p" + i + " -> " + entry.getKey() + "='" + entry.getValue() + "'");
                    }
                } else {
                    System.out.println("No Answer parameter.");
                }
                System.out.println("---------------- end HTTP Request  ");
            }
            return answers;
        } catch (final IOException e) {
            throw new HTTPRequestException("Unable to read answer: " + e);
        }
        
    }

    /**
     * Example: name "move" with params ["a", 3] gives move('a',3), which is appended as
     * base?arg=move%28%27a%27%2C3%29. String values are wrapped in single quotes as they are,
     * without escaping.
     */
    private String buildUrl(String name, Vector params) throws HTTPRequestException {
        final StringBuffer buf = new StringBuffer();

        final StringBuffer rpcCall = new StringBuffer();
        rpcCall.append(name);
        rpcCall.append('(');
        // arg1,arg2,...
        for (final Iterator it = params.iterator(); it.hasNext();) {
            final Object param = it.next();
            if (param instanceof String) {
                rpcCall.append('\'');
                rpcCall.append((String) param);
                rpcCall.append('\'');
            } else if (param instanceof Float || param instanceof Integer) {
                rpcCall.append(param.toString());
            } else {
                throw new HTTPRequestException("Unkown request parameter type: " + param.getClass());
            }
            if (it.hasNext()) {
                rpcCall.append(',');
            }
        }
        rpcCall.append(')');

        final String rawCall = rpcCall.toString();
        buf.append(baseUrl);
        // With no parameters, the call "name()" is appended without encoding, for example
        // base?arg=ping().
        if (params.iterator().hasNext()) {
            buf.append(QUERY_PREFIX);
            urlEncode(buf, rawCall);
        } else {
            buf.append(QUERY_PREFIX);
            buf.append(rawCall);
        }
        final String requestUrl = buf.toString();

        if (debug) {
            System.out.println("---------------- HTTP Request  ");
            System.out.println(requestUrl);
        }

        return requestUrl;
    }

    /**
     * Only ASCII letters and digits pass through unchanged; every other character becomes %
     * followed by its code in uppercase hex, for example space becomes %20 and tab (code 9) is
     * padded to %09.
     */
    private void urlEncode(StringBuffer buf, String str) {
        for (int i = 0; i < str.length(); i++) {
            final char ch = str.charAt(i);
            if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
                buf.append(ch);
            } else {
                buf.append('%');

                String hex = Integer.toHexString(ch);
                hex = hex.toUpperCase();
                if (hex.length() < 2) {
                    buf.append('0');
                }
                buf.append(hex);
            }
        }
    }

    private String readString(StreamTokenizer in) throws IOException, HTTPRequestException {
        // Accepts a bare word or a single-quoted string, whose quotes the tokenizer has already
        // removed, then advances so that the next check sees the following token.
        if (in.ttype == StreamTokenizer.TT_WORD || in.ttype == '\'') {
            assert in.sval != null;
            final String value = in.sval;
            in.nextToken();
            return value;
        } else {
            throw new HTTPRequestException("parser (line " + in.lineno() + "): Not a string token: " + (char) in.ttype + " ("
                    + in.ttype + ").");
        }
    }

    /**
     * Consumes the current token only if it is exactly the expected single character.
     */
    private void expectChar(StreamTokenizer in, char expected) throws IOException, HTTPRequestException {
        if (in.ttype == expected) {
            in.nextToken();
        } else {
            throw new HTTPRequestException("parser (line " + in.lineno() + "): Bad char token.");
        }
    }

    private HashMap parseAnswers(Reader reader, HttpCallback callback) throws HTTPRequestException, IOException {
        final StreamTokenizer in = new StreamTokenizer(reader);
        // The ordinaryChar calls remove the tokenizer's default number parsing first. Declaring
        // digits, '-' and '.' as word characters then makes a value like -1.5 come back as the
        // string "-1.5" rather than as a double.
        in.ordinaryChar('-');
        in.ordinaryChar('.');
        in.ordinaryChars('0', '9');
        in.wordChars('_', '_');
        in.wordChars('-', '-'); // minus sign is integer char to parse as
                                // signed value
        in.wordChars('.', '.'); // allow to parse as float
        in.wordChars('0', '9');

        final HashMap answers = new HashMap();

        // The loop expects the grammar (name = value ;)* up to end of input; for example,
        // "score=12;state='ok';" yields score="12" and state="ok".
        in.nextToken();
        while (in.ttype != StreamTokenizer.TT_EOF) {
            final String paramName = readString(in);
            expectChar(in, '=');
            final String paramValue = readString(in);

            // The callback receives each pair before the trailing ';' is checked, so it may see a
            // pair even when parsing then fails.
            if (callback != null) {
                callback.onResponse(paramName, paramValue);
            }

            expectChar(in, ';');
            // A repeated name overwrites the earlier value in the map.
            answers.put(paramName, paramValue);
        }

        return answers;
    }

    // Entry points for the request tasks, which cannot reach the private methods.
    public static HashMap requestSyncFor(HttpRequester requester, String name, Vector params, HttpCallback callback, String simuDirectory) throws HTTPRequestException {
        // Uses the directory argument rather than this requester's field, so a task keeps the
        // value it was given when created.
        return requester.requestSync(name, params, callback, simuDirectory);
    }

    public static InputStream openSourceFor(HttpRequester requester, String name, Vector params, String simuDirectory) throws HTTPRequestException {
        return requester.openSource(name, params, simuDirectory);
    }
}
