/*
 * Unchecked NoSuchElementException subtype whose fixed message states that the channel was closed.
 */
package app.launcher;

import java.util.NoSuchElementException;

public final class ChannelClosedException extends NoSuchElementException {
   public ChannelClosedException() {
      super("Channel was closed");
   }
}
