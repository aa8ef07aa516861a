package lannenor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import lannenor.application.securewebforms.util.HexEncoder;

/**
 * <p>Description: Utility class that has methods for file r/w</p>
 */

public class FileUtil {
  /**
   * System properties are read once at class load, so later changes are not seen.
   */
  private static String tempDir = System.getProperty("java.io.tmpdir");
  private static String pathSeparator = System.getProperty("file.separator");
  private static String TEMP_PREFIX = "TELLUS";
  private static String TEMP_SUFFIX = ".tmp";
  private static String javaHome = System.getProperty("java.home");
  private static String userHome = System.getProperty("user.home");
  private static HexEncoder hexEncoder = new HexEncoder();

  // write binary data to a temp file.
  public static String writeTempFile(byte [] fileData, String tmpFileName) throws Exception {
    File tmpFile = null;

    // A null name gets a unique file from File.createTempFile. A given name goes directly under
    // java.io.tmpdir and replaces any existing file there.
    if(tmpFileName != null && !tmpFileName.equals("")) {
      tmpFile = new File(tempDir+pathSeparator+tmpFileName);
    } else {
      tmpFile = File.createTempFile(TEMP_PREFIX, TEMP_SUFFIX);
    }
    FileOutputStream fos = new FileOutputStream(tmpFile);
    try {
      fos.write(fileData);
    } finally {
      fos.close();
    }
    return tmpFile.getAbsolutePath();
  }

  // write binary data to a file.
  public static void writeFile(byte [] fileData, String fileName) throws Exception {
    File tmpFile = new File(fileName);
    FileOutputStream fos = new FileOutputStream(tmpFile);
    try {
      fos.write(fileData);
    } finally {
      fos.close();
    }
  }

  public static String getJavaHome() {
    return javaHome;
  }

  public static String getUserHome() {
    return userHome;
  }

  /**
   * The size is taken before reading. Files over Integer.MAX_VALUE bytes are rejected before
   * allocating, a file that shrinks meanwhile raises IOException, and bytes appended later are not
   * read.
   */
  public static byte [] readFile(String fileName) throws FileNotFoundException, IOException
  {
      File readFile = new File(fileName);
      InputStream in = new FileInputStream(readFile);
      try {
          long fileSize = readFile.length();
          if(fileSize > Integer.MAX_VALUE)
          {
              throw new IOException("File is too large to be processed : FileHandler class");
          }

          byte[] data = new byte[(int)fileSize];
          // Read in the bytes
          int offset = 0;
          int numRead = 0;
          while(offset < data.length)
          {
              numRead = in.read(data, offset, data.length - offset);
              // read returns -1 at end of stream, which ends the loop early.
              if(numRead >= 0)
              {
                  offset += numRead;
              }
              else
                  break;
          }
          // Ensure all the bytes have been read in
          if(offset < data.length)
          {
              throw new IOException("FileHandler class : Could not completely read file "+ readFile.getName());
          }
          return(data);
      } finally {
          in.close();
      }
  }

  /**
   *   Compute the digest of input data using the given algorithm.
   *   Returns a string which gives the hexdecimal encoding of the
   *   digest.
   */
  public static String digest(String algorithm, byte[] data) {
    // algorithm is a MessageDigest name such as "SHA-256". An unknown name or null data yields
    // null instead of an exception.
    try {
      MessageDigest md = MessageDigest.getInstance(algorithm);
      md.update(data);
      return hexEncoder.encode(md.digest());
    }
    catch (Exception oops) {
      // If something bad happens just return null
      return null;
    }
  }

}
