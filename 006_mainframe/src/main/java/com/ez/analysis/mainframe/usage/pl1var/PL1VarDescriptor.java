/*
 * Describes the PL1 variable usage analysis to the surrounding framework. It supplies the analysis
 * id, a new State, the name of the filter properties file and a PL1VarFilter built from the
 * selected object types with program type id 2. It also extends two inherited values. The stored
 * procedure prefix gains a suffix. The stored procedure details map is filled by the superclass
 * into spDetails, and its PROGRAM query then gets an extra WHERE clause.
 */
package com.ez.analysis.mainframe.usage.pl1var;

import com.ez.analysis.mainframe.usage.adapters.FilterData;
import com.ez.analysis.mainframe.usage.adapters.UsageStateAdapter;
import com.ez.analysis.mainframe.usage.programs.ProgramVarDescriptor;
import com.ez.analysis.mainframe.usage.ui.Utils;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.workspace.analysis.AbstractAnalysis;

import java.util.List;
import java.util.Map;

/**
 * Defines a descriptor for the PL1 variable usage analysis for Mainframe.
 */
public class PL1VarDescriptor extends ProgramVarDescriptor {
   
   
		public static final String COPYRIGHT = 
				"\n\nLicensed Materials - Property of Northwind Systems\n5737-B16\n\ufffd\ufffd Copyright Northwind Systems 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";


		public static final String MAINFRAME_PL1_VAR_USAGE = "com.ez.analysis.mainframe.usage.pl1var";
		
		private static final String PL1_VAR_USAGE_FILTERS_FILE_NAME = "PL1VariableUsageFilters.properties";


		public PL1VarDescriptor(AbstractAnalysis analysis) {
			super(analysis);
		}


		public String getId() {
			return MAINFRAME_PL1_VAR_USAGE;
		}
		

		/*
		 * Creates the state object specific to the PL1 variable usage analysis.
		 */
		protected UsageStateAdapter createNewState(){
			return new State();
		}

		@Override
		protected FilterData getFilter(List<EZObjectType> objTypes){
			Map<ResultElementType, StringBuilder> defaultPatterns = Utils.processInputs(objTypes);
			// An empty pattern map is passed on as null, so the filter receives null rather than
			// an empty map when no inputs produced patterns.
			return new PL1VarFilter(defaultPatterns.isEmpty() ? null : defaultPatterns, getProgramTypeId());
		}

		@Override
	    protected int getProgramTypeId() {
 		   return 2;
		}

		@Override
		public String getFileName() {
			return PL1_VAR_USAGE_FILTERS_FILE_NAME;
		}
		
		@Override
		public String getProcedurePrefix(){
			// The inherited prefix is extended, so if the superclass returned "X" the result would
			// be "XPL1Var".
			return super.getProcedurePrefix()+"PL1Var";
		}

		@Override
		public Map<String, String> getStoredProcedureDetailsSelect() {
			// The map is built and patched only while spDetails is null. Later calls return the
			// cached map, so the WHERE clause is never appended twice.
			if(spDetails == null){
				// Called for its side effect of filling spDetails; its return value is ignored.
				super.getStoredProcedureDetailsSelect();
				String query = spDetails.get(ResultElementType.PROGRAM.name());
				// global variables are kept only when their statement type is known and other than 398
				query += "\n WHERE (isGlobal <> 1 OR isGlobal IS NULL)" +
						 " OR (isGlobal = 1 AND StatementTypeId IS NOT NULL AND StatementTypeId <> " +
						 "398" +
						 ")";
				spDetails.replace(ResultElementType.PROGRAM.name(), query);	
			}
			return spDetails;
		}

	   

	}
