/*
 * A four-argument callback type that is also a CoroutineElement.
 */
package app.launcher;

public interface FourArgFunction extends CoroutineElement {
    Object invoke(Object obj, Object obj2, Object obj3, Object obj4);
}
