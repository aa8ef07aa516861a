/*
 * Small file-system and text helpers with no fields, so each call stands alone: reading or
 * updating one key of a properties file, copying or deleting one file, replacing substrings, and
 * copying or deleting a folder tree. CopyFolder walks the tree through copyRecursive, which
 * recreates each directory and hands every plain file to CopyFile. DeleteFolder uses
 * deleteRecursive, which empties each directory before removing it. Failures surface as plain
 * Exceptions or rethrown IOExceptions, some of them logged through Logger first.
 */
package lannenor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import lannenor.Logger;

public class Utility {
  /*create empty constructor*/
  public Utility() {

  }

   /* Retrieves the entry from the Files */
  public String GetEntry(String Path, String FileName, String key) throws Exception {
    String sSeparator = System.getProperty("file.separator");
    Properties p = null;
    String val = "";
    //check for null
    if (Path == null || FileName == null || key == null) {
      throw new Exception("Invalid Input from caller");
    }
    //if not null then get the configfile content
        else {
        p = new Properties();
      try {
        Logger.log("lannenor.util", "Utility.pj", "INF", "Properties file path- " + Path + sSeparator + FileName , 68);
        FileInputStream fis = new FileInputStream(Path + sSeparator + FileName);
        // The inner finally closes the stream even when load throws, and the IOException is then
        // logged and rethrown to the caller.
        try {
          p.load(fis);
        } finally {
          fis.close();
        }
      } catch (IOException ioe) {
        Logger.log("lannenor.util", "Utility.pj", "ERR", "Exception in GetEntry() - " + ioe.getMessage(), 72);
        throw ioe;
      }
      // A key that is absent raises an Exception naming it instead of returning null; a key
      // present with no value, such as "key=", returns an empty string.
      val = p.getProperty(key);
      if (val == null) {
        throw new Exception("The asked property " + key + " is not present");
      }
      return val;
    }
  }

   /*set the  value */
  public void SetEntry(String Path, String FileName, String key, String keyval) throws Exception {
    String sSeparator = System.getProperty("file.separator");
    Properties p = null;
    if (Path == null || FileName == null || key == null || keyval == null) {
      throw new Exception("Invalid Input from caller");
    } else {
      //initialize
      p = new Properties();
      try {
        //load properties from file
        FileInputStream fis = new FileInputStream(Path + sSeparator + FileName);
        try {
          p.load(fis);
        } finally {
          fis.close();
        }
      } catch (IOException ioe) {
        Logger.log("lannenor.util", "Utility.pj", "ERR", "Exception in SetEntry() - " + ioe.getMessage(), 108);
        throw ioe;
      }
      //check if property is present or not
      if (p.getProperty(key) == null) {
        //if not present then put
        p.put(key, keyval);
      } else {
        //already present so set
        p.setProperty(key, keyval);
      }

      // Opening the output stream truncates the file, and store then writes out every entry loaded
      // above plus the new or replaced key.
      try {
        //write the properties back to the file
        FileOutputStream fos = new FileOutputStream(Path + sSeparator + FileName);
        try {
          p.store(fos, null);
        } finally {
          fos.close();
        }
      } catch (IOException ioe) {
        Logger.log("lannenor.util", "Utility.pj", "ERR", "Exception in SetEntry() - " + ioe.getMessage(), 123);
        throw ioe;
      }
    }
  }

   /*Copys a file */
  public void CopyFile(String g_Path, String l_Path, String FileName) throws Exception {
    String sSeparator = System.getProperty("file.separator");

    FileInputStream in = null;
    FileOutputStream out = null;

        String sSourcePath = "";
    String sDestinationPath = "";
    int l_iFileSize;
    byte[] l_byteArray;

    if (g_Path == null || l_Path == null || FileName == null) {
      throw new Exception("Invalid Input from caller");
    }

    else {
      // Source and destination share FileName and only the directories differ, e.g. ("/a", "/b",
      // "x.txt") copies /a/x.txt to /b/x.txt.
      sSourcePath = g_Path + sSeparator + FileName;
      sDestinationPath = l_Path + sSeparator + FileName;

      try {

        in = new FileInputStream(sSourcePath);

        out = new FileOutputStream(sDestinationPath);

        // The file is held entirely in memory: available() supplies the byte count for the array,
        // one read fills it and one write copies it.
        l_iFileSize = in.available();
        l_byteArray = new byte[l_iFileSize];

        in.read(l_byteArray);

        out.write(l_byteArray);

        in.close();
        out.close();

      } catch (Exception e) {
        throw e;
      } finally {
        // The nested finally makes sure out is closed even if closing in throws.
        try {
          if (in != null) in.close();
        } finally {
          if (out != null) out.close();
        }
      }

    }

  }

   /* Deletes the file */
  public void DeleteFile(String sServerFileDir, String FileName) throws Exception {
    String sSeparator = System.getProperty("file.separator");

    if (sServerFileDir == null || FileName == null) {
      throw new Exception("Invalid Input from caller");
    } else {

      String sFilePath = "";
      // The separator is added only when missing, so "/tmp/" and "/tmp" both give "/tmp/a.txt" for
      // "a.txt".
      if (sServerFileDir.endsWith(sSeparator)) {
        sFilePath = sServerFileDir + FileName;
      } else {
        sFilePath = sServerFileDir + sSeparator + FileName;
      }

      File l_fileobj = new File(sFilePath);
      // File.delete reports failure by returning false, for example for a missing file or a
      // non-empty directory, and that is turned into an Exception here.
      if (l_fileobj.delete()) {
        return;
      } else {
        throw new Exception("Could not delete the file " + sFilePath);
      }

    }

  }

