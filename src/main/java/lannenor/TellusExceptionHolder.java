package lannenor;

/**
 * Exceptions carrying a TellusExceptionStack. ExceptionFactory.createException passes that stack, rather than the
 * exception, to the new exception.
 */
public interface TellusExceptionHolder {
	TellusExceptionStack getTellusExceptionStack();
}
