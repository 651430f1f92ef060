/*
 * Stores one int count, and only the static reset here overwrites it.
 */
package app.tasks;

/**
 * Holds a cached count that ResetTask sets back through reset.
 */
final class CacheHost {
	private int count;

	static void reset(CacheHost host, int count) {
		host.count = count;
	}
}
