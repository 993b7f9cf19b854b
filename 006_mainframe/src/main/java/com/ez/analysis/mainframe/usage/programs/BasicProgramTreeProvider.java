/*
 * Builds the results tree for program-usage analyses from recordset rows. The constructor reads
 * the filter from the descriptor's state and caches its program type id. buildResultsTree hands a
 * ProgramCallback the level order and the element-name columns, and rsProvider.load feeds it rows.
 * For each row the callback walks the levels from the root, reusing or creating one child per
 * level, with category nodes where the subclass asks for them. It then appends a statement leaf
 * when the row has a statement start row.
 */
package com.ez.analysis.mainframe.usage.programs;

import com.ez.analysis.mainframe.db.Row;
import com.ez.analysis.mainframe.usage.AbstractProcessRowCallback;
import com.ez.analysis.mainframe.usage.adapters.DatabaseMetadata;
import com.ez.analysis.mainframe.usage.internal.Messages;
import com.ez.analysis.mainframe.usage.model.ResultElement;
import com.ez.analysis.mainframe.usage.ui.RecordsetProvider;
import com.ez.analysis.mainframe.usage.ui.ResultsTreeProvider;
import com.ez.analysis.mainframe.usage.ui.Utils;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.mainframe.model.ProjectInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

@SuppressWarnings("nls")
public abstract class BasicProgramTreeProvider extends ResultsTreeProvider {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n5737-B16\n\ufffd\ufffd Copyright Northwind Labs 2003, 2020.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

	protected final int programTypeId;
	
	public BasicProgramTreeProvider(BasicProgramDescriptor descriptor) {
		
		this.descriptor = descriptor;
		// The descriptor state must hold a BasicProgramFilter under "FilterData"; any other type
		// makes this cast throw.
		BasicProgramFilter filter = (BasicProgramFilter) descriptor.getState().getData().get("FilterData");
		programTypeId = filter.getProgramTypeId();
	}
	
	@Override
	public void buildResultsTree(ResultElement root, RecordsetProvider rsProvider,
			IProgressMonitor monitor) {

		Map<ResultElementType, String> elemTypeToElemNameColumnsMap = descriptor.getElemTypeToElemNameColumnsMap();
		List<ResultElementType> levelsOrder = getLevelsOrder();

		ProgramCallback callback = new ProgramCallback(root, levelsOrder, elemTypeToElemNameColumnsMap);
		rsProvider.load(callback, monitor);
	}

	protected boolean isElementValidForCreation(
			String elementName,
			ResultElementType levelElementType, Row r) {
		// Names reach this check already converted from null to empty, so an empty name skips the
		// level; subclasses may override this to add row-based rules.
		return !elementName.isEmpty();
	}

	protected abstract boolean hasLevelCategory(ResultElementType elementType);

	protected abstract void addElementInfo(ResultElement element, Row row);
	
	@Override
	protected List<ResultElementType> getLevelsOrder() {
		// STMT_TYPE is added once, as the last level; the contains check keeps repeated calls from
		// adding it again to the same list.
		if (!elementTypes.contains(ResultElementType.STMT_TYPE)) {
			elementTypes.add(ResultElementType.STMT_TYPE);
		}
		return elementTypes;
	};
	
	protected abstract void addSpecificElementInfo(ResultElement element, Row row);
	
	@Override
	protected boolean isTreeLevelOrderSameAsFiltersOrder() {
		return true;
	}
	
	protected class ProgramCallback extends AbstractProcessRowCallback {

		Map<String, ResultElement> variablesMap = new HashMap<String, ResultElement>();
		/**
		 * When false, rows get no trailing statement leaf.
		 */
		private boolean displayStmt = true;

		public ProgramCallback(ResultElement root,
				List<ResultElementType> levelsOrder,
				Map<ResultElementType, String> elemTypeToElemNameColumnsMap) {
			super(root, levelsOrder, elemTypeToElemNameColumnsMap);
		}

		public void setDisplayStmt(boolean displayStmt) {
			this.displayStmt = displayStmt;
		}

