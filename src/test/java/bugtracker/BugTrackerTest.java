/*
 * Checks BugTracker's reports against a ReportServer opened on a free local port, which the JVM
 * reaches through the http.proxyHost and http.proxyPort settings; each test reads back what that
 * server received. The tests cover an exception report getting an id and a later comment, an event
 * log being waited for, the "dev" version sending nothing, and an error log saved to a temporary
 * folder and loaded back. The system properties are copied before each test and put back after it.
 */
package bugtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import bugtracker.gui.CompleteErrorPanel;
import reportserver.ReportServer;

public class BugTrackerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ReportServer server;
	private Properties saved;

	@Before
	public void pointProxyAtStandIn() throws Exception {
		// Port 0 lets the server take any free port; getPort() then gives the one it took, which
		// becomes the proxy port.
		server = new ReportServer(0);
		// The clone is needed because restore() replaces the whole property set with it; keeping
		// the live object would keep every change made here.
		saved = (Properties) System.getProperties().clone();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
	}

	@After
	public void restore() throws Exception {
		// Also removes java.awt.headless, which devVersionPostsNothing sets.
		System.setProperties(saved);
		server.close();
	}

	@Test
	public void exceptionReportGetsANumberAndItsComment() {
		BugTracker.configure(null, "1.3");
		ErrorLog log = BugTracker.createErrorLog("gate crash",
				BugTracker.stackTraceToString(new IllegalStateException("gate crash")));

		String id = BugTracker.postExceptionForId(log, true);
		assertNotNull(id);
		ReportServer.Report report = server.getException(id);
		assertNotNull(report);
		assertEquals("gate crash", report.fields.get("message"));
		assertEquals("1.3", report.fields.get("version"));
		assertEquals("true", report.fields.get("obfuscated"));
		assertTrue((String) report.fields.get("stacktrace"),
				((String) report.fields.get("stacktrace")).startsWith("java.lang.IllegalStateException\n\tat bugtracker."));

		BugTracker.completeException(id, "crossing gate 3 with the boost on");
		assertEquals("crossing gate 3 with the boost on", server.getException(id).comment);
		// Two requests in all: the exception report, then its comment.
		assertEquals(2, server.getReceived().size());
	}

	@Test
	public void waitForPendingRequestsWaitsForALogJustPosted() {
		// DirectAppliStarter's startup error: logEvent, then the wait, then System.exit
		BugTracker.configure(null, "1.3");
		BugTracker.logEvent("direct_appli_starter", null, "startup_error", null, null, null, "no network");
		// The count is checked only after this returns, so the test relies on it waiting until the
		// event has reached the server.
		BugTracker.waitForPendingRequests();
		assertEquals(1, server.getReceived().size());
	}

	@Test
	public void devVersionPostsNothing() throws Exception {
		System.setProperty("java.awt.headless", "true");
		BugTracker.configure(null, "dev");
		RuntimeException boom = new RuntimeException("boom");
		boom.setStackTrace(new StackTraceElement[0]);
		BugTracker.postException("boom", boom, "log", false);
		BugTracker.logEvent("core_test", null, "dev_event", null, null, null, null);

		// the error panel of a dev log sends nothing either
		CompleteErrorPanel panel = new CompleteErrorPanel("1",
				BugTracker.createErrorLog("boom", "java.lang.RuntimeException\n"));
		panel.sendButton.doClick();
		assertEquals("Envoyer", panel.sendButton.getText());
		assertTrue(panel.sendButton.isEnabled());

		// Gives any post time to arrive; a zero count checked at once could pass while a post was
		// still on its way.
		Thread.sleep(200);
		assertEquals(0, server.getReceived().size());
	}

	@Test
	public void savedErrorLogIsLoadedBack() {
		BugTracker.setBaseDirectory(tmp.getRoot().getPath());
		ErrorLog log = new ErrorLog("java.lang.Error\n\tat x.y(z)\n", "fatal", "debug info", "2.0");
		BugTracker.saveErrorLog(log);

		ErrorLog back = BugTracker.loadRecentErrorLog();
		assertNotNull(back);
		assertEquals("fatal", back.getMessage());
		assertEquals("java.lang.Error\n\tat x.y(z)\n", back.getStacktrace());
		assertEquals("debug info", back.getLog());
		assertEquals("2.0", back.getVersion());
		// One saved log leaves exactly one file in the log folder under the temporary base
		// directory.
		assertEquals(1, new File(tmp.getRoot(), BugTracker.DEFAULT_LOG_DIR).list().length);
	}
}
