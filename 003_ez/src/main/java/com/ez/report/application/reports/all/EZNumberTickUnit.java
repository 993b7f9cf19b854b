/*
 * Extends the JFreeChart number tick unit so axis labels appear only at positions found in a
 * supplied list of integers, and all other ticks are left blank. The constructor decides once,
 * from the list's first and last entries, whether the span is too wide; if it is, the base class
 * labels every tick. valueToString consults isValue, which also counts the ticks it labels.
 */
package com.ez.report.application.reports.all;

import java.text.NumberFormat;
import java.util.List;

import org.jfree.chart.axis.NumberTickUnit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Number tick unit that labels only the ticks whose value is in the given list,
 * unless the range of values is too large.
 */
public class EZNumberTickUnit extends NumberTickUnit {
	
	
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	
	

	private static Logger L = LoggerFactory.getLogger(EZNumberTickUnit.class);
	
	/**
	 * Span above which filtering stops: with first entry 1 and last entry 250, the difference 249
	 * exceeds 200, so every tick gets a label.
	 */
	public static final int MAXIMUM_TICK_NUMBER = 200;
	
	List values;
	/**
	 * Incremented by isValue each time a tick value is found in the list.
	 */
	int visibleTicks = 0;
	boolean tooManyTicks = false; 
	
	public EZNumberTickUnit(double size, NumberFormat formatter, List datasource) {
		super(size, formatter);
		this.values = datasource;
		
		L.debug("EZNumberTickUnit");
		
		this.tooManyTicks = calculateNrTicks();
	}
	
	@Override
	public String valueToString(double value) {
		if (tooManyTicks){
			return super.valueToString(value);
		}
		if (isValue(value)){
			return super.valueToString(value);
		}
		return "";
	}
	
	public boolean isValue(double value){
		if (this.values == null){
			return false;
		}
		// The tick value is truncated to an int and boxed as an Integer, so the list must hold
		// Integer entries to match; for example, 3.9 matches 3.
		Object intVal = new Double(value).intValue();
		if (this.values.contains(intVal)){
			L.debug("value {} is in range. must be printed!", value);
			visibleTicks ++;
			return true;
		}
		return false;
	}
	
	/**
	 * Takes the last entry as the maximum, so the list is expected to be sorted ascending and to
	 * hold Integer entries.
	 */
	public double getMaxValue(){
		return ((Integer)this.values.get(this.values.size()-1)).doubleValue();
	}
	

	/**
	 * Reads the first entry, so values must be non-null and non-empty when the constructor runs.
	 */
	private boolean calculateNrTicks(){
		int minValue =(Integer) this.values.get(0);
		double count = this.getMaxValue() - minValue;
		return (count > MAXIMUM_TICK_NUMBER);
	}
}
