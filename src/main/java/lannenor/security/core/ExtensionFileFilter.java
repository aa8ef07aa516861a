package lannenor.security.core;

import java.io.File;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/*
 * Title: ExtensionFileFilter
 * Description: ExtensionFileFilter is a FileFilter subclass that will filter files by one or more extensions. The extensions can be added by using the addExtension() method.
 *
 */
public class ExtensionFileFilter extends FileFilter {

	/**
	 * Keys are lowercase extensions. Hashtable rejects null values, so a non-null placeholder
	 * (this filter) is stored, and only the presence of a key matters.
	 */
	private Hashtable extensions = null;

	private String defaultExtension = null;

	private String description = null;

	private boolean enabled = true;

 /*****************
 *
 * Parameterized constructor
 * Makes an object with an initial capacity for extensions
 *
 * @param int startNumberRecords The initial capacity of the extension list
 *
 *****************/

	public ExtensionFileFilter(int startNumberRecords) {

		// Create the list of extensions

		extensions = new Hashtable(startNumberRecords);
	}

 /*****************
 *
 * Overrides the accept method
 *
 * @param File f File
 * @return boolean
 *
 *****************/

	public boolean accept(File f) {

		if (f != null) {

			// Directories are always accepted so a file chooser can still open them.
			if (f.isDirectory()) {
				return true;
			}

			// A file that does not exist is rejected even when its extension matches.
			if (f.exists() == false) {
				return false;
			}

			// Get the extension
			String extension = getExtension(f);

			if ((extension != null) && (extensions.get(getExtension(f)) != null)) {
				return true;
			}
		}
		return false;
	}

 /*****************
 *
 * Return the extension portion of the file's name.
 * <p>
 *
 * @param File f File
 * @return String extension
 *
 *****************/

	public String getExtension(File f) {

		if (f != null) {

			String filename = f.getName();
			int i = filename.lastIndexOf('.');

			// i > 0 excludes names beginning with a dot, like ".profile", and the upper bound
			// excludes a trailing dot. For example, "Report.PEM" gives "pem", so lookups are
			// case-insensitive.
			if ((i > 0) && (i < (filename.length() - 1))) {
				return filename.substring(i + 1).toLowerCase();
			}
		}
		return null;
	}

 /*****************
 *
 * Add a new extension for filtering
 * <p>
 *
 * @param String extension The extension for filtering
 *
 *****************/

	public void addExtension(String extension) {

		// Add the extension to the list of extensions
		// note that we store the entire object as the entry's value

		extensions.put(extension.toLowerCase(), this);
	}

 /*****************
 *
 * Get the description
 * <p>
 *
 * @return String description The description of this ExtensionFileFilter
 *
 *****************/

	public String getDescription() {
		return description;
	}

 /*****************
 *
 * Sets the description
 * <p>
 *
 * @param String description The description of this ExtensionFileFilter
 *
 *****************/

	public void setDescription(String description) {

		// Save the description

		this.description = description;
	}

 /*****************
 *
 * Returns true if the extension of a file name is contained in the list of extensions
 * <p>
 *
 * @param String filename A file name
 * @return boolean <code>true</code> if the name's extension is in the list, else <code>false</code>
 *
 *****************/

	public boolean acceptsName(String filename) {

		if (filename != null) {

			// Only the name is checked here. Unlike accept, this method does no existence or
			// directory test.
			int i = filename.lastIndexOf('.');

			if ((i > 0) && (i < (filename.length() - 1))) {

				String extension = filename.substring(i + 1).toLowerCase();

				if ((extension != null) && (extensions.get(extension) != null)) {
					return true;
				}
			}
		}
		return false;
	}

}
