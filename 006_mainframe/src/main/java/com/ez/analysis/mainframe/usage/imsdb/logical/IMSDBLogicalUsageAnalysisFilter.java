/*
 * Decides which selected inputs the logical IMSDB usage analysis accepts. It accepts a database
 * whose type property marks it logical, a segment or field flagged as logical, and any object the
 * base class recognises as a program in the project. Each check reads one property from the input
 * and treats a missing value as not logical.
 */
package com.ez.analysis.mainframe.usage.imsdb.logical;

import com.ez.analysis.mainframe.usage.UsageAnalysisFilter;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceIMSDBField;
import com.ez.internal.analysis.config.inputs.EZSourceIMSDBSegment;
import com.ez.internal.analysis.config.inputs.EZSourceIMSDatabase;
import com.ez.mainframe.data.utils.IMSDBAccessType;

import java.util.Collection;

/**
 * Accepts the logical IMSDB inputs (databases, segments, fields) and the programs from the project.
 */
public class IMSDBLogicalUsageAnalysisFilter extends UsageAnalysisFilter
{
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n5737-B16\n\ufffd\ufffd Copyright Contoso Ltd. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n";

   /**
	 * @see com.ez.analysis.mainframe.usage.UsageAnalysisFilter#isAcceptedInput(java.lang.Object, java.util.Collection)
	 */
	@Override
	protected boolean isAcceptedInput(final Object inpObj,
			final Collection<Object> inputs) 
	{
		boolean isAccepted = false;
		
		if(inpObj instanceof EZSourceIMSDatabase)
		{
			final EZObjectType objType = (EZObjectType)inpObj;
			
			// The stored type is a one-based code, so it is compared with LOGICAL's ordinal plus
			// one.
			final Integer accessType = (Integer)objType.getProperty( "IMSDB_DATABASE_TYPE" );
			// The null check must come first because == with an int unboxes accessType and would
			// throw NullPointerException on null.
			if( accessType != null && ( accessType == ( IMSDBAccessType.LOGICAL.ordinal() +1 ) ) )
				isAccepted = true;
		}
		
		// These checks are independent ifs, not else branches; each can only set isAccepted to
		// true, never clear it.
		if (inpObj instanceof EZSourceIMSDBSegment)
		{
			final EZObjectType objType = (EZObjectType)inpObj;
			
			final Boolean isLogical = (Boolean)objType.getProperty( "LOGICAL_SEGMENT_TYPE" );
			if( isLogical != null && isLogical.booleanValue() )
				isAccepted = true;
		}
		
		if (inpObj instanceof EZSourceIMSDBField)
		{
			final EZObjectType objType = (EZObjectType)inpObj;
			
			final Boolean isLogical = (Boolean)objType.getProperty( "IS_LOGICAL_CONTEXT" );
			if( isLogical != null && isLogical.booleanValue() )
				isAccepted = true;
		}
	
		
		//let the verification be done in the base class
		if( isAccepted || isPrgInProject( inpObj, inputs ) )
			return true;
		
		return false;
	}

}
