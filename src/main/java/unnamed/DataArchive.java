/*
 * Answers existence, directory, listing and open requests by choosing a backend per path: paths
 * whose leading segments match a row of archiveRoots go to the in-memory map that loadArchive
 * fills from a zip, and other paths go to files resolved against the optional base directory node.
 * loadArchive must run before any archive path is queried, because the archive helpers read
 * entries directly. The map holds file bytes under lower-cased full names. It also holds, under
 * each parent path ending in a slash, a list of the files directly in it.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 Keeps the contents of an archive in memory and serves paths below the
 archive roots from it, emulating directories with per-directory file lists.
 Other paths, or all paths once the archive is disabled, are read from disk.
 */

public class DataArchive {
  public static final String archiveName = "data.zip";
  /**
   * Each row is a sequence of leading path segments; a path is served from the archive when its
   * first segments equal one row, ignoring case.
   */
  public static final String[][] archiveRoots = {
      { "data", "levels" }, { "rch" }
  };
  /**
   * Once disableArchive sets this it is never cleared, so every later request goes to disk.
   */
  private static boolean archiveDisabled = false;

  public static void disableArchive() {
    archiveDisabled = true;
  }

  public static boolean isDirectory2(VfsManager vfs, String path) {
    if (!archiveDisabled && isArchivePath(path)) {
      return isArchiveDirectory(path);
    } else {
      return isDirectoryOnDisk(vfs, path);
    }
  }

  public static boolean fileExists(VfsManager vfs, String path) {
    if (!archiveDisabled && isArchivePath(path)) {
      return archiveFileExists(path);
    } else {
      return existsOnDisk(vfs, path);
    }
  }

  private static File resolveFile(VfsManager vfs, String path) {
    //paths are relative to the assigned base directory when one is set
    SafeFileSystem services = vfs.getServices();
    // With the node set to a directory d, path "x/y" resolves to "d/x/y"; otherwise it is relative
    // to the working directory.
    if (services.hasNode("/share/assign/base_directory")) {
      return new File(services.getNodeValue("/share/assign/base_directory") + "/" + path);
    } 
    return new File(path);
  }

  private static boolean isDirectoryOnDisk(VfsManager vfs, String path) {
    File f = resolveFile(vfs, path);
    return f.isDirectory();
  }

  private static boolean existsOnDisk(VfsManager vfs, String path) {
    File f = resolveFile(vfs, path);
    return f.exists();
  }

  private static boolean isArchiveDirectory(String path) {
    assert entries != null;
    Object entry = lookupEntry(path,true);    
    // Directory keys map to ArrayList values and file keys to byte arrays, so only a list counts;
    // a directory exists only if some file lies directly in it.
    return entry != null && entry instanceof ArrayList;
  }
  
  public static String[] listDirectory(VfsManager vfs, String path) {
    if(!archiveDisabled && isArchivePath(path)) {
      return archiveDirectoryEntries(path);
    } else {
      return listDiskFiles(vfs, path); 
    }
  }
  
  private static String[] listDiskFiles(VfsManager vfs, String path) {
    File f = resolveFile(vfs, path);
    assert f.isDirectory() : "Bad directory: " + f;
    // Only plain files are returned and subdirectories are skipped, matching the archive lists,
    // which hold file names only.
    File files[] = f.listFiles();
    ArrayList names = new ArrayList();
    for(int i=0;i<files.length;i++) {
      if(files[i].isDirectory()) continue;
      names.add(files[i].getName());
    }
    String[] strNames = new String[names.size()];
    for(int i=0;i<strNames.length;i++)
      strNames[i] = (String)names.get(i);
    return strNames;
  }
  
  private static String[] archiveDirectoryEntries(String path) {
    assert (entries != null);
    Object entry = lookupEntry(path,true);
    assert entry != null : "Directory " + path + " not found.";
    assert entry instanceof ArrayList : "File " + path + " is not a directory.";
    ArrayList names = (ArrayList)entry;
    String[] strNames = new String[names.size()];
    for(int i=0;i<strNames.length;i++)
      strNames[i] = (String)names.get(i);
    return strNames;    
  }
  
  public static InputStream openStream(VfsManager vfs, String path) {
    if(!archiveDisabled && isArchivePath(path)) {
      return openArchiveStream(path);
    } else {
      return openDiskStream(vfs, path);
    }
  }

  private static boolean archiveFileExists(String path) {
    assert entries != null;
    return lookupEntry(path,false) != null;
  }
 