    /* Replace sOld String in String to sNew String */
  public String replace(final String String, final String sOld, final String sNew) {
      int iFromIndex = 0;
      int iToIndex = 0;
      StringBuffer l_buffStr = new StringBuffer();

      // Each match appends the text before it and then sNew, and the search resumes after the
      // match, so inserted text is never rescanned; "a-b-c" with "-" to "+" finds matches at 1 and
      // 3 and builds "a+b+c".
      iToIndex = String.indexOf(sOld, iFromIndex);
      while (iToIndex >= 0) {
        l_buffStr.append(String.substring(iFromIndex, iToIndex));
        l_buffStr.append(sNew);
        iFromIndex = iToIndex + sOld.length();

        iToIndex = String.indexOf(sOld, iFromIndex);

      }

      l_buffStr.append(String.substring(iFromIndex));

      return l_buffStr.toString();
  }


  public void CopyFolder(String strCreationBasePath, String strCopyBasePath, String strCopyFolderName) throws Exception {

    if (strCreationBasePath == null || strCopyBasePath == null || strCopyFolderName == null) {
      throw new Exception("Invalid input from caller");
        } else {

            String separator = System.getProperty("file.separator");
            String strCopySourcePath = "";

            // The source is the folder itself and the target is only the base with a trailing
            // separator, because copyRecursive creates the folder name inside the target; ("/src",
            // "/dst", "docs") copies /src/docs to /dst/docs.
            if (strCreationBasePath.endsWith(separator)) {
        strCopySourcePath = strCreationBasePath + strCopyFolderName;
      }else
        strCopySourcePath = strCreationBasePath + separator + strCopyFolderName;

      //set the copy folder structure upto the folder name
            File copyFrom = new File(strCopySourcePath);

            String strCopyTargetPath = "";

            if (strCopyBasePath.endsWith(separator))
                strCopyTargetPath = strCopyBasePath;
      else strCopyTargetPath = strCopyBasePath + separator;
      File copyTo = new File(strCopyTargetPath);

            copyRecursive(copyFrom, copyTo, strCopyFolderName);
        }
  }

  private void copyRecursive(File parentFile, File copyToDir, String fileName) {

        String childArr[] = null;
        if(parentFile.isDirectory()) {

            File l_folderName = new File(copyToDir, fileName);

            // mkdir returns false when the folder already exists or cannot be made; this is only
            // logged and copying still proceeds into that path.
            boolean result = l_folderName.mkdir();
       /* Print Folder creation Name*/
            Logger.log("lannenor.util", "Utility.pj", "INF", "visitAllFiles filename - file name: " + l_folderName.getName(), 245);

      if (!result) {
        Logger.log("lannenor.util", "Utility.pj", "ERR", "Exception in visitallfiles() - folder creation failed", 248);
      }
      childArr = parentFile.list();

      for(int i=0;i<childArr.length;i++) {
         copyRecursive(new File(parentFile, childArr[i]), new File(copyToDir,fileName) , childArr[i]);
      }
    } else {         /*if the file is not a folder call copy file*/

      try {
                String separator = System.getProperty("file.separator");
        // The source directory is the file's path cut at its last separator, e.g.
        // "/src/docs/a.txt" gives "/src/docs", which CopyFile joins back with fileName.
        CopyFile((String)parentFile.getPath().substring(0,parentFile.getPath().lastIndexOf(separator)) , copyToDir.getPath(), fileName);
      } catch (Exception ioe) {
        // Copy failures are logged and swallowed, so one bad file does not stop the rest of the
        // tree.
        Logger.log("lannenor.util", "Utility.pj", "ERR", "Exception in visitallfiles() - " + ioe.getMessage(), 263);
      }
    }
  }


    public void DeleteFolder(String strParentDir, String strFolderName) throws Exception {
    File dirStruct = null;
    boolean result = false;

    // Only both names being null is rejected; a null folder name deletes strParentDir itself.
    if (strParentDir == null && strFolderName == null) {
      throw new Exception("Invalid input from caller - no parent dir and folder name provided");
    } else {
      if (strFolderName !=  null) {
        dirStruct = new File (strParentDir, strFolderName);
        result = deleteRecursive(dirStruct);
      } else {
        dirStruct = new File (strParentDir);
        result = deleteRecursive(dirStruct);
      }
    }

    if (!result) {
      throw new Exception("deletion failed for " + strParentDir);
    }
  }

  private boolean deleteRecursive(File currentFile) {
    // Children are deleted first because File.delete removes only empty directories; the first
    // child that fails stops the walk and leaves the remaining entries in place.
    if (currentFile.isDirectory()) {
      String[] children = currentFile.list();
      boolean result = false;
      for (int i=0; i<children.length; i++) {
        result = deleteRecursive(new File(currentFile, children[i]));
        if(!result) return false;
      }
    }
    // Every path is logged at ERR level just before its delete is attempted, whether or not it
    // succeeds.
    Logger.log("lannenor.util", "Utility.pj", "ERR", "Delete Directory Name in deleteDir() - " + currentFile.getPath(), 299);
    return currentFile.delete();
  }


}
// EOC
