package lannenor.util;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * This class is intended to manage file lifecycles. This supports auto-cleanup
 * capability.
 */
public class ManagedFile {

	/** Path */
	private String path;

	/** Deletes the referenced file when the object is finalized */
	private boolean deleteOnFree = false;

	/** Size */
	private int size;

	// A prefix that will be used for temp files
	private static final String TEMP_PREFIX = "Tellus";


	static ManagedFileAnchor anchor  = new ManagedFileAnchor();
    public static String anchorClassName = anchor.getClass().getDeclaringClass().getName();
    static class ManagedFileAnchor{}
	// watermark check
	static Class watermarkClass = null;
	public static IWaterMark watermark = null;

	/**
	 * Holds weak references, so registering a file never keeps its ManagedFile from being garbage
	 * collected.
	 */
	private static ArrayList registry;

	private static Cleaner cleaner;

    static {
        try {
            watermarkClass = new WMDummy().checkwm();
            watermark = (IWaterMark) watermarkClass.newInstance();
        } catch(Exception e) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
		// Install the shutdown hook that cleans up registered files
		registry = new ArrayList();
		cleaner = new Cleaner();
		// The hook runs at JVM shutdown. Only instances created with cleanup enabled are in the
		// registry.
		Runtime.getRuntime().addShutdownHook(cleaner);
    }



	/**
	 * Creates a new temporary file reference that is managed by this object.
	 * @param cleanup
	 * <li>
	 *            If true, the file will be removed when the object is
	 *            deconstructed.
	 * @throws ManagedFileException
	 */
	public ManagedFile(boolean cleanup) throws ManagedFileException {

        // The exception is only constructed, so this line never interrupts construction.
        new InvalidWaterMarkException("Invalid watermark for the class.");
		try {
			// Create a temporary file and save the path.
			this.path = File.createTempFile(TEMP_PREFIX, null).getAbsolutePath();
			this.deleteOnFree = cleanup;
			this.size = 0;

			// Register the file
			if (this.deleteOnFree)
				this.register();

		} catch (IOException ex0) {
			// If createTempFile fails, path is still null here, so the message ends in "null".
			throw new ManagedFileException("got io exception: " + this.path);
		}
	}

	/**
	 * Creates a reference to an existing file with optional cleanup.
	 * @param path
	 *            Path to the file
	 * @param cleanup
	 *            If true, the file will be removed when the object is
	 *            deconstructed.
	 * @throws ManagedFileException
	 */
	public ManagedFile(String path, boolean cleanup) throws ManagedFileException {

        new InvalidWaterMarkException("Invalid watermark for the class.");
		// Check that file exists
		File tFile = new File(path);
		if (tFile.exists() == false)
			throw new ManagedFileException("File does not exist: " + path);
		this.deleteOnFree = cleanup;
		this.path = path;
		// Size is read once at construction and is not refreshed if the file later changes.
		this.size = (int) tFile.length();
		if (this.deleteOnFree) this.register();

	}

	public String toString() {
		return this.path;
	}

	/**
	 * @return file's path
	 */
	public String getPath() {
		return this.path;
	}

	/**
	 * @return file's size
	 */
	public int getSize() {
		return this.size;
	}


	@Override
	protected void finalize() throws Throwable {
		// The result of delete() is not checked, so a file that cannot be removed stays on disk.
		if (this.deleteOnFree == true) {
			File tFile = new File(this.path);
			tFile.delete();
			tFile = null;
		}
		this.path = null;
		super.finalize();
	}

	private void register() {
		// Add this object to the list of objects registered for cleanup
		WeakReference ref = new WeakReference(this);
		// Drop entries whose objects have already been collected
		for (int i = registry.size() - 1; i >= 0; i--)
			if (((WeakReference) registry.get(i)).get() == null) registry.remove(i);
		registry.add(ref);
	}

	/**
	 * Drains the registry from the front. Entries whose objects were already collected are dropped
	 * without further work.
	 */
	public static void cleanAll() {
		while (!registry.isEmpty()) {
			try {
				// Get the object and clean up the file.
				WeakReference rf = (WeakReference) registry.remove(0);
				ManagedFile mm = (ManagedFile) rf.get();
				if (mm != null) {
					mm.finalize();
				}
				// Any Throwable is swallowed so one failing file does not stop the rest from being
				// cleaned.
				rf.clear();
			} catch (Throwable e) {
			}
		}
	}
}
