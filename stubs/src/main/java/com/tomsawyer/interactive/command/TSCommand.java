/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): an operation on a drawn graph, run by execute().
 */
package com.tomsawyer.interactive.command;

public abstract class TSCommand {

	private boolean coalesced;

	public void execute() {
		doAction();
	}

	protected abstract void doAction();

	public void setCoalesced(boolean coalesced) {
		this.coalesced = coalesced;
	}

	public boolean isCoalesced() {
		return coalesced;
	}
}
