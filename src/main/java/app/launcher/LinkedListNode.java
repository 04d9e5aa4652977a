/*
 * Lock-free circular doubly linked list node whose links change only through compare-and-set. Next
 * holds a successor node, a ComputedValue that readers run before going on, or a RemovedEvent that
 * marks this node removed and names its successor. Prev is only a hint, which findLivePrev
 * repairs. Removal first marks next and then walks back from the successor to splice the marked
 * node out. Any thread that meets a marked node helps finish that unlink.
 */
package app.launcher;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LinkedListNode {
    public static final AtomicReferenceFieldUpdater nextUpdater = AtomicReferenceFieldUpdater.newUpdater(LinkedListNode.class, Object.class, "_next");
    public static final AtomicReferenceFieldUpdater prevUpdater = AtomicReferenceFieldUpdater.newUpdater(LinkedListNode.class, Object.class, "_prev");
    public static final AtomicReferenceFieldUpdater removedRefUpdater = AtomicReferenceFieldUpdater.newUpdater(LinkedListNode.class, Object.class, "_removedRef");
    /**
     * Successor node, pending ComputedValue or RemovedEvent; read it through getNextNode so that
     * pending operations finish first.
     */
    volatile Object _next;
    /**
     * Predecessor hint; it may lag behind removals until findLivePrev corrects it.
     */
    volatile Object _prev;
    /**
     * Lazily created RemovedEvent wrapping this node, reused by later removals of any node whose
     * successor is this one.
     */
    private volatile Object _removedRef;

    public LinkedListNode() {
        this._next = this;
        this._prev = this;
        this._removedRef = null;
    }

    public void dispose() {
        this.tryRemove();
    }

    @Override
    public String toString() {
        return new NodeName(this) + "@" + DrawableFactory.hexIdentityHash(this);
    }

   /**
    * Inserts node right after this only while this.next still equals expectedNext, and returns
    * false if another thread changed it. Node's own links are set before the CAS publishes it.
    * Afterwards, unlink points expectedNext's prev at node.
    */
   public final boolean addNextIf(LinkedListNode node, HeadNode expectedNext) {
      prevUpdater.lazySet(node, this);
      nextUpdater.lazySet(node, expectedNext);

      boolean linked;
      while (true) {
         if (nextUpdater.compareAndSet(this, expectedNext, node)) {
            linked = true;
            break;
         }

         if (nextUpdater.get(this) != expectedNext) {
            linked = false;
            break;
         }
      }

      if (!linked) {
         return false;
      }

      node.unlink(expectedNext);
      return true;
   }

   // Walks back to the live predecessor, unlinking removed nodes on the way
   public final LinkedListNode findLivePrev() {
      retry:
      while (true) {
         LinkedListNode prev = (LinkedListNode)this._prev;
         LinkedListNode current = prev;

         while (true) {
            LinkedListNode last = null;

            while (true) {
               Object next = current._next;
               // Current links forward to this, so it is the live predecessor. Prev is swung to it
               // unless another thread moved prev first, in which case the walk restarts.
               if (next == this) {
                  if (prev == current) {
                     return current;
                  }

                  boolean updated = false;
                  do {
                     if (prevUpdater.compareAndSet(this, prev, current)) {
                        updated = true;
                        break;
                     }
                  } while (prevUpdater.get(this) == prev);

                  if (!updated) {
                     continue retry;
                  }

                  return current;
               }

               if (this.isRemoved()) {
                  return null;
               }

               if (next == null) {
                  return current;
               }

               // A pending operation on current is completed, then the walk restarts from
               // this.prev.
               if (next instanceof ComputedValue) {
                  ((ComputedValue)next).compute(current);
                  continue retry;
               }

               // Current is itself removed. With a known predecessor last, last.next is swung from
               // current to current's successor, splicing current out. Without one, the walk steps
               // back along prev.
               if (next instanceof RemovedEvent) {
                  if (last != null) {
                     LinkedListNode replacement = ((RemovedEvent)next).item;
                     boolean updated = false;
                     do {
                        if (nextUpdater.compareAndSet(last, current, replacement)) {
                           updated = true;
                           break;
                        }
                     } while (nextUpdater.get(last) == current);

                     if (!updated) {
                        continue retry;
                     }

                     current = last;
                     break;
                  }

                  current = (LinkedListNode)current._prev;
                  continue;
               }

               last = current;
               current = (LinkedListNode)next;
            }
         }
      }
   }

   /**
    * Points next.prev at this while this is still next's predecessor, and stops once this.next
    * differs from next. If this was removed meanwhile, next.findLivePrev repairs the hint again.
    */
   public final void unlink(LinkedListNode next) {
      while (true) {
         LinkedListNode nextPrev = (LinkedListNode)next._prev;
         if (this.getNextNode() != next) {
            return;
         }

         AtomicReferenceFieldUpdater updater = prevUpdater;

         while (true) {
            boolean updated;
            if (updater.compareAndSet(next, nextPrev, this)) {
               updated = true;
            } else {
               if (updater.get(next) == nextPrev) {
                  continue;
               }

               updated = false;
            }

            if (updated) {
               if (this.isRemoved()) {
                  next.findLivePrev();
               }

               return;
            }

            break;
         }
      }
   }

   public final Object getNextNode() {
      while (true) {
         Object next = this._next;
         if (!(next instanceof ComputedValue)) {
            return next;
         }

         ((ComputedValue)next).compute(this);
      }
   }

   /**
    * For a removed node, returns the successor held in its RemovedEvent; otherwise returns the
    * next node itself.
    */
   public final LinkedListNode getNextAlive() {
      Object next = this.getNextNode();
      RemovedEvent removed;
      if (next instanceof RemovedEvent) {
         removed = (RemovedEvent)next;
      } else {
         removed = null;
      }

      if (removed != null) {
         LinkedListNode item = removed.item;
         if (item != null) {
            return item;
         }
      }

      return (LinkedListNode)next;
   }

   /**
    * When findLivePrev returns null because this node is removed, steps along prev to the first
    * node that is not marked removed.
    */
   public final LinkedListNode findPrevAlive() {
      LinkedListNode node = this.findLivePrev();
      LinkedListNode result = node;
      if (node == null) {
         node = (LinkedListNode)this._prev;

         while (true) {
            result = node;
            if (!node.isRemoved()) {
               break;
            }

            node = (LinkedListNode)node._prev;
         }
      }

      return result;
   }

   /**
    * Follows RemovedEvent successors to the first node not marked removed; that node's
    * findLivePrev then splices out the removed run before it.
    */
   public final void helpRemove() {
      LinkedListNode node = this;
      while (true) {
         Object next = node.getNextNode();
         if (!(next instanceof RemovedEvent)) {
            break;
         }

         node = ((RemovedEvent)next).item;
      }

      node.findLivePrev();
   }

   public boolean isRemoved() {
      boolean removed;
      if (this.getNextNode() instanceof RemovedEvent) {
         removed = true;
      } else {
         removed = false;
      }

      return removed;
   }

   /**
    * True when removeSelf returns null, as it does on its marking path; a lone self-linked node
    * gets itself back, so the result is false.
    */
   public boolean tryRemove() {
      boolean removed;
      if (this.removeSelf() == null) {
         removed = true;
      } else {
         removed = false;
      }

      return removed;
   }

   /**
    * Marks this node removed by swapping next for the successor's RemovedEvent, then lets the
    * successor's findLivePrev unlink it and returns null. If the node is already removed, it
    * returns the recorded successor. A self-linked node gets itself back.
    */
   public final LinkedListNode removeSelf() {
      while (true) {
         Object next = this.getNextNode();
         if (next instanceof RemovedEvent) {
            return ((RemovedEvent)next).item;
         }

         if (next == this) {
            return (LinkedListNode)next;
         }

         LinkedListNode nextNode = (LinkedListNode)next;
         RemovedEvent removedRef = (RemovedEvent)nextNode._removedRef;
         if (removedRef == null) {
            removedRef = new RemovedEvent(nextNode);
            removedRefUpdater.lazySet(nextNode, removedRef);
         }

         AtomicReferenceFieldUpdater updater = nextUpdater;

         while (true) {
            boolean updated;
            if (updater.compareAndSet(this, next, removedRef)) {
               updated = true;
            } else {
               if (updater.get(this) == next) {
                  continue;
               }

               updated = false;
            }

            if (updated) {
               nextNode.findLivePrev();
               return null;
            }

            break;
         }
      }
   }

   /**
    * Publishes resolver in place of next after preparing node's links. Returns 0 if next changed
    * before the CAS, 2 if resolver.resolveFrom(this) is non-null, and 1 otherwise.
    */
   public final int addNextChecked(LinkedListNode node, LinkedListNode next, NodeResolver resolver) {
      prevUpdater.lazySet(node, this);
      nextUpdater.lazySet(node, next);
      resolver.tail = next;

      boolean linked;
      while (true) {
         if (nextUpdater.compareAndSet(this, next, resolver)) {
            linked = true;
            break;
         }

         if (nextUpdater.get(this) != next) {
            linked = false;
            break;
         }
      }

      return !linked ? 0 : (resolver.resolveFrom(this) != null ? 2 : 1);
   }
}
