package tw.jalvelio.reindeer.log;

/**
 * The place that called into a class: the stack frame right after the last frame of
 * fqnOfCallingClass in the given throwable's stack.
 */
public class LocationInfo {
	private static final String NA = "?";

	private String className = NA;
	private String methodName = NA;
	private String lineNumber = NA;

	public LocationInfo(Throwable t, String fqnOfCallingClass) {
		StackTraceElement[] elements = t.getStackTrace();
		for (int i = elements.length - 2; i >= 0; i--) {
			if (elements[i].getClassName().equals(fqnOfCallingClass)) {
				StackTraceElement caller = elements[i + 1];
				className = caller.getClassName();
				methodName = caller.getMethodName();
				lineNumber = String.valueOf(caller.getLineNumber());
				break;
			}
		}
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getLineNumber() {
		return lineNumber;
	}
}
