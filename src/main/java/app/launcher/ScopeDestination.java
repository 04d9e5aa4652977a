package app.launcher;

/**
 * A token handed back by a channel node when it accepts a value or a resume (see
 * ProviderBase.getBinding and ValueProvider.createHandle); null means refused.
 */
public interface ScopeDestination {
}
