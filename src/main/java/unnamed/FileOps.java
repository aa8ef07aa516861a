/*
 * Instance helpers with no shared state for properties files and filesystem trees. The path
 * methods build a path from a directory and a name using the platform file separator. getProperty
 * and setProperty load the whole properties file on every call, and setProperty writes the whole
 * table back, so nothing is cached between calls. copyDirectory walks a tree through
 * copyRecursive, which hands each plain file to copyFile. deleteFolder walks a tree through
 * deleteRecursive, which removes children before their directory. Most methods reject null
 * arguments with a plain Exception before touching the filesystem.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class FileOps
{

    /**************************************************************************
     * Method to get the property information *
     **************************************************************************/

    public String getProperty(String strDirPath, String strFileName,
			      String strPropName) throws Exception
    {
	String tmpPropValue;
	// The separator is always inserted here, so a directory that already ends in one gives a
	// doubled separator, e.g. "/cfg/" and "a.properties" give "/cfg//a.properties"; deleteFile and
	// copyDirectory check for a trailing separator first.
	String strFileSeparator = System.getProperty("file.separator");

	if (strDirPath == null || strFileName == null || strPropName == null)
	    throw new Exception("Invalid Input from caller");

	Properties tmpProp = new Properties();
	try
	{

	    // The full path is printed to standard output before the open, so a failing open can be
	    // matched to the path it used.
	    System.out.println(strDirPath + strFileSeparator + strFileName);

	    FileInputStream fis = new FileInputStream(strDirPath + strFileSeparator
					     + strFileName);
	    try
	    {
		// The finally block closes the stream even when load throws, and the load exception still
		// reaches the catch below.
		tmpProp.load(fis);
	    }
	    finally
	    {
		fis.close();
	    }

	}
	catch (IOException ie)
	{
	    System.out.println("error - " + ie.getMessage());
	    // Any I/O failure, including a missing file (FileNotFoundException), is printed and
	    // rethrown unchanged, so callers still see the original IOException type.
	    throw ie;
	}
	tmpPropValue = tmpProp.getProperty(strPropName);

	// Only an absent key is an error; a key present with an empty value returns "".
	if (tmpPropValue == null)
	    throw new Exception("The asked property " + strPropName
				+ " is not present");

	return tmpPropValue;
    }

    /**************************************************************************
     * Method to set the property information *
     **************************************************************************/

    public void setProperty(String strDirPath, String strFileName,
			    String strPropName, String strPropValue) throws Exception
    {
	String strFileSeparator = System.getProperty("file.separator");

	if (strDirPath == null || strFileName == null || strPropName == null
		|| strPropValue == null)
	    throw new Exception("Invalid Input from caller");

	Properties tmpProp = new Properties();
	try
	{
	    // The file must already exist: it is read first so that its other entries survive the
	    // rewrite below, and a missing file ends the call here with nothing written.
	    FileInputStream fis = new FileInputStream(strDirPath + strFileSeparator
					     + strFileName);
	    try
	    {
		tmpProp.load(fis);
	    }
	    finally
	    {
		fis.close();
	    }
	}
	catch (IOException ie)
	{
	    System.out.println("error - " + ie.getMessage());
	    throw ie;
	}
	// Both branches leave strPropName mapped to strPropValue, whether the key was new or already
	// present.
	if (tmpProp.getProperty(strPropName) == null)
	    tmpProp.put(strPropName, strPropValue);
	else
	    tmpProp.setProperty(strPropName, strPropValue);

	try
	{
	    // Opening the output stream truncates the file. store then writes every entry of the
	    // table, so unchanged entries come back from the copy loaded above, but the file's
	    // comments and entry order are not kept.
	    FileOutputStream fos = new FileOutputStream(strDirPath + strFileSeparator
					       + strFileName);
	    try
	    {
		tmpProp.store(fos, null);
	    }
	    finally
	    {
		fos.close();
	    }
	}
	catch (IOException ie)
	{
	    System.out.println("error - " + ie.getMessage());
	    throw ie;
	}
    }

    /**************************************************************************
     * Method to copy a File from 1 loc to the other *
     **************************************************************************/
    public void copyFile(String strSourceDirPath, String strDestDirPath,
			 String strFileName) throws Exception
    {
	String strFileSeparator = System.getProperty("file.separator");

	if (strSourceDirPath == null || strDestDirPath == null
		|| strFileName == null)
	    throw new Exception("Invalid Input from caller");

	// The same file name is used at both ends. The destination directory must already exist, and
	// an existing destination file is replaced, because FileOutputStream truncates it.
	String strSourceFilePath = strSourceDirPath + strFileSeparator
				   + strFileName;
	String strDestFilePath = strDestDirPath + strFileSeparator + strFileName;

	/* File Streams */
	try
	{
	    FileInputStream fis = new FileInputStream(strSourceFilePath);
	    FileOutputStream fos = null;
	    try
	    {
		fos = new FileOutputStream(strDestFilePath);

		// The buffer is sized from available(), and the copy is one read followed by one write of
		// that buffer.
		byte[] fileData = new byte[fis.available()];
		fis.read(fileData);
		fos.write(fileData);
	    }
	    finally
	    {
		// fos can still be null here when opening the destination failed after the source was
		// opened; the source stream is closed in either case.
		fis.close();
		if (fos != null)
		    fos.close();
	    }
	}
	catch (Exception fe)
	{
	    // The exception is rethrown unchanged, so callers get the original type, e.g.
	    // FileNotFoundException for a missing source.
	    throw fe;
	}
    }

    /**************************************************************************
     * Method to Delete A File *
     **************************************************************************/
    public void deleteFile(String strDirPath, String strFileName)
	    throws Exception
    {
	String strFilePath;
	String strFileSeparator = System.getProperty("file.separator");

	if (strDirPath == null || strFileName == null)
	    throw new Exception("Invalid Input from caller");

	File fileObj;
	// A separator is added only when one is missing: "/opt/app/" and "/opt/app" both give
	// "/opt/app/x.jar" for "x.jar".
	if (strDirPath.endsWith(strFileSeparator))
	    strFilePath = strDirPath + strFileName;
	else
	    strFilePath = strDirPath + strFileSeparator + strFileName;

	fileObj = new File(strFilePath);

	// File.delete reports failure by returning false rather than throwing, e.g. for a missing file
	// or a non-empty directory, so false becomes an exception naming the path.
	if (!fileObj.delete())
	{
	    throw new Exception("Could not delete the file " + strFilePath);
	}

    }

    /**************************************************************************
     * Method to replace all occurrences of a string *
     **************************************************************************/
    public String replaceAll(String strOrgnlStr, String strSearchStr,
			     String strReplaceStr)
    {
	int nSearchStrLngth = 0;
	int nCurrentPos = 0;

	int nMatchingPos = 0;
	StringBuffer dest = new StringBuffer();
	// Matches are found left to right without overlap, and the search resumes just after each
	// match: ("aaa", "aa", "b") finds "aa" at 0, appends "b", resumes at 2, finds nothing, and
	// gives "ba".
	while ((nMatchingPos = strOrgnlStr.indexOf(strSearchStr, nCurrentPos)) >= 0)
	{
	    dest.append(strOrgnlStr.substring(nCurrentPos, nMatchingPos));
	    dest.append(strReplaceStr);
	    nCurrentPos = nMatchingPos + strSearchStr.length();
	}
	// This appends the text after the last match; with no match at all, the whole original string
	// is copied.
	dest.append(strOrgnlStr.substring(nCurrentPos));

	return dest.toString();
    }

    /**
     * Example with "/" as separator: ("/a", "/b", "x") copies the tree "/a/x" to "/b/x", creating
     * the directory "x" inside "/b".
     */
    public void copyDirectory(String strSourceDirPath, String strDestDirPath,
			      String strFolderName) throws Exception
    {

	if (strSourceDirPath == null || strDestDirPath == null
		|| strFolderName == null)
	    throw new Exception("Invalid input from caller");

	File sourceFile, destinationFile;
	String strFileSeparator = System.getProperty("file.separator");
	String strSourceFullPath;
	String strDestFullPath;
	if (strSourceDirPath.endsWith(strFileSeparator))
	{
	    strSourceFullPath = strSourceDirPath + strFolderName;
	}
	else
	{
	    strSourceFullPath = strSourceDirPath + strFileSeparator
				+ strFolderName;
	}
	sourceFile = new File(strSourceFullPath);

	if (strDestDirPath.endsWith(strFileSeparator))
	{
	    // The destination keeps a trailing separator; copyRecursive joins the folder name onto it
	    // with new File(destDir, name).
	    strDestFullPath = strDestDirPath;
	}
	else
	{
	    strDestFullPath = strDestDirPath + strFileSeparator;
	}
	destinationFile = new File(strDestFullPath);

	copyRecursive(sourceFile, destinationFile, strFolderName);

    }

    // sourceDir and destinationDir must be File accessible.
    private void copyRecursive(File srcFile, File destDir, String strFileName)
    {
	// The target is always destDir joined with strFileName. For a directory, that target is
	// created and each child recurses with the target as its destDir; for a file, the file is
	// copied into destDir under the same name.
	if (srcFile.isDirectory())
	{
	    // dir - create the folder on the target-side

	    boolean bFlag = (new File(destDir, strFileName)).mkdir();

	    System.out.println("file name: "
			       + (new File(destDir, strFileName)).getName());
	    // A failed mkdir, e.g. because the directory already exists, is only printed, and the copy
	    // continues into whatever is there.
	    if (bFlag == false)
	    {
		System.out.println("dir ceartion falied");
	    }

	    // get the list of entries for the current dir
	    String[] children = srcFile.list();

	    // recursively handle the children.
	    for (int i = 0; i < children.length; i++)
	    {
		// Example: for source "/a/x" holding "f.txt" with destDir "/b/", this calls copyRecursive
		// with "/a/x/f.txt", "/b/x" and "f.txt".
		copyRecursive(new File(srcFile, children[i]), new File(destDir,
				strFileName), children[i]);
	    }
	}
	else
	{
	    // file - perform the copy
	    try
	    {
		String strFileSeparator = System.getProperty("file.separator");
		String strFromFiLePathStr = srcFile.getPath();
		// The source path is cut at its last separator to get its parent directory, because
		// copyFile takes a directory and a name and rebuilds the same path: "/a/x/f.txt" gives
		// "/a/x".
		String strSourceDirPath = strFromFiLePathStr.substring(0,
						 strFromFiLePathStr
						 .lastIndexOf(strFileSeparator));
		copyFile(strSourceDirPath, destDir.getPath(), strFileName);
	    }
	    catch (Exception e)
	    {
		System.out.println("the Exception occured - " + e.getMessage());
		// copyRecursive declares no checked exceptions, so a copy failure is wrapped. The
		// RuntimeException unwinds every level of the recursion and stops the whole copy, and
		// files already copied stay in place.
		throw new RuntimeException(e);
	    }
	    // as we are in a file-block, this is the end of this recursion.
	}
    }

    public void deleteFolder(String strParentFolder, String strFolderName)
	    throws Exception
    {
	// Only both arguments being null is rejected. With a null folder name, the parent path itself
	// is deleted.
	if (strParentFolder == null && strFolderName == null)
	{
	    throw new Exception(
		"Invalid input from caller - no parent dir and folder name provided");
	}

	boolean bFlag;
	// When strParentFolder is null, new File(null, name) resolves the name on its own.
	if (strFolderName != null)
	    bFlag = deleteRecursive(new File(strParentFolder, strFolderName));
	else
	    bFlag = deleteRecursive(new File(strParentFolder));

	if (bFlag == false)
	{
	    // The message names strParentFolder even when the target was a subfolder inside it.
	    throw new Exception("deletion failed for " + strParentFolder);
	}
    }

    // fileObj is File accessible.
    private boolean deleteRecursive(File fileObj)
    {
	// Children are removed first, because File.delete only removes a directory once it is empty.
	if (fileObj.isDirectory())
	{
	    // get the list of entries for the current dir
	    String[] children = fileObj.list();

	    // recursively delete the children.
	    for (int i = 0; i < children.length; i++)
	    {
		// The first failure returns false at once. Remaining siblings and all ancestors are left,
		// and entries already deleted stay deleted.
		if (!deleteRecursive(new File(fileObj, children[i])))
			    return false;
	    }
	}
	// performing deletion of current (sub)folder
	return fileObj.delete();
    }
}
