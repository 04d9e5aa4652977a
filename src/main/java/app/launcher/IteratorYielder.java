/*
 * Base class for a sequence builder that must be a SequenceBuilder, or yieldAll fails on its cast.
 * When the iterator has an element, yieldAll stores the iterator, state 2 and the continuation on
 * the builder and returns the suspended marker. An empty iterator returns ObjectTag.INSTANCE right
 * away.
 */
package app.launcher;

import java.util.Iterator;

public abstract class IteratorYielder {
    /**
     * 把迭代器交给构建器；有元素时挂起，否则直接返回。
     */
    public final Object yieldAll(ItemIterable iterable, Continuation continuation) {
        Iterator it = iterable.iterator();
        SequenceBuilder builder = (SequenceBuilder) this;
        boolean hasNext = it.hasNext();
        ObjectTag unit = ObjectTag.INSTANCE;
        Object result;
        if (!hasNext) {
            result = unit;
        } else {
            builder.nextIterator = it;
            builder.state = 2;
            builder.nextStep = continuation;
            result = CoroutineSingletons.COROUTINE_SUSPENDED;
            Checks.checkNotNullParameter(continuation, "frame");
        }
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return unit;
    }
}
