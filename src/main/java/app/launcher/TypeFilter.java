/*
 * One-argument filter chosen by kind. Kind 0 tests for null, and kinds 1 and 2 narrow a keyed
 * element to CoroutineDispatcher or KeyedResource, returning null on a mismatch.
 */
package app.launcher;

public final class TypeFilter extends ArityLambda2 implements UnaryFunction {
    /**
     * Shared instances exist only for kinds 0 and 1; kind 2 needs its own instance.
     */
    public static final TypeFilter NULL_FILTER = new TypeFilter(0);
    public static final TypeFilter ELEMENT_FILTER = new TypeFilter(1);
    public final int kind;

    public TypeFilter(int kind) {
        super(1);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                return Boolean.valueOf(obj == null);
            case 1:
                KeyedElement keyedElement = (KeyedElement) obj;
                if (!(keyedElement instanceof CoroutineDispatcher)) {
                    return null;
                }
                return (CoroutineDispatcher) keyedElement;
            case 2:
                KeyedElement keyedElement2 = (KeyedElement) obj;
                if (!(keyedElement2 instanceof KeyedResource)) {
                    return null;
                }
                return (KeyedResource) keyedElement2;
            default:
                // Any other kind returns null for every input.
                return null;
        }
    }
}
