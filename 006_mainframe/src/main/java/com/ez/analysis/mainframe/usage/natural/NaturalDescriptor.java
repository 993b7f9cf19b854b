/*
 * Configures the program descriptor for Natural usage. It fixes the analysis id, the properties
 * file that holds saved filters, the element type and the procedure prefix, and it builds the
 * state and filter objects the base class asks for. getFilter turns the selected object types into
 * default patterns and hands them, with SUBROUTINE as the element type, to a new NaturalFilter.
 */
package com.ez.analysis.mainframe.usage.natural;

import com.ez.analysis.mainframe.usage.adapters.FilterData;
import com.ez.analysis.mainframe.usage.adapters.UsageStateAdapter;
import com.ez.analysis.mainframe.usage.programs.ProgramDescriptor;
import com.ez.analysis.mainframe.usage.ui.Utils;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.workspace.analysis.AbstractAnalysis;

import java.util.List;
import java.util.Map;

public class NaturalDescriptor extends ProgramDescriptor {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" + //$NON-NLS-1$
	"\n5737-B16" + //$NON-NLS-1$
	"\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016." + //$NON-NLS-1$
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure" + //$NON-NLS-1$
	"\nrestricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Shared id: NaturalUsageAnalysis and the natural State class both return this constant, so
	 * the descriptor, the analysis and the state all report one identifier.
	 */
	public static final String MAINFRAME_NATURAL_USAGE = "com.ez.analysis.mainframe.usage.natural";
	private static final String NATURAL_USAGE_FILTERS_FILE_NAME = "NaturalUsageFilters.properties";
					
	public NaturalDescriptor(AbstractAnalysis analysis) {
		super(analysis);		
	}
	
	/** 
	 * @see com.ez.analysisbrowser.actions.IActionDescriptor#getId()
	 */
	@Override
	public String getId() {
		return MAINFRAME_NATURAL_USAGE;
	}

	/** 
	 * @see com.ez.analysis.mainframe.usage.programs.ProgramDescriptor#createNewState()
	 */
	@Override
	protected UsageStateAdapter createNewState() {
		// Each call builds a fresh state whose getId returns the same constant as this descriptor.
		return new State();
	}

	
	@Override
	protected FilterData getFilter(List<EZObjectType> objTypes) {
		// Utils.processInputs maps result element types to pattern builders derived from the
		// selected object types.
		Map<ResultElementType, StringBuilder> defaultPatterns = Utils.processInputs(objTypes);

        // An empty map is passed as null, so the filter gets at least one pattern or none at all.
        // The element type comes from getSpecificElementType, so overriding that method also
        // changes the filter.
        return new NaturalFilter(defaultPatterns.isEmpty() ? null: defaultPatterns, getSpecificElementType());
	}
	
	@Override
	public String getFileName() {				
		 return NATURAL_USAGE_FILTERS_FILE_NAME;
	}
	
	
	/** 
	 * @see com.ez.analysis.mainframe.usage.programs.ProgramDescriptor#getSpecificElementType()
	 */
	@Override
	public ResultElementType getSpecificElementType() {
		// Natural programs are reported as SUBROUTINE elements, and getFilter passes this same
		// value to the filter.
		return ResultElementType.SUBROUTINE;
	}
	
	
	/** 
	 * @see com.ez.analysis.mainframe.usage.programs.ProgramDescriptor#getProcedurePrefix()
	 */
	@Override
	public String getProcedurePrefix() {
		// Appends to the inherited prefix rather than replacing it, so a change to the base prefix
		// carries through here.
		return super.getProcedurePrefix()+"NaturalProgram"; //$NON-NLS-1$
	}
}
