/*
 * Holds the parsed server start-up arguments and builds a CompleteNetworkServerMain from them in
 * runTask. The constructor stores every argument and then calls start(), so each instance is
 * launched as soon as it is created.
 */
package network.completenetwork.server;

import unnamed.ProtectedThread;

public class CompleteNetworkServerMain$1 extends ProtectedThread
{
    private int port;
    private int maxGames;
    private String instancierClass;
    private String logDirectory;
    private String smtpServer;
    private String[] addressList;
    private String versionFile;
    private String[] userArgs;
    public CompleteNetworkServerMain$1(int port,int maxGames,String instancierClass,String logDirectory,String smtpServer,String[] addressList,String versionFile,String[] userArgs)
    {
        super();
        this.port=port;
        this.maxGames=maxGames;
        this.instancierClass=instancierClass;
        this.logDirectory=logDirectory;
        this.smtpServer=smtpServer;
        this.addressList=addressList;
        this.versionFile=versionFile;
        this.userArgs=userArgs;
        // start() is called last, so every field is set before any work it launches reads them.
        start();
    }
    public void runTask()
    {
        new CompleteNetworkServerMain(port, maxGames, instancierClass, logDirectory, smtpServer, addressList, versionFile, userArgs);
    }

}
