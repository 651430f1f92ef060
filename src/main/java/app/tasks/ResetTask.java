/*
 * Wraps a CacheHost in a Runnable whose run passes it and zero to the static CacheHost.reset.
 */
package app.tasks;

final class ResetTask implements Runnable {
	private final CacheHost instruction;
	
	ResetTask(CacheHost instruction) {
        this.instruction = instruction;
    }
    
	@Override
	public final void run() {

        CacheHost.reset(instruction, 0);
    }
	
}
