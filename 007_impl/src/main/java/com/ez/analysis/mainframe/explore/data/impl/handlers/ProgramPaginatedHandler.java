/*
 * Lists the programs of a given set of program type ids for one project. Rows are paged from the
 * project repository and, when an annotation database is available, from a parallel query over
 * annotated resources. The constructor records the type ids, sets which row cells hold id, path,
 * type and annotation flag, and appends a program-type condition to the inherited annotation
 * query. Paged and count queries are assembled from fromPart and wherePart, whose @1@ and @2@
 * markers receive the type list and name filter from getParamObject. When the filter asks for
 * annotated programs only, the @2@ slot instead restricts ids to a temporary numeric table.
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.AnnPagedRunnable;
import com.ez.analysis.mainframe.explore.data.impl.AnnotatedCounterRunnable;
import com.ez.analysis.mainframe.explore.data.impl.CounterRunnable;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.analysis.mainframe.explore.properties.MainframeGenericNode;
import com.ez.ezsource.connection.ServerType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;
import org.eclipse.nebula.widgets.nattable.ui.menu.MenuItemProviders;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data handler used to show information about programs from the explorer tree
 * 
 * 
 */
public class ProgramPaginatedHandler extends AnnotatedPaginatedHandler
{
    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$ //$NON-NLS-2$
                    + "5737-B16\n" + "\ufffd\ufffd Copyright Example Vendor 2003, 2019.\n" //$NON-NLS-1$ //$NON-NLS-2$
                    + "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
                    + "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$
    private final static Logger L = LoggerFactory.getLogger(ProgramPaginatedHandler.class);

    /**
     * Placeholder text the constructor appends to annBaseQ; prepareAnnBaseQuery later swaps it for
     * the comma-separated type ids.
     */
    private static final String PRG_TYPE_MARKER = "prg_type_marker";
    /**
     * Type ids given to the constructor, joined with commas into the IN lists of both the
     * repository and the annotation queries.
     */
    protected int[] programTypes;
    /**
     * Node name, inserted into the localized no-data message.
     */
    protected String name;
    private String whereAnnCondition = " @1@ "; //$NON-NLS-1$

    //query used to retrieve data
  //QUERY for programs
     private String fromPart =
	     "FROM  Programs \n"
     	+" inner join ProgramAliases on ProgramAliases.programid = Programs.ProgramId and ProgramAliases.AliasType = 0 "
      	+" left JOIN Occurrences ON Programs.OccurID = Occurrences.OccurID and (Programs.OccurID <> 0)\n";
     	
 
     private String wherePart = "WHERE  (Programs.ProgramTypeID in (@1@)) @2@";
    
    /**
     * @param pi
     *            project info instance
     * @param name
     *            name of the node
     * @param programType
     *            ordered list of program types handled in current handler
     */
    public ProgramPaginatedHandler(ProjectInfo pi, String name, int... programType)
    {
        super(pi);
        this.programTypes = programType;
        this.name = name;
        // Cell positions used by the inherited annotation handling: id in cell 2, path in 4, type
        // in 5, annotation flag in 7. These are set before init is called.
        this.resIdColumn = 2;
        this.annotationcolum = 7;
        this.pathColumn = 4;
        this.resType = 5;
        init();
        // The appended text starts with "and", so it extends a condition already present in
        // annBaseQ; the marker is resolved in prepareAnnBaseQuery.
        annBaseQ += "and det.progType in (" + PRG_TYPE_MARKER + ")";
    }

