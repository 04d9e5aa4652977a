/*
 * Channel variant whose behaviour depends on kind: kind 0 overrides element delivery, buffer state
 * and offering, while any other kind uses BaseChannel for completeResume and offerInternal and
 * reports the buffer as both empty and full. For kind 0, offerInternal first tries the base offer.
 * When that fails, it appends the element to the shared queue as a Waiter. completeResume later
 * walks Waiter entries and passes each element to the onUndelivered handler. isRendezvous and
 * isUnlimited return true for every kind.
 */
package app.launcher;

import java.util.ArrayList;

public final class ChannelSender extends BaseChannel {
    /**
     * Fixed at construction; 0 selects the queue-backed behaviour below, and any other value
     * selects the base-class behaviour.
     */
    public final int kind;

    public ChannelSender(UnaryFunction cancellable, int i) {
        super(cancellable);
        this.kind = i;
    }

    @Override
    public final void completeResume(Object obj, ChannelClosed channelClosed) {
        switch (this.kind) {
            case 0:
                InternalStopException callHandler = null;
                // obj is null (nothing to release), a single ProviderBase, or an ArrayList of
                // them.
                if (obj != null) {
                    boolean z = obj instanceof ArrayList;
                    UnaryFunction cancellable = this.onUndelivered;
                    if (!z) {
                        ProviderBase providerBase = (ProviderBase) obj;
                        // Waiter entries carry an element for the onUndelivered handler; any other
                        // entry is bound to the closed channel instead.
                        if (providerBase instanceof Waiter) {
                            if (cancellable != null) {
                                callHandler = ConfigReader.callHandler(cancellable, ((Waiter) providerBase).element, null);
                            }
                        } else {
                            providerBase.bind(channelClosed);
                        }
                    } else {
                        ArrayList arrayList = (ArrayList) obj;
                        // The list is walked from last to first; with three entries the indices
                        // visited are 2, 1, then 0.
                        int size = arrayList.size() - 1;
                        while (-1 < size) {
                            ProviderBase providerBase2 = (ProviderBase) arrayList.get(size);
                            if (providerBase2 instanceof Waiter) {
                                if (cancellable != null) {
                                    // The exception built up from earlier elements is passed into
                                    // callHandler, and whatever it returns is carried to the next
                                    // element.
                                    callHandler = ConfigReader.callHandler(cancellable, ((Waiter) providerBase2).element, callHandler);
                                } else {
                                    callHandler = null;
                                }
                            } else {
                                providerBase2.bind(channelClosed);
                            }
                            size--;
                        }
                    }
                }
                if (callHandler == null) {
                    return;
                }
                // Thrown only after every entry has been either handed to the handler or bound to
                // the closed channel.
                throw callHandler;
            default:
                super.completeResume(obj, channelClosed);
                return;
        }
    }

    @Override
    public final boolean isBufferEmpty() {
        switch (this.kind) {
            case 0:
                return false;
            default:
                return true;
        }
    }

    @Override
    public final boolean isBufferFull() {
        switch (this.kind) {
            case 0:
                return false;
            default:
                return true;
        }
    }

    @Override
    public final boolean isRendezvous() {
        return true;
    }

    @Override
    public final boolean isUnlimited() {
        return true;
    }

    @Override
    public final Object offerInternal(Object obj) {
        Object receiver;
        switch (this.kind) {
            case 0:
                while (true) {
                    // Each pass retries the base offer first; the queue fallback below is reached
                    // only when the base offer reports OFFER_FAILED.
                    Object offerInternal = super.offerInternal(obj);
                    ResultHandle resultHandle = ConfigReader.OFFER_SUCCESS;
                    if (offerInternal == resultHandle) {
                        return resultHandle;
                    } else if (offerInternal == ConfigReader.OFFER_FAILED) {
                        // Enqueue the element unless a receiver is already waiting at the tail
                        HeadNode headNode = this.queue;
                        Waiter waiter = new Waiter(obj);
                        while (true) {
                            // findPrevAlive returns the current tail. If the tail is a
                            // ValueProvider, the Waiter is not appended. addNextIf appends only
                            // while the tail still links back to headNode, and if it does not, the
                            // inner loop reads the tail again.
                            LinkedListNode prev = headNode.findPrevAlive();
                            if (prev instanceof ValueProvider) {
                                receiver = (ValueProvider) prev;
                                break;
                            } else if (prev.addNextIf(waiter, headNode)) {
                                receiver = null;
                                break;
                            }
                        }
                        // A successful append counts as a successful offer, so OFFER_SUCCESS is
                        // returned.
                        if (receiver == null) {
                            return resultHandle;
                        }
                        // A closed marker ends the offer. Any other waiting receiver sends control
                        // back round the outer loop to call super.offerInternal again.
                        if (receiver instanceof ChannelClosed) {
                            return receiver;
                        }
                    } else if (offerInternal instanceof ChannelClosed) {
                        return offerInternal;
                    } else {
                        // Any result other than success, failure or a closed marker is treated as
                        // an illegal state.
                        throw new IllegalStateException(("Invalid offerInternal result " + offerInternal).toString());
                    }
                }
            default:
                return super.offerInternal(obj);
        }
    }
}
