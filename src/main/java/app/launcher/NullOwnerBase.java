/*
 * OwnerBase subclass that always passes a null owner up and shares one static Base64Encoder.
 */
package app.launcher;

public abstract class NullOwnerBase extends OwnerBase {
	public static final Base64Encoder emptyMarker = new Base64Encoder();

	protected NullOwnerBase() {
		super(null);
	}
}
