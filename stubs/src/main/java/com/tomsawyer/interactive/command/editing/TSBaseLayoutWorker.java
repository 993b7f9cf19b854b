/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): runs the layout of a layout command, then lets the caller react.
 */
package com.tomsawyer.interactive.command.editing;

import com.tomsawyer.interactive.service.layout.client.TSEApplyLayoutResults;
import com.tomsawyer.service.TSServiceOutputData;
import com.tomsawyer.service.layout.client.TSLayoutProxy;

public abstract class TSBaseLayoutWorker {

	protected final TSELayoutCommand command;

	protected TSBaseLayoutWorker(TSELayoutCommand command) {
		this.command = command;
	}

	public void run() {
		TSServiceOutputData output = new TSServiceOutputData();
		new TSLayoutProxy().run(command.getInputData(), output);
		new TSEApplyLayoutResults().apply(command.getInputData(), output);
		processEventsAfterLayout();
	}

	public void processEventsAfterLayout() {
	}
}
