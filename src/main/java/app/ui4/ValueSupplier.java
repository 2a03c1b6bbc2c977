package app.ui4;

/**
 * Abstract value wrapper
 */
public interface ValueSupplier {

	/**
	 * get value
	 */
	public Object getValue();

}
