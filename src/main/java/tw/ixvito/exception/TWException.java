package tw.ixvito.exception;

/**
 * Unchecked exception of the data layer; SQL and reflection failures are wrapped in it.
 */
public class TWException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TWException(String message) {
		super(message);
	}

	public TWException(Throwable cause) {
		super(cause);
	}
}
