package lannenor;

/**
 * Objects registered with ShutdownFinalizer. finalize is called from its shutdown hook for each
 * registration whose object is still reachable.
 */
public interface Finalizable {
	void finalize() throws Exception, Throwable;
}
