/*
 * Holds the linked-list node that was removed, and toString prints it as Removed[node].
 */
package app.launcher;

public final class RemovedEvent {
  public final LinkedListNode item;

  public RemovedEvent(LinkedListNode item) {
    this.item = item;
  }

  @Override
  public final String toString() {
    return "Removed[" + this.item + ']';
  }
}
