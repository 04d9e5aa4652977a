package app.launcher;

import app.launcher.b2;

/**
 * An element whose key is a Base64Codec.
 */
public interface KeyedElement extends b2 {
    Base64Codec getKey();
}
