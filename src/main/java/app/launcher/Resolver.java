/*
 * Declares one resolve call that takes an Emitter and a Continuation and returns an Object.
 */
package app.launcher;

public interface Resolver {
   Object resolve(Emitter em, Continuation completer);
}
