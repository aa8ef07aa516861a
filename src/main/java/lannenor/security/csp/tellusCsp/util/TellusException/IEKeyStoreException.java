/*
 * Checked exception holding one long value: Push overwrites it and Pop returns the latest value
 * without clearing it.
 */
package lannenor.security.csp.tellusCsp.util.TellusException;

public class IEKeyStoreException extends Exception {
	
	private long value;

	public void Push(long value) {
		this.value = value;
	}
	
	public long Pop() {
		return value;
	}
	
	public IEKeyStoreException() { super(); }
	
	public IEKeyStoreException(String message) { super(message); }
}
