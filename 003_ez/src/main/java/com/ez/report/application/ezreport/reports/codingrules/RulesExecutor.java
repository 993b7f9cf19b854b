/*
 * Runs a CobolRule against a set of program ids over a given connection, through one shared
 * instance. Both execute and begin build a parameter map with the programs and the bridge, give 90
 * of 100 progress units to the rule itself and mark the rest done afterwards. execute turns a
 * runtime failure into a result flagged hadError with an error message, which exportInCSV in
 * RuleBasedUtils reports as not applicable; begin returns an iterator-based result and lets such
 * failures propagate.
 */
package com.ez.report.application.ezreport.reports.codingrules;

import com.ez.codingrules.Rule;
import com.ez.codingrules.cobol.CobolRule;
import com.ez.codingrules.cobol.CobolRuleResult;
import com.ez.codingrules.cobol.CobolRuleResultWithIterators;
import com.ez.common.model.LogMessage;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.mainframe.model.ProgramInputNoGUI;
import com.ez.report.application.internal.Messages;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * executes the selected rule
 *
 */
public class RulesExecutor {

	public static final String COPYRIGHT = 
			"\n\n" //$NON-NLS-1$
	+"Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
	+"5737-B16\n" //$NON-NLS-1$
	+"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" //$NON-NLS-1$
	+"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
	+"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(RulesExecutor.class);

	/**
	 * Created eagerly when the class loads; the constructor is private, so getInstance always
	 * returns this one object.
	 */
	static RulesExecutor instance = new RulesExecutor();
	
	Rule rule;
	
	Collection<ProgramInputNoGUI> inputs;
	
	public static RulesExecutor getInstance() {
		return instance;
	}
	
	private RulesExecutor() {
		
	}

	public void setRule(Rule r) {
		rule = r;
	}
	public void setInputPrograms(Collection<ProgramInputNoGUI> inputs) {
		this.inputs = inputs;
	}
	

	public CobolRuleResult execute(IProgressMonitor monitor, final CobolRule r,
			Collection<Integer> inputs, EZSourceConnection bridge) {
		L.debug("before executing rule: {}", r.getName());
		SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
		CobolRuleResult newRes = null;
		Map<String, Object> params = new HashMap<String, Object>();
		// A custom rule always gets the programs key, even when inputs is null, whereas begin adds
		// it only for a non-null collection.
		if(inputs != null || r.isCustom())
			params.put("programs", inputs);
		params.put("bridge",  bridge);
		try {
			newRes = r.execute(subMonitor.newChild(90), params);
			L.debug("after executing rule: {}", r.getName());
		} catch (RuntimeException ex) {
			L.error("error at executing rule {}", r.getName(), ex);
			newRes = new CobolRuleResult();
			newRes.addMessage(new LogMessage(Messages.getString(RulesExecutor.class, "errorAtExecuting", new String[]{r.getName()}), 
					IStatus.ERROR, "com.ez.mainframe.reports.core", ex));
			newRes.hadError = true;
		}
		
		// Consumes the remaining units, so the caller's progress advances fully whether the rule
		// finished, under-reported its work or threw.
		subMonitor.setWorkRemaining(0);
		return newRes;
	}
	
	public CobolRuleResultWithIterators begin(IProgressMonitor monitor, final CobolRule r,
			Collection<Integer> inputs,EZSourceConnection bridge) {
		L.debug("before executing rule: {}", r.getName());
		SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
		Map<String, Object> params = new HashMap<String, Object>();
		if(inputs != null)
			params.put("programs", inputs);
		params.put("bridge",  bridge);
		CobolRuleResultWithIterators newRes = r.begin(subMonitor.newChild(90), params);
		L.debug("after executing rule: {}", r.getName());
		subMonitor.setWorkRemaining(0);	
		return newRes;
	}
}
