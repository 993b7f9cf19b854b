/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): the layout worker of a canvas; it redraws the canvas once the nodes have moved.
 */
package com.tomsawyer.interactive.command.editing;

public class TSSwingLayoutWorker extends TSBaseLayoutWorker {

	public TSSwingLayoutWorker(TSELayoutCommand command) {
		super(command);
	}

	@Override
	public void run() {
		super.run();
		if (command.getCanvas() != null) {
			command.getCanvas().fitInCanvas();
		}
	}
}
