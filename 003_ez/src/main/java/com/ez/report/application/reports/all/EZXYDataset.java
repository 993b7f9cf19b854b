/*
 * Holds one series of points for a JFreeChart XYZ plot, where each point is a named group with x
 * taken from nrChain and y from maxDeep. Callers build PlotGroup entries and pass them to addData,
 * which also records each x value in a parallel list that getXValues returns. The series index is
 * ignored throughout, listeners and groups are not kept, and z carries no value.
 */
package com.ez.report.application.reports.all;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.DomainOrder;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DatasetGroup;
import org.jfree.data.xy.XYZDataset;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data set of programs by number of chains (x) and maximum depth (y)
 * 
 * 
 */
public class EZXYDataset implements XYZDataset{
	
	
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	
	

	private static Logger L = LoggerFactory.getLogger(EZXYDataset.class);
	
	/**
	 * Every getter reads item i as data.get(i); xValues grows in step, so both lists keep the same
	 * length and order.
	 */
	protected ArrayList<PlotGroup> data = new ArrayList<PlotGroup>();
	protected List<Integer> xValues = new ArrayList<Integer>();
	
	
	@Override
	public DomainOrder getDomainOrder() {
		return DomainOrder.NONE;
	}

	/**
	 * Ignores the series argument because there is exactly one series.
	 */
	@Override
	public int getItemCount(int series) {
		return data.size();
	}

	@Override
	public Number getX(int series, int item) {
		return new Integer(data.get(item).nrChain);
	}

	@Override
	public double getXValue(int series, int item) {
		return getX(series, item).doubleValue();
	}

	@Override
	public Number getY(int series, int item) {
		return new Integer(data.get(item).maxDeep);
	}

	@Override
	public double getYValue(int series, int item) {
		return getY(series, item).doubleValue();
	}

	@Override
	public int getSeriesCount() {
		return 1;
	}

	@Override
	public Comparable getSeriesKey(int series) {
		return "complexity of program";
	}

	@Override
	public int indexOf(Comparable seriesKey) {
		// Returns 0 for any key, matching the single series.
		return 0;
	}

	@Override
	public void addChangeListener(DatasetChangeListener listener) {		
	}

	@Override
	public DatasetGroup getGroup() {
		return null;
	}

	@Override
	public void removeChangeListener(DatasetChangeListener listener) {		
	}

	@Override
	public void setGroup(DatasetGroup group) {
	}
	
	
	/**
	 * A non-static inner class, so each instance needs an enclosing dataset, for example
	 * dataset.new PlotGroup(name, 3, 5).
	 */
	public class PlotGroup{

		public String prgName;
		public int nrChain;
		public int maxDeep;
		
		public PlotGroup(String prgName, int nrChain, int maxDeep){
			this(prgName);
			this.nrChain = nrChain;
			this.maxDeep = maxDeep;
		}
		
		public PlotGroup(String prgName) {
			this.prgName = prgName;		
		}

		public String getKey(){
			// Joins x and y, so 3 chains at depth 5 give "3-5"; groups with equal coordinates
			// share a key.
			return this.nrChain+"-"+this.maxDeep;
		}
		
	}
	
	/**
	 * Add data
	 * @param group
	 */
	public void addData(PlotGroup group){
		// Duplicates are kept, so adding the same group twice plots it twice and lists its x
		// twice.
		this.data.add(group);
		this.xValues.add(new Integer(group.nrChain));
	}

	@Override
	public Number getZ(int series, int item) {
		return null;
	}

	@Override
	public double getZValue(int series, int item) {		
		// getZ yields null, while this primitive form yields -1 for every item.
		return -1;
	}

	public List<Integer> getXValues(){
		return this.xValues;
	}

	/**
	 * Check if data set has no data
	 * @return
	 */
	public boolean isEmpty() {
		return this.data.isEmpty();
	}
	
	
}
