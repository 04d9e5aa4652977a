package app.launcher;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

/**
 * A cancellable job with children. It goes new (when created inactive) -> active -> cancelling ->
 * completed. Cancelling a job cancels its children and runs its handlers; a failed child cancels
 * its parent. The job sits in a context under KEY.
 */
public abstract class CancellableJob implements CoroutineJob {
    public static final Base64Codec KEY = new Base64Codec() {
        @Override
        public String toString() {
            return "Job";
        }
    };

    private static final int NEW = 0;
    private static final int ACTIVE = 1;
    private static final int CANCELLING = 2;
    private static final int COMPLETED = 3;

    private int state;
    private Throwable rootCause;
    private Object finalState;
    private final ArrayList<ChildLink> children = new ArrayList<>();
    private final ArrayList<BaseNode> handlers = new ArrayList<>();
    private volatile ThrowableFilter parentHandle;

    protected CancellableJob(boolean active) {
        this.state = active ? ACTIVE : NEW;
    }

    // --- hooks ---

    /** Called with a failure no parent took; true when it was dealt with. */
    public boolean handleException(Throwable cause) {
        return false;
    }

    /** Whether this job (or one of its parents) takes care of its children's failures. */
    public boolean isHandled() {
        return true;
    }

    /** Whether the job completes as soon as it is cancelled (it has no body to wait for). */
    public boolean isScopeOwner() {
        return false;
    }

    /** Whether failures are rethrown to the caller instead of being handed to the parent. */
    public boolean isDirect() {
        return false;
    }

    protected void onStart() {
    }

    protected void afterCompletion(Object state) {
    }

    // --- state ---

    public final synchronized boolean isActive() {
        return state == ACTIVE;
    }

    public final synchronized boolean isCompleted() {
        return state == COMPLETED;
    }

    public final synchronized boolean isCancelled() {
        return state == CANCELLING || (state == COMPLETED && finalState instanceof CompletedState);
    }

    /** Starts a job created inactive; false when it was already started. */
    public final boolean start() {
        synchronized (this) {
            if (state != NEW) {
                return false;
            }
            state = ACTIVE;
        }
        onStart();
        return true;
    }

    // --- parent and children ---

    /** Makes this job a child of parent (none when null). */
    public final void attachParent(CoroutineJob parent) {
        if (parent == null) {
            parentHandle = NonDisposableHandle.INSTANCE;
            return;
        }
        if (parent instanceof CancellableJob) {
            ((CancellableJob) parent).start();
        }
        ThrowableFilter handle = parent.attachChild(this);
        parentHandle = handle;
        if (isCompleted()) {
            handle.dispose();
            parentHandle = NonDisposableHandle.INSTANCE;
        }
    }

    public final ThrowableFilter getParentHandle() {
        return parentHandle;
    }

    @Override
    public final ThrowableFilter attachChild(CancellableJob child) {
        ChildLink link = new ChildLink(this, child);
        Throwable cause;
        synchronized (this) {
            if (state < CANCELLING) {
                children.add(link);
                return link;
            }
            cause = rootCause;
        }
        // Already cancelling or done: a child that arrives late is cancelled at once.
        if (cause != null) {
            child.cancelWith(childCancellation(cause));
        }
        return NonDisposableHandle.INSTANCE;
    }

    final synchronized void removeChild(ChildLink link) {
        children.remove(link);
    }

    /** A child failed with cause. Returns whether this job takes care of the failure. */
    public final boolean childCancelled(Throwable cause) {
        if (cause instanceof CancellationException) {
            return true;
        }
        if (!cancelWith(cause)) {
            synchronized (this) {
                if (state != CANCELLING) {
                    return false;
                }
            }
        }
        return isHandled();
    }

    // --- handlers ---

    /**
     * Registers handler to run once, with the cause (null for a normal completion), when the job
     * is cancelled or completes. A job already done runs it at once.
     */
    public final Disposable invokeOnCompletion(BaseNode handler) {
        handler.job = this;
        Throwable cause;
        synchronized (this) {
            if (state != COMPLETED) {
                handlers.add(handler);
                return () -> {
                    synchronized (CancellableJob.this) {
                        handlers.remove(handler);
                    }
                };
            }
            cause = rootCause;
        }
        handler.invoke(cause);
        return NonDisposableHandle.INSTANCE;
    }

    private ArrayList<BaseNode> takeHandlers() {
        ArrayList<BaseNode> taken = new ArrayList<>(handlers);
        handlers.clear();
        return taken;
    }

    // --- cancellation and completion ---

