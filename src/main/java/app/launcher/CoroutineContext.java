/*
 * A combinable context whose elements are looked up and removed by Base64Codec keys.
 */
package app.launcher;

// 可组合的上下文：fold/get/minusKey/plus
public interface CoroutineContext {
    Object fold(Object initial, BinaryInvokable operation);

    KeyedElement get(Base64Codec key);

    CoroutineContext minusKey(Base64Codec key);

    CoroutineContext plus(CoroutineContext context);
}
