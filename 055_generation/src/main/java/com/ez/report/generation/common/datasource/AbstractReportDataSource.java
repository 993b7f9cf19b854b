package com.ez.report.generation.common.datasource;

import java.util.Iterator;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;

/**
 * The main data source of a report. Before each row it runs the iteration code the builder gave
 * (its check for cancellation), then asks the subclass for the next item.
 */
public abstract class AbstractReportDataSource implements JRDataSource {

	/** the iterator over the rows, for the subclasses that walk a collection */
	protected Iterator iterator;

	private Runnable iterationCode;

	public void setIterationCode(Runnable code) {
		this.iterationCode = code;
	}

	@Override
	public boolean next() throws JRException {
		if (iterationCode != null) {
			iterationCode.run();
		}
		return nextItem();
	}

	/**
	 * Moves to the next row.
	 * 
	 * @return false when there is none
	 */
	public abstract boolean nextItem() throws JRException;

	/**
	 * Drops what the data source keeps in memory.
	 */
	public void cleanMemory() {
		iterator = null;
	}

	/**
	 * Ends the transfer of data from the repository.
	 */
	public void closeTransfer() {
	}
}
