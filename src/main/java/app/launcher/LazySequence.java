/*
 * Iterable whose iterator depends on kind. Kind 0 treats source as a generator block and returns a
 * fresh SequenceBuilder on each call, so it can be iterated repeatedly. Any other kind returns the
 * stored iterator itself, so every caller shares one single-use cursor.
 */
package app.launcher;

import java.util.Iterator;

public final class LazySequence implements ItemIterable {
    public final int kind;
    public final Object source;

    public LazySequence(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        int i = this.kind;
        Object obj = this.source;
        switch (i) {
            case 0:
                // Kind 0 wraps a generator block, any other kind wraps a ready iterator.
                BinaryInvokable binaryInvokable = (BinaryInvokable) obj;
                Checks.checkParameter(binaryInvokable, "block");
                SequenceBuilder sequenceBuilder = new SequenceBuilder();
                // The builder's first step is attached before the builder is returned, and each
                // call gets a new coroutine that starts the block from the beginning.
                sequenceBuilder.nextStep = LauncherHelpers.createCoroutineUnintercepted(sequenceBuilder, sequenceBuilder, binaryInvokable);
                return sequenceBuilder;
            default:
                return (Iterator) obj;
        }
    }
}