		@Override
		public boolean processRow(Row r, int rowIndex, IProgressMonitor monitor) {

			ResultElement parent = root;
			ProjectInfo projectInfo = r.getProjectInfo();

			// Runs one step past the last level; that extra step adds the statement leaf.
			for (int levelIndex = 0; levelIndex <= levelsOrder.size(); levelIndex++) {

				if (levelIndex < levelsOrder.size()) {
					
					ResultElementType levelElementType = levelsOrder.get(levelIndex);
					String elemNameColumn = elemTypeToElemNameColumnsMap.get(levelElementType);
	       	        
		        	// If the name for PROJECT_INFO element is required,
		        	// we supply the name of the project
	       	        String name = Utils.null2empty( ResultElementType.PROJECT_INFO.name().equals(elemNameColumn ) ?
	       	        		projectInfo.getName()
		        			: r.getColumnValue(elemNameColumn));

					if (isElementValidForCreation(name, levelElementType, r)) {
						
						// By default siblings are merged by display name alone.
						String key = name;

						// Programs are keyed by name, project and ID, so same-named programs from
						// different projects stay apart, for example "PAYROLL|ProjA|42".
						if (levelElementType.equals(ResultElementType.PROGRAM)) {
							
							String projectName = projectInfo.getName();
							Integer prgID = (Integer) r.getColumnValue(DatabaseMetadata.PRG_ID.getName());
							key += "|" + projectName + "|" + prgID;
						}

						if (hasLevelCategory(levelElementType)) {
							
							String categoryName = null;
							
							// Only STMT_TYPE levels get a named category; for the others
							// categoryName stays null.
							if (levelElementType.equals(ResultElementType.STMT_TYPE)) {

								Integer bRead = (Integer) r
										.getColumnValue(DatabaseMetadata.STMT_bREAD.getName());
								categoryName = Messages
										.getString(BasicProgramTreeProvider.class,
												"read.category.name");
								// bREAD 0 or 2 selects the write category; any other value, such
								// as 1, keeps the read category.
								if (bRead == 0 || bRead == 2) {
									categoryName = Messages
											.getString(
													BasicProgramTreeProvider.class,
													"write.category.name");
								}
							}

							// The category node becomes the parent, so the level's element is
							// placed under it.
							parent = Utils.getCategory(levelElementType,
									parent, categoryName);
						}

						ResultElement resultElement = null;

						// VARIABLE levels create no node here; the next level stays under the same
						// parent.
						if (!levelElementType.equals(ResultElementType.VARIABLE)) {
							
							// Looking up by key first merges rows that share a prefix into one
							// branch; element info and project info are filled only when the node
							// is first created.
							resultElement = parent.getChild(key);

							if (resultElement == null) {
								
								resultElement = new ResultElement(name, levelElementType, parent);
								addElementInfo(resultElement, r);
								parent.addChild(key, resultElement);
								Utils.completeProjectInfo(resultElement, projectInfo);	
							}
						}

						// Runs for every accepted level, VARIABLE levels included.
						checkLimitReached(levelElementType, root, parent);

						// For VARIABLE levels resultElement is null, so the parent stays the same.
						parent = resultElement != null ? resultElement : parent;
					}
				} else if (displayStmt && levelIndex == levelsOrder.size()	&& r.getColumnValue(DatabaseMetadata.STMT_START_ROW.getName()) != null) {
					// put the statement node at the end of the level list
					String elemNameColumn = elemTypeToElemNameColumnsMap.get(ResultElementType.STMT_SOURCE_INFO);
					String prgName = Utils.null2empty(r.getColumnValue(elemNameColumn));
					// Unlike level nodes, a statement leaf is always newly created, never looked
					// up first.
					ResultElement resultElement = new ResultElement(prgName, ResultElementType.STMT_SOURCE_INFO,parent);

					Utils.completeProjectInfo(resultElement, projectInfo);

					addElementInfo(resultElement, r);

					// The leaf is added under its display name, below the deepest node reached for
					// this row.
					parent.addChild(resultElement.getDisplayName(),resultElement);
				}
			}
			return true;
		}	
	}
}
