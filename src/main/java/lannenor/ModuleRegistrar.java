/*
 * Keeps weak references to registered ModuleInterface objects. A shutdown hook, added when the
 * class loads, calls finalize on each object that is still reachable, in registration order.
 */
package lannenor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ModuleRegistrar extends Thread {

	private static ArrayList references = new ArrayList();

	static {
		ModuleRegistrar hook = new ModuleRegistrar();
		Runtime.getRuntime().addShutdownHook(hook);
	}

	public static void register(ModuleInterface obj) {
		// A weak reference lets an unreachable object be collected; such an object is then skipped
		// at shutdown.
		WeakReference ref = new WeakReference(obj);
		references.add(ref);
	}

	private static void runFinalizers() {
		while (!references.isEmpty()) {
			try {
				WeakReference ref = (WeakReference)references.remove(0);
				ModuleInterface obj = (ModuleInterface)ref.get();
				if (obj != null) {
					obj.finalize();
				}
				ref.clear();
			} 
			catch (Throwable e) {
				// Can't do anything here. Just swallow all exceptions so
				// we can continue the loop.
			}
		}
	}

	public void run() {
		runFinalizers();
	}
}
