/*
 * Holds two parallel arrays of length n, values and ElementMarker slots, all starting null.
 */
package app.launcher;

public final class ArrayHolder
{
    public final Object[] values;
    public final ElementMarker[] tasks;

    public ArrayHolder(CoroutineContext ctx, int n)
    {
        values = new Object[n];
        tasks = new ElementMarker[n];
    }
}