    @Override
    protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end)
    {
    	// Paging runs on the base query while its @1@ and @2@ markers are still unfilled; they are
    	// filled only once the annotation-only choice is known.
    	boolean annDBAvailable = isAnnDbAvailable();
    	String query = getBaseQuery();
        query = paginate(query, "ProgramAliases.AliasName", start, end, filter); //$NON-NLS-1$
        L.trace("{}", query);
        String qAnn = null;
        if (annDBAvailable) 
        {
        	// The annotation query selects distinct resource db ids with the name filter applied
        	// to UPPER(det.resName); qAnn stays null without an annotation database.
        	qAnn = prepareAnnBaseQuery(annDBAvailable, "distinct res.dbid")+whereAnnCondition;
        	qAnn = prepare(qAnn, getParamObjects(filter, " and UPPER(det.resName) "));
        }

        Object [][] paramObject = getParamObject(filter);
        // Annotation-only mode needs the annotation database and a non-null filter that asks for
        // annotations.
        boolean onlyAnn = annDBAvailable && filter!=null && filter.considerAnnotations();
        if(onlyAnn) {
        	// restrict the programs to the ids stored in the temporary numeric parameter table
        	Integer dbEngineInt = (Integer) pi.getInfo().get("dbEngine");
        	ServerType dbEngine = ServerType.findByValue(dbEngineInt);
        	// Replaces the second parameter, the @2@ name filter on ProgramAliases.AliasName, with
        	// an IN over the temporary table. In this mode the name filter is therefore applied
        	// only through qAnn.
        	paramObject[1] = new Object[] {0, new StringBuilder(" and Programs.ProgramId in (select * from ").append(Utils.getTempTableName(dbEngine, "numeric_param_temp")).append(")").toString()};
        }
        query = prepare(query, paramObject);
        
        // The 7 passed here matches annotationcolum set in the constructor.
        return new AnnPagedRunnable(query, qAnn, onlyAnn , 7);
    }
    
    private String getBaseQuery(){
    		// Selected columns are ProgramID, ProgramName, PathStr, ProgramTypeID, Ancestor and an
    		// empty hasAnn. The row handlers below read them two cells later, at positions 2 to 7;
    		// for example, the path is at cell 4 and the type at cell 5.
    		return "select Programs.ProgramID, ProgramAliases.AliasName as ProgramName, Paths.PathStr, Programs.ProgramTypeID, Programs.Ancestor , '' as hasAnn\n"
            		+ fromPart + " left JOIN  Paths ON Occurrences.PathID = Paths.PathID\n"
            	    + wherePart;
    }
    
    /**
     * A repository count uses the same from and where parts as the paged query; otherwise the
     * count runs on the annotation database over res.dbid.
     */
    private String getCountQuery(boolean countInPrjRepo, boolean annDBAvailable){
    	String q = "";
    	if(countInPrjRepo){
    		q = "select count(Programs.ProgramID) " +
    			fromPart + wherePart; 
    	}else{
    		q = prepareAnnBaseQuery(annDBAvailable, "count (res.dbid)")+whereAnnCondition;
    	}
    	return q;
    }
    
    

    @Override
    protected String prepareAnnBaseQuery(boolean annDBAvailable, String annReplacement) {
    	// Each type id is followed by a comma and the last comma is removed, so types {1, 3} give
    	// "1,3". replaceAll treats the marker as a regex, and because it holds only letters and
    	// underscores it matches literally.
    	String q = super.prepareAnnBaseQuery(annDBAvailable, annReplacement);
    	StringBuilder replacement = new StringBuilder();
    	for (int i = 0; i < programTypes.length; i++) {
    		replacement.append(programTypes[i]);
    		replacement.append(",");
		}
    	// remove last comma
    	replacement.deleteCharAt(replacement.length()-1);
    	q = q.replaceAll(PRG_TYPE_MARKER, replacement.toString());
    	return q;
    }

    @Override
    protected ICounterRunnable newCounterRunnable(ISQLFilter filter)
    { 	
    	boolean annDBAvailable = isAnnDbAvailable();
    	// The inherited countInPrjRepo picks the store to count in from the filter and annotation
    	// availability; the query, its parameters and the runnable class all follow that choice.
    	boolean countInPrjRepo = countInPrjRepo(filter, annDBAvailable);
    	String query = getCountQuery(countInPrjRepo, annDBAvailable);
        
    	if(countInPrjRepo){
        	query = prepare(query, getParamObject(filter));
        }else{
        	// Annotation counts use the same UPPER(det.resName) name filter as the paged
        	// annotation query.
        	query = prepare(query, getParamObjects(filter, " and UPPER(det.resName) "));
        }
        L.trace("{}", query);
        // The node name fills the localized no-data message.
        String [] params = new String[] { "1", Messages.getString(ProgramPaginatedHandler.class, "noData.message", new String[]{name})};
        return countInPrjRepo? new CounterRunnable(query, params) : new AnnotatedCounterRunnable(query, params);
    }

    /**
     * @param filter
     * @return array with the parameter for query
     */
    private Object[][] getParamObject(ISQLFilter filter)
    {
        // A null filter, or one with an empty like expression, makes the second parameter empty
        // text, so @2@ adds nothing.
        String like = filter == null ? "" : filter.getLikeExpression(); //$NON-NLS-1$
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i<programTypes.length; i++)
        {
            if (i > 0)
                sb.append(",");
            sb.append(programTypes[i]);
        }
        String pTypes = sb.toString();
        // Example: types {1, 3} with like "LIKE 'A%'" give "Programs.ProgramTypeID in (1,3)"
        // followed by "and UPPER(ProgramAliases.AliasName) LIKE 'A%' ESCAPE '\'".
        return (new Object[][] { { 2, pTypes }, { 2, like.isEmpty() ? "" : //$NON-NLS-1$
                        "and UPPER(ProgramAliases.AliasName) " + like + " ESCAPE '" + filter.getEscapeChar() + "'" } }); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public int getColumnCount()
    {
        return 1;
    }

    /**
     * Contribute context menu to this specific NatTable
     * 
     * @return contributed menu
     */
    @Override
    public IMenuItemProvider contributeContextMenu()
    {
        // the imp of viewSource menu
        return new IMenuItemProvider()
        {
            @Override
            public void addMenuItem(NatTable natTable, Menu popupMenu)
            {
                // On selection, the handler takes the clicked row position from the event and logs
                // the event, the program types and that row's cells.
                MenuItem menuItem = new MenuItem(popupMenu, SWT.PUSH);
                menuItem.setText(Messages.getString(ProgramPaginatedHandler.class, "viewSource.menuItem")); //$NON-NLS-1$
                menuItem.setImage(GUIHelper.getImage("hide_column")); //$NON-NLS-1$
                menuItem.setEnabled(true);
                menuItem.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent event)
                    {
                        L.debug("event for viewsource: {}", event);
                        NatEventData eventData = MenuItemProviders.getNatEventData(event);
                        int row = eventData.getRowPosition();
                        L.debug("go to source for program type: {}!", programTypes);
                        L.debug("{}", Arrays.asList(getRowObject(row)));

                    }
                });

            }
        };
    }

    /**
     * Handler double click on a cell, opens editor
     * 
     * @param natTable
     *            nattable instance
     * @param eventData
     *            event data object
     * @param row
     *            row index
     */
    @Override
    public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject)
    {
        // Path and program type are read from cells 4 and 5 only when the row has at least six
        // cells. Otherwise the path stays null and reportNoSource receives cell 1.
        String path = null;
        String programType = null;
        if (rowObject.length >= 6)
        {
            path = rowObject[4];
            programType = rowObject[5];
        }
        if (path != null)
            openEditor(programType, path, null, pi.getName());
        else
            reportNoSource(Messages.getString(ProgramPaginatedHandler.class, "noSource.type"), rowObject[1]); //$NON-NLS-1$
    }

    /**
     * prepare the data that is used as context for the analysis wizard
     * 
     * @param selection
     *            selecton object
     * @return map object with context data
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> prepareContextData(IStructuredSelection selection)
    {
        // Builds one input per non-null row. Integer.parseInt on cells 2 and 5 throws for
        // non-numeric text, which aborts the whole build.
        Map<String, Object> data = new HashMap<String, Object>();
        List<EZObjectType> inputs = new ArrayList<EZObjectType>();

        String programId = null;
        String programName = null;
        String programTypeID = null;
        String ancestor= null;
        String prgPath = null;         
        Iterator<String[]> it = selection.iterator();
        while (it.hasNext())
        {
            // iterate through each row
            String[] row = it.next();
            if (row == null) // robustness
                continue;
            programId = row[2];
            programName = row[3];
            prgPath = row[4];
            programTypeID = row[5];
            ancestor = row[6];
            
            // create the input type
            EZObjectType inputType = EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
                            Integer.valueOf(Integer.parseInt(programTypeID)));
            inputs.add(inputType);
            // create the EntityID
            Boolean occur = (prgPath != null && prgPath.isEmpty() == false);
			EZSourceProgramIDSg prgSg = new EZSourceProgramIDSg(
                            programName, Integer.parseInt(programId), Integer.parseInt(programTypeID), ancestor, null, occur);
            // set the path, resident path
            prgSg.setPath(prgPath);
            inputType.addProperty("program occur", occur);  
            // The entity ID holds the project segment first, then the program segment.
            EZEntityID entityId = new EZEntityID();
            EZSourceProjectIDSg prjSg = new EZSourceProjectIDSg(pi);
            entityId.addSegment(prjSg);
            entityId.addSegment(prgSg);
            inputType.setEntID(entityId);
            inputType.setName(programName);
        }
        // add the general data and specific data into the map
        data.put("ANALYSIS_TYPE_INPUTS", inputs); //$NON-NLS-1$

        return data;
    }

    /**
     * create a structured selection with properties information about the actual Program node
     * reimplemented here because the type from second position in the row is not 
     * a real EntityID type and EZSourceMainframeNodeIdSg is used 
     * @param selection
     *            current selection, containing only one row of string[]
     * @return properties model
     */
    @Override
    protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection)
    {
        String prgPath = null;
        String programName = null;
        String programTypeID = null;         
        Iterator<String[]> it = selection.iterator();
        // Only the first non-null row is read. With no usable row, name, path and type stay null
        // and are still passed into the node, with the path shown as empty text.
        while (it.hasNext())
        {
            // iterate through each row
            String[] row = it.next();
            if (row == null) // robustness
                continue;
            programName = row[3];
            prgPath = row[4];
            programTypeID = row[5];
            break;
        }

            MainframeGenericNode node = new MainframeGenericNode();
            // add name row
            node.addRow(new String[] { Messages.getString(ProgramPaginatedHandler.class, "properties.name.text"), programName }); //$NON-NLS-1$
            // add path
            node.addRow(new String[] { Messages.getString(ProgramPaginatedHandler.class, "properties.path.text"), //$NON-NLS-1$
                            (prgPath != null ? prgPath : "") }); //$NON-NLS-1$
            // add type
            node.addRow(new String[] { Messages.getString(ProgramPaginatedHandler.class, "properties.type.text"), com.ez.mainframe.data.utils.Utils.getPrgType(programTypeID) });
            
            // Wrapping the table in an EZSourceMainframeNodeIdSg entity ID gives the properties
            // view a generic name, path and type listing in place of a program entity.
            EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
            EZEntityID entID = new EZEntityID();
            entID.addSegment(sg);
            return (new StructuredSelection(entID));
    }
}