  private static Object lookupEntry(String path, boolean dirNode) {
    //normalizes separators to '/' and lower case;
    //directory keys end with a slash
    StringBuffer sbPath = new StringBuffer();
    // Empty segments are dropped, so "/Data\\Levels//A.pos" looks up "data/levels/a.pos", and with
    // dirNode set "data\\levels" becomes "data/levels/".
    StringTokenizer stk = new StringTokenizer(path,"/\\");
    int st = stk.countTokens();
    for(int i=0;i<st;i++) {
      sbPath.append(stk.nextToken());
      if(i != st-1) sbPath.append("/");
    }
    if(dirNode) sbPath.append("/");     
    return entries.get(sbPath.toString().toLowerCase());
  }
  
  private static InputStream openArchiveStream(String path) {
    assert entries != null;
    Object entry = lookupEntry(path,false);

    assert entry != null : "File " + path + " not found.";
    assert entry instanceof byte[] : "File " + path + " is a directory.";

    return new ByteArrayInputStream((byte[]) entry);
  }
  
  private static InputStream openDiskStream(VfsManager vfs, String path) {
    File f = resolveFile(vfs, path);
    InputStream is = null;
    try {
      is = new BufferedInputStream(new FileInputStream(f));
    } catch (FileNotFoundException e) {
      // With assertions off, a file that can't be opened yields a null stream instead of an
      // exception.
      assert false : "Unable to open file " + f + " : " + e;
    }
    return is;    
  }

  public static void loadArchive(File f) throws IOException {
    // The first loaded archive stays; later calls return without reading f.
    if (entries != null)
      return;

    entries = new HashMap();

    ZipInputStream is = new ZipInputStream(new BufferedInputStream(new FileInputStream(f)));
    for (ZipEntry ze = is.getNextEntry(); ze != null; ze = is.getNextEntry()) {
      // Zip directory entries are skipped, so directories exist only through the lists built from
      // file names.
      if (ze.isDirectory())
        continue;
      // Reading here consumes the current entry's data before getNextEntry moves on. A repeated
      // name replaces the stored bytes but is listed twice.
      entries.put(ze.getName().toLowerCase(), readAllBytes(is));
      // For "Data/Levels/A/b.pos" the bytes go under "data/levels/a/b.pos" and "b.pos" is appended
      // to the list under "data/levels/a/"; names keep their case in the list, and a top-level
      // file is listed under the empty key.
      ArrayList dirContents = (ArrayList)entries.get(parentPath(ze.getName()).toLowerCase());
      if(dirContents == null) {
        dirContents = new ArrayList();
        entries.put(parentPath(ze.getName()).toLowerCase(),dirContents);
      }
      dirContents.add(baseName(ze.getName()));
    }
    is.close();
  }

  private static String baseName(String dirName) {
    int slash = dirName.lastIndexOf("/");
    if(slash<0) return dirName;
    return dirName.substring(slash+1,dirName.length());
  }
  
  private static String parentPath(String dirName) {
    int slash = dirName.lastIndexOf("/");
    // A name without a slash has no parent and maps to the empty string, not "/".
    if(slash<0) return "";
    // Keeps the trailing slash so the result matches the directory keys that lookupEntry builds.
    return dirName.substring(0,slash+1);
  } 
  
  private static byte[] readAllBytes(InputStream is) throws IOException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // Copies in 16384-byte chunks until read reports no more data, which for a ZipInputStream
    // means the end of the current entry.
    byte[] buf = new byte[1 << 14];
    int br = 0;
    do {
      br = is.read(buf, 0, buf.length);
      if (br > 0)
        os.write(buf, 0, br);
    } while (br > 0);
    return os.toByteArray();
  }

  private static boolean isArchivePath(String path) {
    int i = 0;
    for (i = 0; i < archiveRoots.length; i++) {
      StringTokenizer stPath = new StringTokenizer(path, "/\\");
      boolean valid = true;
      // A path shorter than the root can't match, e.g. "data" alone against {"data","levels"}; the
      // tokenizer is rebuilt per root so each comparison starts at the first segment.
      if (stPath.countTokens() < archiveRoots[i].length)
        continue;
      for (int j = 0; valid && j < archiveRoots[i].length; j++) {
        String st = stPath.nextToken();
        if (!st.equalsIgnoreCase(archiveRoots[i][j]))
          valid = false;
      }
      if (valid) {
        return true;
      }
    }
    return false;
  }  

  private static HashMap entries = null;
}
