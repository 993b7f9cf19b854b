package com.ez.reports.core.mcCabe;

import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * The rows of the McCabe report: one {@link Obj4McCabeReport} a row, its values served by field name
 * (name, type, mcCabeValue, complexity, anchor).
 */
public class McCabeDataSource implements JRDataSource {

	private final Iterator iterator;

	private Obj4McCabeReport current;

	public McCabeDataSource(List list) {
		iterator = list.iterator();
	}

	@Override
	public boolean next() throws JRException {
		current = iterator.hasNext() ? (Obj4McCabeReport) iterator.next() : null;
		return current != null;
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		return current.get(field.getName());
	}
}
