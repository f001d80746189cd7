/*
 * Runs calls against a local RPC server started fresh on a free port for each test. One test lets
 * HTTPTest make its call and reads what it prints to standard output. The other sends a parameter
 * type that HttpRequester does not accept and waits for the asynchronous error callback.
 */
package solvilix.servertest;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rpcserver.RpcServer;
import solvilix.server.HTTPRequestException;
import unnamed.HTTPResponseHandler;
import unnamed.HttpRequester;

public class HTTPTestTest {

	private RpcServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port, which getPort reads back.
		server = new RpcServer(0);
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	@Test
	public void printsEachAnswerOfTheCall() throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Standard output goes to a UTF-8 buffer with autoflush and is always restored in finally,
		// so a failure leaves later tests printing normally.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			new HTTPTest(new URL("http://127.0.0.1:" + server.getPort() + "/rpc.php"));
			// The answers may be printed after the constructor returns, so the buffer is polled
			// for up to 10 s until the sum line appears.
			long end = System.currentTimeMillis() + 10000;
			while (!buf.toString("UTF-8").contains("sum -> ") && System.currentTimeMillis() < end)
				Thread.sleep(20);
		} finally {
			System.setOut(old);
		}
		String out = buf.toString("UTF-8");
		// the call goes out URL-encoded: a raw space in the request line is a bad request
		assertTrue(out, out.contains("?arg=mafunc%283%2E5%2C%27bobo%27%2C%27je%20suis%20grand%20et%20le%20monde%20est%20petit%27%2C5%29"));
		// Each answer is printed as its name, the quoted value and the value's class; all four
		// values come back as Strings.
		assertTrue(out, out.contains("function -> 'mafunc' / class java.lang.String"));
		assertTrue(out, out.contains("argc -> '4' / class java.lang.String"));
		assertTrue(out, out.contains("arg2 -> 'je suis grand et le monde est petit' / class java.lang.String"));
		assertTrue(out, out.contains("sum -> '8.5' / class java.lang.String"));
	}

	@Test
	public void unsupportedParameterTypeEndsInOnError() throws Exception {
		// Either callback stores what it got and releases the latch, so the test waits once and
		// then tells an error from a response by its type.
		final CountDownLatch done = new CountDownLatch(1);
		// A one-slot array, because the anonymous handler can only write through a final local.
		final Object[] result = new Object[1];
		Vector params = new Vector();
		params.add(Double.valueOf(2.0)); // only String, Float and Integer go into a call
		new HttpRequester(new URL("http://127.0.0.1:" + server.getPort() + "/rpc.php"), false)
				.requestAsync("mafunc", params, new HTTPResponseHandler() {
					public void onResponse(HashMap map) {
						result[0] = map;
						done.countDown();
					}

					public void onError(HTTPRequestException e) {
						result[0] = e;
						done.countDown();
					}
				});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertTrue(String.valueOf(result[0]), result[0] instanceof HTTPRequestException);
		assertTrue(String.valueOf(result[0]), String.valueOf(result[0]).contains("Unkown request parameter type"));
	}
}
