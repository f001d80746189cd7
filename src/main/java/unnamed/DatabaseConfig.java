/*
 * Reads a properties file whose path is the single handler argument. When its use_db key is true,
 * it connects a DatabaseServer named after the server and calls garbageGames on it. getRchDir
 * gives the rch_dir value, and getServer stays null while use_db is not true.
 */
package unnamed;

import gamejdbc.DatabaseServer;
import gamejdbc.sql.DatabaseException;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class DatabaseConfig implements Handler {
    private DatabaseServer server;
    private boolean useDatabase;
    private String rchDir;
    private String dbUser;
    private String dbPass;
    private String dbHost;
    private String configFile;
    private static final boolean $assertionsDisabled = !(DatabaseConfig.classRef == null ? (DatabaseConfig.classRef = classForName("unnamed.DatabaseConfig")) : DatabaseConfig.classRef).desiredAssertionStatus();
    public static Class classRef;

    public void handle(String serverName, String[] args) {
        // The argument count is checked only when assertions are enabled; otherwise only args[0]
        // is used, and an empty array throws ArrayIndexOutOfBoundsException.
        if(!$assertionsDisabled && args.length != 1) {
            throw new AssertionError(String.valueOf("Expected 1 arg instead of ".concat(String.valueOf(String.valueOf(args.length)))));
        } else {
            configFile = args[0];
            loadProperties();
            if(useDatabase) {
                server = new DatabaseServer(serverName);
                try {
                    server.connect(dbHost, dbUser, dbPass);
                    server.garbageGames();
                } catch(DatabaseException e) {
                    // server stays assigned even when connect or garbageGames fails, and the
                    // failure is rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public String getRchDir() {
        return rchDir;
    }

    public DatabaseServer getServer() {
        return server;
    }

    private void loadProperties() {
        Properties props = new Properties();

        try {
            props.load(new BufferedInputStream(new FileInputStream(configFile)));
        } catch(IOException ex) {
            throw new RuntimeException(String.valueOf(String.valueOf(new StringBuffer("Unable to load config file '").append(configFile).append("'"))), ex);
        }

        String useDbString = props.getProperty("use_db");
        if(!$assertionsDisabled && useDbString == null) {
            throw new AssertionError();
        }
        // Only a case-insensitive "true" turns the database on. With assertions disabled, a
        // missing use_db throws NullPointerException here.
        useDatabase = useDbString.equalsIgnoreCase("true");
        rchDir = props.getProperty("rch_dir");
        if(!$assertionsDisabled && rchDir == null) {
            throw new AssertionError();
        }
        // The host, user and password keys are required even when use_db is false.
        dbHost = props.getProperty("db_host");
        if(!$assertionsDisabled && dbHost == null) {
            throw new AssertionError();
        }
        dbUser = props.getProperty("db_user");
        if(!$assertionsDisabled && dbUser == null) {
            throw new AssertionError();
        }
        dbPass = props.getProperty("db_pass");
        if(!$assertionsDisabled && dbPass == null) {
            throw new AssertionError();
        }
    }

    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
