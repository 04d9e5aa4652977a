package app.launcher;

/**
 * Key of a coroutine context element: CoroutineContext.get and minusKey take one. It declares
 * nothing, so any object (the shared Base64Encoder instances, EmptyCoroutineContext, the key
 * objects of the runtime) can serve as a key; keys compare by identity.
 */
public interface Base64Codec {
}
