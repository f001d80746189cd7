/*
 * Makes sure the local game data matches the copy on the server before play starts. build fetches
 * two lines from the data info address: a download URL and an MD5 hash. It then hashes
 * gamedata/game.dat under the configured base directory. If the hashes match, the archive is
 * unpacked and PlayerHudState is queued at once. Otherwise build opens the download, and each
 * update tick copies one 4096-byte chunk to the file and reports progress. At the end of the
 * stream the file is unpacked and the same state is queued. downloadStream, outputStream,
 * bytesRead and totalLength are shared by build and update across ticks.
 */
package unnamed;

import bugtracker.BugTracker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GameDataLoader extends GameModule {

  public static final String DATA_INFO_URL = "http://data-server.example/gamedata/datainfos.php";
  public static final String GAME_DATA_DIR = "gamedata";
  public static final String GAME_DATA_FILE = "game.dat";
  /**
   * Set once the download has finished. It stops update from reading or unpacking again.
   */
  private boolean unpacking;
  /**
   * True while a download is in progress. update does nothing until build sets it.
   */
  private boolean localDataValid;
  private String remoteDownloadUrl;
  private String remoteHash;
  private File dataFile;
  private File dataDir;
  private InputStream downloadStream;
  private OutputStream outputStream;
  private byte buffer[];
  /**
   * Running byte count used for the progress ratio bytesRead / totalLength.
   */
  private int bytesRead;
  /**
   * Content length reported by the server when the download started.
   */
  private int totalLength;

  public GameDataLoader(VfsManager vfsmanager) {
    super(vfsmanager);
    buffer = new byte[4096];
    bytesRead = 0;
  }

  public int getPriority() {
    return 1;
  }

  public float getUpdateInterval() {
    return 0.1F;
  }

  public void build() {
    // Without the server's URL and hash nothing can be checked, so the error is reported and setup
    // ends early.
    if (!fetchServerInfo()) {
      ((ConnectionAgent)getModule(ConnectionAgent.class)).reportError("Unable to contact game server: check your Internet connection.");
      attach();
      return;
    }
    String s = (String)getContext().getServices().getNodeValue("/share/assign/base_directory");
    dataDir = new File(s, "gamedata");
    dataFile = new File(dataDir, "game.dat");
    if (isLocalOutdated()) {
      // A negative length counts as failure. URLConnection reports -1 when the server gives no
      // length, so such a response also stops the load.
      totalLength = startDownload();
      if (totalLength < 0) {
        ((ConnectionAgent)getModule(ConnectionAgent.class)).reportError("Unable to load game data.");
        attach();
        return;
      }
      // Arms update so the download proceeds one chunk per tick.
      localDataValid = true;
    } else {
      unpack();
      enqueue(new PlayerHudState(getContext()));
    }
    attach();
  }

  public void update() {
    if (localDataValid && !unpacking) {
      // Called every 0.1 units, as set by getUpdateInterval. Progress is recomputed after each
      // chunk; for example, 8192 of 16384 bytes gives 0.5.
      int i = readChunk();
      setLoadingProgress((float)bytesRead / (float)totalLength);
      // A read error is reported, but the flags stay as they are, so the next tick calls readChunk
      // again.
      if (i == -1) {
        ((ConnectionAgent)getModule(ConnectionAgent.class)).reportError("Unable to load game data.");
      } else
      if (i == 0) {
        // Set before unpacking so later ticks skip the finished download.
        unpacking = true;
        setLoadingHint("Initializing game data...");
        unpack();
        enqueue(new PlayerHudState(getContext()));
      }
    }
  }

  public void cleanup() {
  }

  public void releaseModule() {
    detach();
  }

  // reads the download URL and the data hash from the server
  private boolean fetchServerInfo() {
    try {
      String s = "http://data-server.example/gamedata/datainfos.php";
      // In offline mode the query string asks the server for the offline data set.
      if (GameConfig.getBoolean(ConfigKeys.P_OFFLINE_BOOL)) {
        s += "?offline=true";
        System.out.println("[info] Getting OFFLINE game data...");
      }
      InputStream inputstream = (new URL(s)).openStream();
      BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
      // The response must have at least two lines. A missing line makes readLine return null, trim
      // then throws, and the catch returns false.
      remoteDownloadUrl = bufferedreader.readLine().trim();
      remoteHash = bufferedreader.readLine().trim();
      bufferedreader.close();
      return true;
    }
    catch (Exception exception) {
      BugTracker.logEvent("game_data_module", null, "data_request_failed", null, null, null, exception.toString());
    }
    return false;
  }

  private boolean isLocalOutdated() {
    // A missing file always counts as outdated.
    if (!dataFile.exists())
      return true;
    DataInputStream datainputstream = null;
    byte abyte0[];
    try {
      // The whole file is read into memory at once for hashing.
      abyte0 = new byte[(int)dataFile.length()];
      datainputstream = new DataInputStream(new BufferedInputStream(new FileInputStream(dataFile)));
      datainputstream.readFully(abyte0);
      datainputstream.close();
    }
    catch (IOException ioexception) {
      // A read error counts the local copy as current rather than outdated.
      return false;
    }
    String s = md5Hex(abyte0);
    System.out.println((new StringBuffer()).append("[info] local data hash : ").append(s).toString());
    System.out.println((new StringBuffer()).append("[info] server data hash: ").append(remoteHash).toString());
    // The comparison ignores case, so an upper-case hash from the server still matches the
    // lower-case local digest.
    if (!s.equalsIgnoreCase(remoteHash))
      return true;
    else
      return false;
  }

  private int startDownload() {
    setLoadingHint("Downloading game data...");
    setGaugeVisible(true);
    setLoadingProgress(0.0F);
    // Creates the data directory on first run so the FileOutputStream below can open game.dat.
    if (!dataDir.isDirectory())
      dataDir.mkdirs();
    try {
      URL url = new URL(remoteDownloadUrl);
      URLConnection urlconnection = url.openConnection();
      int i = urlconnection.getContentLength();
      downloadStream = urlconnection.getInputStream();
      outputStream = new BufferedOutputStream(new FileOutputStream(dataFile));
      return i;
    }
    catch (Exception exception) {
      BugTracker.logEvent("game_data_module", null, "start_load_data_failed", null, null, null, exception.toString());
    }
    return -1;
  }

  private int readChunk() {
    try {
      // The read returns up to 4096 bytes, or -1 at the end of the stream.
      int i = downloadStream.read(buffer, 0, buffer.length);
      bytesRead += i;
      if (i > 0)
        outputStream.write(buffer, 0, i);
      else {
        // At the end of the stream both streams are closed and cleared, leaving the complete file
        // on disk for unpack.
        downloadStream.close();
        downloadStream = null;
        outputStream.close();
        outputStream = null;
      }
      // End of stream becomes 0, which update treats as done. A positive count is returned as is,
      // and -1 is kept for I/O errors.
      return i <= 0 ? 0 : i;
    }
    catch (IOException ioexception) {
      BugTracker.logEvent("game_data_module", null, "next_load_data_failed", null, null, null, ioexception.toString());
    }
    return -1;
  }

  private void unpack() {
    try {
      DataArchive.loadArchive(dataFile);
    }
    catch (IOException ioexception) {
      // A damaged or unreadable archive is rethrown unchecked, so the failure reaches the caller
      // of build or update.
      throw new RuntimeException(ioexception);
    }
  }

  // lowercase hexadecimal MD5 digest of the data
  private String md5Hex(byte abyte0[]) {
    MessageDigest messagedigest = null;
    try {
      messagedigest = MessageDigest.getInstance("MD5");
    }
    catch (NoSuchAlgorithmException nosuchalgorithmexception) {
      throw new RuntimeException("no MD5 support in this VM");
    }
    byte abyte1[] = messagedigest.digest(abyte0);
    StringBuffer stringbuffer = new StringBuffer();
    for (int i = 0; i < abyte1.length; i++) {
      // toHexString sign-extends negative bytes. The last two digits are kept, so -1 gives
      // "ffffffff", which becomes "ff".
      String s = Integer.toHexString(abyte1[i]);
      if (s.length() == 1) {
        // A single digit is zero-padded, so byte 10 gives "a", which becomes "0a". Each byte
        // therefore adds exactly two characters.
        stringbuffer.append('0');
        stringbuffer.append(s.charAt(s.length() - 1));
      } else {
        stringbuffer.append(s.substring(s.length() - 2));
      }
    }

    return stringbuffer.toString();
  }
  
}
