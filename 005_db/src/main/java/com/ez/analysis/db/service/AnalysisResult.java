package com.ez.analysis.db.service;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds analysis results: statements, transactions and resources, grouped by input.
 */
public class AnalysisResult {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n" //$NON-NLS-1$
			+ "\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n"; //$NON-NLS-1$

	/**
	 * Map keyed by input; each value must be a Set, as the lookups below cast to Set. It stays
	 * null until set or first added to.
	 */
	private Map statements;
	private Set transactions;
	private String type4Analysis;
	private Set inputs;
	private Map resources;

	/**
	 * Default constructor.
	 */
	public AnalysisResult() {
		// Nothing to do.
	}

	/**
	 * Constructor.
	 * 
	 * @param statements map of statements, where key is the input,
	 * value is a set of statements.
	 */
	public AnalysisResult(Map statements) {
		this.statements = statements;
	}

	/**
	 * Constructor.
	 * 
	 * @param statements map of statements, where key is the input,
	 * value is a set of statements.
	 * @param transactions set of transactions.
	 */
	public AnalysisResult(Map statements, Set transactions) {
		this.statements = statements;
		this.transactions = transactions;
	}

	/**
	 * Constructor.
	 * 
	 * @param statements map of statements, where key is the input,
	 * value is a set of statements.
	 * @param resources map of resources, where key is the input,
	 * value is a set of resources.
	 */
	public AnalysisResult(Map statements, Map resources) {
		this.statements = statements;
		this.resources = resources;
	}

	/**
	 * @return map of statements, where key is the input,
	 * value is a set of statements.
	 */
	public Map getStatements() {
		return statements;
	}

	/**
	 * Sets map of statements, where key is the input,
	 * value is a set of statements.
	 * 
	 * @param statements map of statements.
	 */
	public void setStatements(Map statements) {
		this.statements = statements;
	}

	/**
	 * @return set of the transactions.
	 */
	public Set getTransactions() {
		return transactions;
	}

	/**
	 * Sets set of the transactions.
	 * 
	 * @param transactions set of the transactions.
	 */
	public void setTransactions(Set transactions) {
		this.transactions = transactions;
	}

	/**
	 * @param input input key.
	 * 
	 * @return set of statements associated with passed input, or <code>null</code> if input is not
	 * known.
	 */
	public Set getStatementsOfInput(Object input) {
		// Returns null both when no map exists yet and when the input has no entry.
		return statements != null ? (Set) statements.get(input) : null;
	}

	/**
	 * For given input adds set of statements.
	 * 
	 * @param input input key.
	 * @param statements statements to be added for passed input.
	 */
	public void addStatementsOfInput(String input, Set statements) {
		if (this.statements == null) {
			this.statements = new HashMap();
		}

		// An existing set is extended in place, so a set supplied through setStatements or the
		// constructor is changed too. A null statements argument makes addAll throw.
		Set set = (Set) this.statements.get(input);
		if (set == null) {
			set = new HashSet();
		}

		set.addAll(statements);
		// A newly created set is only reachable once stored, so the put is required; for an
		// existing set it is harmless.
		this.statements.put(input, set);
	}

	/**
	 * Adds passed transactions to the already existing set of transactions.
	 * 
	 * @param trans transactions which are gonna be added.
	 */
	public void addTransactions(Set trans) {
		// Created on demand, so adding to a result built without transactions needs no prior set.
		if (transactions == null) {
			transactions = new HashSet();
		}

		transactions.addAll(trans);
	}

	/**
	 * @return type for which analysis results are associated.
	 */
	public String getType4Analysis() {
		return type4Analysis;
	}

	/**
	 * Sets type for which analysis results are associated.
	 * 
	 * @param type4Analysis type for which analysis results are associated.
	 */
	public void setType4Analysis(String type4Analysis) {
		this.type4Analysis = type4Analysis;
	}

	/**
	 * @return set of inputs for which these results are associated.
	 */
	public Set getInputs() {
		return inputs;
	}

	/**
	 * Sets set of inputs for which these results are associated.
	 * 
	 * @param inputs set of inputs.
	 */
	public void setInputs(Set inputs) {
		this.inputs = inputs;
	}

	/**
	 * Checks whether given results hold any data.
	 * 
	 * @return <code>true</code> if results hold no data; <code>false</code> otherwise.
	 */
	public boolean isEmpty() {
		// Only statements, transactions and resources count; inputs and type4Analysis are ignored.
		// For example, a result with only inputs set is still empty.
		if (statements != null && !statements.isEmpty() || transactions != null && !transactions.isEmpty() || resources != null && !resources.isEmpty()) {
			return false;
		}

		return true;
	}

	/**
	 * @return map of resources, where key is the input,
	 * value is a set of resources.
	 */
	public Map getResources() {
		return resources;
	}

	/**
	 * Sets map of resources, where key is the input,
	 * value is a set of resources.
	 * 
	 * @param resources map of resources.
	 */
	public void setResources(Map resources) {
		this.resources = resources;
	}

	/**
	 * @param input input key.
	 * 
	 * @return set of resources associated with passed input, or <code>null</code> if input is not
	 * known.
	 */
	public Set getResourcesOfInput(Object input) {
		return resources != null ? (Set) resources.get(input) : null;
	}

	/**
	 * For given input adds set of resources.
	 * 
	 * @param input input key.
	 * @param resources resources to be added for passed input.
	 */
	public void addResourcesOfInput(String input, Set resources) {
		if (this.resources == null) {
			this.resources = new HashMap();
		}

		Set set = (Set) this.resources.get(input);
		if (set == null) {
			set = new HashSet();
		}

		set.addAll(resources);
		this.resources.put(input, set);
	}

	/**
	 * For given input key adds set of results to the resources.
	 * 
	 * @param input input key.
	 * @param results matching results.
	 */
	public void addResultsOfInput(Object input, Set results) {
		// Unlike addResourcesOfInput, the key may be any object. Results are merged into the same
		// resources map, so both methods share entries for equal keys.
		if (this.resources == null) {
			this.resources = new HashMap();
		}

		Set set = (Set) this.resources.get(input);
		if (set == null) {
			set = new HashSet();
		}

		set.addAll(results);
		this.resources.put(input, set);
	}
}
