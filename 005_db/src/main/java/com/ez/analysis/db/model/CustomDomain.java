package com.ez.analysis.db.model;

public class CustomDomain extends Base
	{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	/**
	 * Not set by the public constructor, so toString prints null until setCustomCode is called.
	 */
	private CustomCode customCode;
	private String name;
	private Integer custom_type;
	/**
	 * Boxed Integers, so any of the four positions may be null.
	 */
	private Integer sline;
	private Integer eline;
	private Integer scolumn;
	private Integer ecolumn;

	/**
	  * internal used ;
	  */
	private CustomDomain() {
		
	}
	
	/**
	 * psi must not be null. Its four positions are copied at construction, so later changes to psi
	 * are not seen here.
	 */
	public CustomDomain(String name,Integer customType, SourceInfo psi)
		{
		super();
		this.name = name;
		this.custom_type = customType;
		this.sline = psi.getSline();
		this.eline = psi.getEline();
		this.scolumn = psi.getScolumn();
		this.ecolumn = psi.getEcolumn();
		}

	/**
	 * @return the ecolumn
	 */
	
	public Integer getEcolumn()
		{
		return this.ecolumn;
		}

	/**
	 * @param ecolumn the ecolumn to set
	 */
	
	public void setEcolumn(Integer ecolumn)
		{
		this.ecolumn = ecolumn;
		}

	/**
	 * @return the eline
	 */
	
	public Integer getEline()
		{
		return this.eline;
		}

	/**
	 * @param eline the eline to set
	 */
	
	public void setEline(Integer eline)
		{
		this.eline = eline;
		}

	/**
	 * @return the customCode
	 */
	
	public CustomCode getCustomCode()
		{
		return this.customCode;
		}

	/**
	 * @param customCode the customCode to set
	 */
	
	public void setCustomCode(CustomCode customCode)
		{
		this.customCode = customCode;
		}

	/**
	 * @return the scolumn
	 */
	
	public Integer getScolumn()
		{
		return this.scolumn;
		}

	/**
	 * @param scolumn the scolumn to set
	 */
	
	public void setScolumn(Integer scolumn)
		{
		this.scolumn = scolumn;
		}

	/**
	 * @return the sline
	 */
	
	public Integer getSline()
		{
		return this.sline;
		}

	/**
	 * @param sline the sline to set
	 */
	
	public void setSline(Integer sline)
		{
		this.sline = sline;
		}

	/**
	 * @return the name
	 */
	
	public String getName()
		{
		return this.name;
		}

	/**
	 * @param name the name to set
	 */
	
	public void setName(String name)
		{
		this.name = name;
		}

	
	/**
	 * @return the type
	 */
	
	public Integer getCustom_type()
		{
		return this.custom_type;
		}

	
	/**
	 * @param custom_type the type to set
	 */
	
	public void setCustom_type(Integer custom_type)
		{
		this.custom_type = custom_type;
		}

	
	@Override
	public String toString()
		{
		// name and custom_type are not part of this text.
		StringBuffer rez = new StringBuffer();
		rez.append("CustomDomain: [");
		rez.append("file: ");
		rez.append(this.customCode);
		rez.append(", ");
		rez.append(" sline:");
		rez.append(this.sline);
		rez.append(", ");
		rez.append("scol:");
		rez.append(this.scolumn);
		rez.append(", ");
		rez.append("eline:");
		rez.append(this.eline);
		rez.append(", ");
		rez.append("ecol:");
		rez.append(this.ecolumn);
		rez.append("]");
		return rez.toString();
		}
	}
