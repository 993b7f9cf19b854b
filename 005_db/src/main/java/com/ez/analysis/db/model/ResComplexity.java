package com.ez.analysis.db.model;

/**
 * Persisted complexity metrics of one resource. The fields are nullable Integers, so a metric
 * never computed stays null instead of 0.
 */
public class ResComplexity extends Base
{
	public static final String	COPYRIGHT	= "\n\nLicensed Materials - Property of Example Corp.\nCopyright Example Corp.\n\n";

	/**
	 * the resources complexity computed metrics
	 */
	private Integer						operators;
	private Integer						operands;
	private Integer						allOperators;
	private Integer						allOperands;
	private Integer						cyclomatic;
	private Integer 					maxNested;
	private Integer 					linesOfCode;
	
	
	

	private Resource					res;																						// resource the complexity is computed for

	public ResComplexity()
	{
	}

	/**
	 * @param res
	 */
	public ResComplexity(Resource res, Integer operators, Integer operands, Integer allOperators, Integer allOperands, Integer cyclomatic)
	{
		// Sets only this side of the link. The resource's complexity collection is not updated
		// here, unlike Resource.addComplexityValues.
		this(operators, operands, allOperators, allOperands, cyclomatic);
		this.res = res;
	}

	/**
	 * @param operators
	 * @param operands
	 * @param allOperators
	 * @param allOperands
	 * @param cyclomatic
	 */
	public ResComplexity(Integer operators, Integer operands, Integer allOperators, Integer allOperands, Integer cyclomatic)
	{
		this.operators = operators;
		this.operands = operands;
		this.allOperators = allOperators;
		this.allOperands = allOperands;
		this.cyclomatic = cyclomatic;
	}

	/**
	 * @return Returns the operators.
	 */
	public Integer getOperators()
	{
		return this.operators;
	}

	/**
	 * @param operators
	 *          The operators to set.
	 */
	public void setOperators(Integer operators)
	{
		this.operators = operators;
	}

	/**
	 * @return Returns the operands.
	 */
	public Integer getOperands()
	{
		return this.operands;
	}

	/**
	 * @param operands
	 *          The operands to set.
	 */
	public void setOperands(Integer operands)
	{
		this.operands = operands;
	}

	/**
	 * @return Returns the allOperators.
	 */
	public Integer getAllOperators()
	{
		return this.allOperators;
	}

	/**
	 * @param allOperators
	 *          The allOperators to set.
	 */
	public void setAllOperators(Integer allOperators)
	{
		this.allOperators = allOperators;
	}

	/**
	 * @return Returns the allOperands.
	 */
	public Integer getAllOperands()
	{
		return this.allOperands;
	}

	/**
	 * @param allOperands
	 *          The allOperands to set.
	 */
	public void setAllOperands(Integer allOperands)
	{
		this.allOperands = allOperands;
	}

	/**
	 * @return Returns the cyclomatic.
	 */
	public Integer getCyclomatic()
	{
		return this.cyclomatic;
	}

	/**
	 * @param cyclomatic
	 *          The cyclomatic to set.
	 */
	public void setCyclomatic(Integer cyclomatic)
	{
		this.cyclomatic = cyclomatic;
	}

	/**
	 * @return Returns the res.
	 */
	public Resource getRes()
	{
		return this.res;
	}

	/**
	 * @param res
	 *          The res to set.
	 */
	public void setRes(Resource res)
	{
		// One-sided link. Resource.addComplexityValues calls this so both sides agree.
		this.res = res;
	}

	/**
	 * @return maxNested
	 */
	public Integer getMaxNested()
	{
		return maxNested;
	}

	/**
	 * @param maxNested
	 */
	public void setMaxNested(Integer maxNested)
	{
		this.maxNested = maxNested;
	}

	/**
	 * @return linesOfCode
	 */
	public Integer getLinesOfCode()
	{
		return linesOfCode;
	}

	/**
	 * @param linesOfCode
	 */
	public void setLinesOfCode(Integer linesOfCode)
	{
		this.linesOfCode = linesOfCode;
	}

}
