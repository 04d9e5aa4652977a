/*
 * Three mutable int fields, either set together by the three-argument constructor or left at zero
 * by the no-argument one.
 */
package app.launcher;

public final class IntTriple {
    public int first;
    public int second;
    public int third;

    /** Counters that start at zero. */
    public IntTriple() {
    }

    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
