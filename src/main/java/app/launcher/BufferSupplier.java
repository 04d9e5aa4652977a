/*
 * Each get returns whatever the static Utf8Old method yields.
 */
package app.launcher;

import androidx.emoji2.text.flatbuffer.Utf8Old;

import java.util.function.Supplier;

public final class BufferSupplier implements Supplier {
	@Override
	public final Object get() {
		return Utf8Old.ˋ();
	}
}
