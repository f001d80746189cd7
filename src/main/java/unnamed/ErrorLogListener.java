package unnamed;

import bugtracker.ErrorLog;

// listener for error logs
public interface ErrorLogListener
{
    // handle error log
    public void onErrorLog( ErrorLog log );
}
