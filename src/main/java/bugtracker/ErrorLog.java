/*
 * Holds the four texts of one error report, created by BugTracker, saved to disk or posted from
 * there. Nulls are replaced with placeholder strings at construction, so the getters never return
 * null and BugTracker's writeString can call getBytes on each field.
 */
package bugtracker;

import java.io.Serializable;

public class ErrorLog implements Serializable {

    private String stacktrace;
    private String message;
    private String log;
    private String version;

    public ErrorLog(String stacktrace, String message, String log, String version) {
        this.stacktrace = stacktrace != null ? stacktrace : "no_stacktrace";
        this.message = message != null ? message : "no_msg";
        this.log = log != null ? log : "no_log";
        this.version = version != null ? version : "no_version";
    }

    /**
     * Renders every field under an underlined heading, version first, which is the form
     * postException prints in dev mode.
     */
    public String toString() {
        return
                "Version:\n--------\n" + getVersion() + "\n\n" +
                "Message:\n" +
                         "--------\n" + getMessage() + "\n\n" +
                "Stacktrace:\n" +
                         "-----------\n" + getStacktrace() + "\n\n" +
                "Additional infos:\n" +
                         "-----------------\n" + getLog() + "\n";
    }

    public String getStacktrace() {
        return stacktrace;
    }

    public String getMessage() {
        return message;
    }

    public String getLog() {
        return log;
    }

    public String getVersion() {
        return version;
    }
}
