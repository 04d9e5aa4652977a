/*
 * Folds keyed context elements, with one shared instance per kind selecting the operation in
 * invoke. Kind 0 builds a comma-separated description, and kinds 1 and 2 merge an element into a
 * CoroutineContext through accumulate. The remaining kinds return the accumulator unchanged,
 * except kind 5, which logs it and returns null. Kind 1 rebuilds the context so that an
 * interceptor stored under Base64Encoder.DEFAULT_1 is wrapped around the rest.
 */
package app.launcher;

/**
 * Two-argument (acc, element) operations, one instance per kind.
 *
 * <p>switch (kind):<br>
 * 0 = join elements into a ", "-separated string<br>
 * 1 = add an element to a context (the interceptor is handled separately)<br>
 * 2 = add an element to a context with plus()<br>
 * 3 = keep the boolean accumulator<br>
 * 4 = keep the accumulator<br>
 * 5 = pass the accumulator to ErrorLogger.logValue and return null<br>
 * otherwise = keep the accumulator
 */
public final class FoldOperation extends ArityLambda2 implements BinaryInvokable {

    public final int kind;

    public static final FoldOperation JOIN_TO_STRING = new FoldOperation(0);
    public static final FoldOperation REMOVE_KEY = new FoldOperation(1);
    public static final FoldOperation REMOVE_KEY_CHECKED = new FoldOperation(2);
    public static final FoldOperation KEEP_BOOLEAN = new FoldOperation(3);
    public static final FoldOperation KEEP_VALUE = new FoldOperation(4);
    public static final FoldOperation DISCARD = new FoldOperation(5);
    public static final FoldOperation PASS_THROUGH = new FoldOperation(6);

    public FoldOperation(int kind) {
        // Arity 2 matches the two parameters of invoke.
        super(2);
        this.kind = kind;
    }

    @Override
    public Object invoke(Object obj1, Object obj2) {
        switch (kind) {
            case 0: {
                String acc = (String) obj1;
                KeyedElement element = (KeyedElement) obj2;
                Checks.checkNotNullParam(acc, "acc");
                Checks.checkNotNullParam(element, "element");
                // An empty accumulator starts the string. Folding A, B, C from "" gives "A", then
                // "A, B", then "A, B, C".
                return acc.length() == 0 ? element.toString() : ((Object) acc + ", " + element);
            }
            case 1: {
                CoroutineContext context = (CoroutineContext) obj1;
                return accumulate((KeyedElement) obj2, context);
            }
            case 2: {
                CoroutineContext context = (CoroutineContext) obj1;
                return accumulate((KeyedElement) obj2, context);
            }
            case 3: {
                // Unboxing throws NullPointerException if obj1 is null.
                boolean value = (Boolean) obj1;
                KeyedElement element = (KeyedElement) obj2;
                return value;
            }
            case 4: {
                // The cast still fails with ClassCastException when obj2 is not a KeyedElement,
                // even though the element is otherwise unused.
                KeyedElement element = (KeyedElement) obj2;
                return obj1;
            }
            case 5: {
                ErrorLogger.logValue(obj1);
                KeyedElement element = (KeyedElement) obj2;
                return null;
            }
            default: {
                ArrayHolder result = (ArrayHolder) obj1;
                KeyedElement element = (KeyedElement) obj2;
                return result;
            }
        }
    }

    public CoroutineContext accumulate(KeyedElement element, CoroutineContext acc) {
        switch (kind) {
            case 1: {
                CoroutineContext left;
                Checks.checkNotNullParam(acc, "acc");
                Checks.checkNotNullParam(element, "element");
                // The element's key is removed first, so the element replaces any earlier element
                // under the same key.
                CoroutineContext removed = acc.minusKey(element.getKey());
                // If that key was the only entry, the element alone is the result.
                if (removed == EmptyContext.EMPTY) {
                    return element;
                }
                Base64Encoder key = Base64Encoder.DEFAULT_1;
                ContinuationInterceptor interceptor =
                        (ContinuationInterceptor) removed.get(key);
                // Without an interceptor, the element becomes the first argument of a
                // CombinedContext with the remaining context.
                if (interceptor == null) {
                    left = new CombinedContext(element, removed);
                } else {
                    // With an interceptor, it is taken out and wrapped around the rest. For a
                    // remainder {A, I} and element E the result is CombinedContext(I,
                    // CombinedContext(E, A)); for a remainder {I} alone it is CombinedContext(I,
                    // E).
                    CoroutineContext right = removed.minusKey(key);
                    left = right == EmptyContext.EMPTY
                            ? new CombinedContext(interceptor, element)
                            : new CombinedContext(interceptor,
                                    new CombinedContext(element, right));
                }
                return left;
            }
            case 2:
            default:
                // Kind 2 and any other kind delegate to the context's own plus.
                return acc.plus(element);
        }
    }
}
