package lannenor;

/**
 * Objects registered with ModuleRegistrar. finalize is called from its shutdown hook for each
 * registration whose object is still reachable.
 */
public interface ModuleInterface {
	void finalize() throws Exception, Throwable;
}
