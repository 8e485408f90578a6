package bd.bbn.shared.presentation

/**
 * One loaded section of a state: the last value (kept while reloading), whether a load runs, and
 * why the last load failed.
 */
data class Loadable<T>(val value: T? = null, val loading: Boolean = false, val failure: Failure? = null)