    public final boolean cancel(CancellationException cause) {
        return cancelWith(cause != null ? cause : new JobCancellationException("Job was cancelled", null, this));
    }

    /** Starts cancelling with cause; false when the job was already cancelling or done. */
    public final boolean cancelWith(Throwable cause) {
        ArrayList<ChildLink> kids;
        ArrayList<BaseNode> toRun;
        synchronized (this) {
            if (state >= CANCELLING) {
                return false;
            }
            state = CANCELLING;
            rootCause = cause;
            kids = new ArrayList<>(children);
            toRun = takeHandlers();
        }
        CancellationException childCause = childCancellation(cause);
        for (ChildLink kid : kids) {
            kid.child.cancelWith(childCause);
        }
        for (BaseNode handler : toRun) {
            handler.invoke(cause);
        }
        if (isScopeOwner()) {
            complete(ObjectTag.INSTANCE);
        }
        return true;
    }

    private CancellationException childCancellation(Throwable cause) {
        if (cause instanceof CancellationException) {
            return (CancellationException) cause;
        }
        return new JobCancellationException("Parent job is Cancelling", cause, this);
    }

    /**
     * Completes the job with state (a CompletedState for a failure). A job cancelled before ends
     * as cancelled whatever state is. False when it had completed already.
     */
    public final boolean complete(Object proposed) {
        Throwable failure = proposed instanceof CompletedState ? ((CompletedState) proposed).cause : null;
        if (failure != null) {
            cancelWith(failure);
        }
        Object end;
        ArrayList<BaseNode> toRun;
        synchronized (this) {
            if (state == COMPLETED) {
                return false;
            }
            Throwable cause = rootCause;
            if (cause == null || proposed instanceof CompletedState) {
                end = proposed;
            } else {
                end = new CompletedState(false, cause);
            }
            state = COMPLETED;
            finalState = end;
            toRun = takeHandlers();
        }
        Throwable endCause = end instanceof CompletedState ? ((CompletedState) end).cause : null;
        if (endCause != null && !cancelParent(endCause)) {
            handleException(endCause);
        }
        ThrowableFilter handle = parentHandle;
        if (handle != null) {
            handle.dispose();
        }
        parentHandle = NonDisposableHandle.INSTANCE;
        for (BaseNode handler : toRun) {
            handler.invoke(endCause);
        }
        afterCompletion(end);
        return true;
    }

    /** Passes a failure to the parent; true when it is taken care of there (or is a plain cancellation). */
    private boolean cancelParent(Throwable cause) {
        if (isDirect()) {
            return true;
        }
        boolean isCancellation = cause instanceof CancellationException;
        ThrowableFilter parent = parentHandle;
        if (parent == null || parent == NonDisposableHandle.INSTANCE) {
            return isCancellation;
        }
        return parent.accepts(cause) || isCancellation;
    }

    /** The state the job completed with (a CompletedState when it failed or was cancelled). */
    public final synchronized Object getCompletedState() {
        if (state != COMPLETED) {
            throw new IllegalStateException("This job has not completed yet");
        }
        return finalState;
    }

    public final CancellationException getCancellationException() {
        Throwable cause;
        synchronized (this) {
            if (state == NEW || state == ACTIVE) {
                throw new IllegalStateException("Job is still new or active: " + this);
            }
            cause = finalState instanceof CompletedState ? ((CompletedState) finalState).cause : rootCause;
        }
        if (cause == null) {
            return new JobCancellationException("Job has completed normally", null, this);
        }
        if (cause instanceof CancellationException) {
            return (CancellationException) cause;
        }
        return new JobCancellationException("Job was cancelled", cause, this);
    }

    // --- context element ---

    @Override
    public final Base64Codec getKey() {
        return KEY;
    }

    @Override
    public final Object fold(Object initial, BinaryInvokable operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final KeyedElement get(Base64Codec key) {
        return key == KEY ? this : null;
    }

    @Override
    public final CoroutineContext minusKey(Base64Codec key) {
        return key == KEY ? EmptyContext.EMPTY : this;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return CombinedContext.plus(this, context);
    }

    @Override
    public String toString() {
        String name;
        synchronized (this) {
            switch (state) {
                case NEW:
                    name = "New";
                    break;
                case ACTIVE:
                    name = "Active";
                    break;
                case CANCELLING:
                    name = "Cancelling";
                    break;
                default:
                    name = finalState instanceof CompletedState ? "Cancelled" : "Completed";
                    break;
            }
        }
        return getClass().getSimpleName() + "{" + name + "}@" + Integer.toHexString(System.identityHashCode(this));
    }
}
