package lannenor.util.propfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * Rewrites a properties file through a sibling "_tmp" file. Keys in the original are replaced,
 * dropped or kept, and entries that are not already there are appended at the end.
 */
public class FilePropertyUpdater {

	static FilePropertyUpdaterAnchor anchor = new FilePropertyUpdaterAnchor();
	/**
	 * This holds the enclosing class's name, here "lannenor.util.propfile.FilePropertyUpdater".
	 */
	public static String anchorClassName = anchor.getClass().getDeclaringClass()
			.getName();

	static Class watermarkClass = null;

	public static IWaterMark watermark = null;

	static {

		// Any failure here leaves watermark null, and class loading still goes on.
		try {
			WMDummy dummy = new WMDummy();
			watermarkClass = dummy.checkwm();

			watermark = (IWaterMark) watermarkClass.newInstance();

		}

		catch (Exception e) {

			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}

	private boolean skipExisting = false;

	public void setSkipExisting(boolean b) {
		this.skipExisting = b;
	}

	/**
	 * Update the specified fileName with new properties. If the property enrty
	 * is already exist then it will override with new property value. Else if
	 * the new property is not exist in the property file then it will be added.
	 * 
	 * @param fileName
	 *            the name of the file which need to be updated.
	 * @param propEntries
	 *            the array of properties to be updates.
	 * @param keysList
	 *            the list of key names to be removed from the file.
	 * @return true
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws NullPointerException
	 */
	public boolean updateFile(String fileName,
			lannenor.util.propfile.PropertyEntry[] propEntries,
			Vector keysList) throws FileNotFoundException, IOException,
			NullPointerException {

		// New created properties to save all properties.
		Properties tmpProperty = null;

		//Check if temp file exists, if so read values to tmp properties
		File tmpFile=new File(fileName + "_tmp");
		// A leftover "_tmp" file is read before outFile below truncates it, so its entries are
		// merged into this run.
		if(tmpFile.exists()) {
			tmpProperty = new Properties();
			FileInputStream fin = new FileInputStream(fileName+ "_tmp");
			try {
				tmpProperty.load(fin);
			} finally {
				fin.close();
			}
		}

		// original file.
		FileInputStream inFile = new FileInputStream(fileName);
		FileOutputStream outFile = null;
		try {

			//Create temp file to write property contents
			outFile = new FileOutputStream(fileName + "_tmp");

			// Create map to store new or modified/override properties
			HashMap changeMap = new HashMap();

			// If property entries passed then construnct map
			if (propEntries != null) {
				// When a key repeats in propEntries, the last entry's value wins.
				for (int i = 0; i < propEntries.length; i++) {
					changeMap.put(propEntries[i].getKey(), propEntries[i]
							.getValue());
				}

			}
		
			// Load persisted properties (from temp file) to property bundle)
			if (tmpProperty != null && tmpProperty.size() > 0) {
				Enumeration enu = tmpProperty.propertyNames();
				while (enu.hasMoreElements()) {
					String key = (String) enu.nextElement();
				
					if(keysList!=null && (keysList.contains(key))){
						//If the key is in keysList then remove it from the property bundle
						tmpProperty.remove(key);
						continue;
					}
					// Check if the property is overriding.
					if (changeMap.containsKey(key)) {
						// A value passed by the caller takes precedence over the same key from the
						// temp file.
						tmpProperty.remove(key);
					} else {
						//If key not exists in bundle then add to bunle
						changeMap.put(key, tmpProperty.getProperty(key));
					}
				}
			}

			// If input/output file rederence found
			if (inFile != null && outFile != null) {

				// Create stream reader to read property file.
				BufferedReader bufReader = new BufferedReader(
						new InputStreamReader(inFile));

				// Print stream for writing the contents of file.
				PrintStream printStream = new PrintStream(outFile);
				String line = null;

				while ((line = bufReader.readLine()) != null) {

					// Comment and blank lines are tested on the trimmed line, so an indented "#" still
					// counts, and they are copied verbatim.
					String trimmedLine = line.trim();

					// Write emthy line or Commented
					if ((trimmedLine.startsWith("#")) || (trimmedLine.equals(""))) {
						printStream.println(line);
						continue;
					}
				
					// With skipExisting set, every other original line is dropped, and only comments,
					// blanks and the appended entries reach the output.
					if(skipExisting ) {
						continue;
					}
				
					// Read property key and value .
					String lineTemp[] = line.split("=", 2);

					// If the key is listed in keysList then drop the line
					if (((keysList != null) && (keysList.contains(lineTemp[0]
							.trim())))) {
						// This removes the key from the caller's keysList, so only the first matching
						// line is dropped and later duplicates are kept.
						keysList.remove(lineTemp[0].trim());
					} else {

						if (changeMap != null
								&& changeMap.containsKey(lineTemp[0].trim())) {
							String property = (String) changeMap.get(lineTemp[0]
									.trim());						
							// A replaced line is written as "key=value" with both parts trimmed. The
							// value goes out as stored, keeping the escapes added by PropertyEntry.
							printStream.println(lineTemp[0].trim() + "="
									+ property .trim());							
							// Removing the entry stops it from being appended again. A later duplicate
							// line is then copied unchanged.
							changeMap.remove(lineTemp[0].trim());

						} else {

							printStream.println(line);
						}
					}
				}

				// Whatever is left (new keys and temp-file entries) is appended in HashMap order, each
				// as Map.Entry text "key=value".
				if (!changeMap.isEmpty()) {
					Object[] o = changeMap.entrySet().toArray();
					for (int i = 0; i < o.length; i++) {
						//Write persistent properties into file
						printStream.println(o[i].toString());
					}
				}

				// close the file.
				bufReader.close();
				printStream.flush();
				printStream.close();

			}
		} finally {
			try {
				inFile.close();
			} finally {
				if (outFile != null) {
					outFile.close();
				}
			}
		}
		boolean bRet = true;

		//Rename temp to o/p file
		File f = new File(fileName);
		File tmpfile = new File(fileName + "_tmp");
		// The original is deleted before the rename. The method returns true whatever renameTo
		// reports, and a "_tmp" file that is not renamed gets merged on the next call.
		f.delete();
		tmpfile.renameTo(f);

		return bRet;
	}

	/**
	 * Takes the path of the file to update as the first argument.
	 */
	public static void main(String[] s) {

		try {
			int i = 3;

			PropertyEntry[] propEntries = new PropertyEntry[i];

			propEntries[0] = new PropertyEntry("Company", "Fabrikam");
			propEntries[1] = new PropertyEntry("logtype", "15");
			propEntries[2] = new PropertyEntry("Code", "java");

			FilePropertyUpdater fileUpdater = new FilePropertyUpdater();
			Vector temp = new Vector();
			fileUpdater.updateFile(s[0], propEntries, temp);
		}

		catch (Exception e) {
			System.out.println("Exception : " + e.toString());
		}
	}
	static class FilePropertyUpdaterAnchor {

		FilePropertyUpdaterAnchor() {

		}
	}
}// end of FilePropertyUpdater
