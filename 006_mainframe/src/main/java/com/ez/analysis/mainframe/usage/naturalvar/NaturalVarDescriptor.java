/*
 * Configures the program variable descriptor for Natural variable usage. It fixes the analysis id,
 * the saved filters file, the program type id 3 and the procedure prefix, and it builds the state
 * and filter the base class requests. getFilter turns the selected object types into default
 * patterns and passes them, with the program type id rather than an element type, to a new
 * NaturalVarFilter.
 */
package com.ez.analysis.mainframe.usage.naturalvar;

import com.ez.analysis.mainframe.usage.adapters.FilterData;
import com.ez.analysis.mainframe.usage.adapters.UsageStateAdapter;
import com.ez.analysis.mainframe.usage.programs.ProgramVarDescriptor;
import com.ez.analysis.mainframe.usage.ui.Utils;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.workspace.analysis.AbstractAnalysis;

import java.util.List;
import java.util.Map;

public class NaturalVarDescriptor extends ProgramVarDescriptor {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" + //$NON-NLS-1$
	"\n5737-B16" + //$NON-NLS-1$
	"\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016." + //$NON-NLS-1$
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure" + //$NON-NLS-1$
	"\nrestricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$


	/**
	 * Shared with NaturalVarUsageAnalysis and the naturalvar State, so all three report one
	 * identifier.
	 */
	public static final String MAINFRAME_NATURAL_VAR_USAGE = "com.ez.analysis.mainframe.usage.naturalvar";
	private static final String NATURAL_VAR_USAGE_FILTERS_FILE_NAME = "NaturalVariableUsageFilters.properties";
					
	public NaturalVarDescriptor(AbstractAnalysis analysis) {
		super(analysis);		
	}
	
	/** 
	 * @see com.ez.analysisbrowser.actions.IActionDescriptor#getId()
	 */
	@Override
	public String getId() {
		return MAINFRAME_NATURAL_VAR_USAGE;
	}

	/** 
	 * @see com.ez.analysis.mainframe.usage.programs.ProgramVarDescriptor#createNewState()
	 */
	@Override
	protected UsageStateAdapter createNewState() {
		return new State();
	}

	
	@Override
	protected FilterData getFilter(List<EZObjectType> objTypes) {
		// Builds the default patterns, keyed by result element type, from the selected object
		// types.
		Map<ResultElementType, StringBuilder> defaultPatterns = Utils.processInputs(objTypes);

        // An empty pattern map becomes null. The type id is read from getProgramTypeId, so
        // overriding that hook also changes the filter.
        return new NaturalVarFilter(defaultPatterns.isEmpty() ? null: defaultPatterns, getProgramTypeId());
	}
	
	@Override
	protected int getProgramTypeId() {
		// Must match the 3 that NaturalVarAnalysisFilter checks, or the filter and the input check
		// would disagree about which programs count.
		return 3; // Natural Program
	}
	
	@Override
	public String getFileName() {				
		 return NATURAL_VAR_USAGE_FILTERS_FILE_NAME;
	}
		
	
	/** 
	 * @see com.ez.analysis.mainframe.usage.programs.ProgramVarDescriptor#getProcedurePrefix()
	 */
	@Override
	public String getProcedurePrefix() {
		// Extends the inherited prefix with NaturalVar instead of replacing it.
		return super.getProcedurePrefix()+"NaturalVar"; //$NON-NLS-1$
	}
	
}
