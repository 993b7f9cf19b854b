package com.ez.ddcl.callgraph;

import com.ez.ddcl.callgraph.nodes.AMApplication;
import com.ez.ddcl.callgraph.nodes.AMBaseNode;
import com.ez.ddcl.callgraph.nodes.AMBatchProgram;
import com.ez.ddcl.callgraph.nodes.AMComponent;
import com.ez.ddcl.callgraph.nodes.AMDataSource;
import com.ez.ddcl.callgraph.nodes.AMDialogue;
import com.ez.ddcl.callgraph.nodes.AMExchange;
import com.ez.ddcl.callgraph.nodes.AMFile;
import com.ez.ddcl.callgraph.nodes.AMModule;
import com.ez.ddcl.callgraph.nodes.AMRecord;
import com.ez.ddcl.callgraph.nodes.AMReport;
import com.ez.ddcl.callgraph.nodes.AMReportProgram;
import com.ez.ddcl.callgraph.nodes.AMScreen;
import com.ez.ddcl.callgraph.nodes.AMSet;
import com.ez.ddcl.callgraph.nodes.AMTPService;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.model.Direction;
import com.ez.workspace.model.segments.EZSourceDDCLElementIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the application master graph of DDCL elements from a project's repository: the elements
 * (DDCLElement: Id, Name, DdsTypeId, CreateDate, UpdateDate) and the relations between them
 * (DDCLRelation: FromId, ToId, RelationName). From the input elements it follows the relations
 * forward (From to To), backward, or both (what forward and what backward reach), up to the level
 * limit when there is one; each relation followed leads from its From to its To element. The type
 * of an element picks its node class: 3 record, 4 file, 10 set, 11 module, 12 dialogue, 14 report,
 * 16 screen, 24 application, 25 component, 26 TP service, 27 batch program, 28 report program,
 * 29 exchange, any other a data source.
 */
public class DDCLGraphBuilder {

	private static final Logger L = LoggerFactory.getLogger(DDCLGraphBuilder.class);

	private static final String ELEMENTS_Q = "SELECT Id, Name, DdsTypeId, CreateDate, UpdateDate FROM DDCLElement"; //$NON-NLS-1$
	private static final String RELATIONS_Q = "SELECT FromId, ToId, RelationName FROM DDCLRelation"; //$NON-NLS-1$

	private final List<EZEntityID> inputs;
	private final ApplicationMasterGraphModel model;
	private final Direction direction;
	private final Integer limit;
	private final boolean withDates;

	/**
	 * @param withDates whether the nodes get the elements' "create date" and "update date"
	 */
	public DDCLGraphBuilder(List<EZEntityID> inputs, ApplicationMasterGraphModel model, Direction direction, Integer limit,
			boolean withDates) {
		this.inputs = inputs;
		this.model = model;
		this.direction = direction == null ? Direction.BOTH : direction;
		this.limit = limit;
		this.withDates = withDates;
	}

	/**
	 * @return the nodes of the input elements by element id; the model gets the nodes reached, level
	 *         by level
	 */
	public Map<Integer, AMBaseNode> buildGraph(IProgressMonitor monitor, EZSourceConnection conn) {
		Map<Integer, AMBaseNode> all = new HashMap<Integer, AMBaseNode>();
		Map<String, List<AMBaseNode>> byName = new HashMap<String, List<AMBaseNode>>();
		for (String[] row : rows(conn, ELEMENTS_Q)) {
			AMBaseNode node = newNode(Integer.parseInt(row[2].trim()));
			node.setId(Integer.valueOf(row[0].trim()));
			node.setName(row[1].trim());
			if (withDates) {
				node.setProperty("create date", row[3]); //$NON-NLS-1$
				node.setProperty("update date", row[4]); //$NON-NLS-1$
			}
			all.put(node.getId(), node);
			List<AMBaseNode> named = byName.get(node.getName());
			if (named == null) {
				named = new ArrayList<AMBaseNode>();
				byName.put(node.getName(), named);
			}
			named.add(node);
		}
		// element -> {element, relation row} it leads to, along the relations and against them
		Map<AMBaseNode, List<Object[]>> forward = new HashMap<AMBaseNode, List<Object[]>>();
		Map<AMBaseNode, List<Object[]>> backward = new HashMap<AMBaseNode, List<Object[]>>();
		for (String[] row : rows(conn, RELATIONS_Q)) {
			AMBaseNode from = all.get(Integer.valueOf(row[0].trim()));
			AMBaseNode to = all.get(Integer.valueOf(row[1].trim()));
			if (from == null || to == null) {
				continue;
			}
			link(forward, from, to, row);
			link(backward, to, from, row);
		}
		Map<Integer, AMBaseNode> result = new LinkedHashMap<Integer, AMBaseNode>();
		List<AMBaseNode> level = new ArrayList<AMBaseNode>();
		for (EZEntityID input : inputs) {
			EZSourceDDCLElementIDSg sg = input.getSegment(EZSourceDDCLElementIDSg.class);
			List<AMBaseNode> named = sg == null ? null : byName.get(sg.getName());
			if (named != null) {
				for (AMBaseNode node : named) {
					result.put(node.getId(), node);
					level.add(node);
				}
			}
		}
		// the level of each node reached: those that lead to the inputs above them (less than 0),
		// those the inputs lead to below; the nearer one when both ways reach it
		Map<AMBaseNode, Integer> depths = new LinkedHashMap<AMBaseNode, Integer>();
		for (AMBaseNode node : level) {
			depths.put(node, 0);
		}
		// both ways is what forward reaches and what backward reaches, each from the inputs; a
		// relation row that both reach is one relation
		Set<String[]> followed = new HashSet<String[]>();
		if (direction != Direction.BACKWARD) {
			walk(monitor, level, forward, true, depths, followed);
		}
		if (direction != Direction.FORWARD) {
			walk(monitor, level, backward, false, depths, followed);
		}
		Map<Integer, List<AMBaseNode>> levels = new TreeMap<Integer, List<AMBaseNode>>();
		for (Map.Entry<AMBaseNode, Integer> reached : depths.entrySet()) {
			if (!levels.containsKey(reached.getValue())) {
				levels.put(reached.getValue(), new ArrayList<AMBaseNode>());
			}
			levels.get(reached.getValue()).add(reached.getKey());
			model.getNodeTypesForLegend().add(new AMNodeLegendInfo(reached.getKey().getClass()));
		}
		model.setLevels(new ArrayList<List<AMBaseNode>>(levels.values()));
		return result;
	}

	/**
	 * Follows the links from the inputs, level by level up to the limit; each relation row followed
	 * (once, whichever way) leads from its FromId node to its ToId node.
	 */
	private void walk(IProgressMonitor monitor, List<AMBaseNode> inputs, Map<AMBaseNode, List<Object[]>> links, boolean forward,
			Map<AMBaseNode, Integer> depths, Set<String[]> followed) {
		Set<AMBaseNode> seen = new HashSet<AMBaseNode>(inputs);
		List<AMBaseNode> level = inputs;
		for (int depth = 0; !level.isEmpty() && (limit == null || depth < limit); depth++) {
			if (monitor != null && monitor.isCanceled()) {
				break;
			}
			List<AMBaseNode> nextLevel = new ArrayList<AMBaseNode>();
			for (AMBaseNode node : level) {
				List<Object[]> out = links.get(node);
				if (out == null) {
					continue;
				}
				for (Object[] link : out) {
					AMBaseNode target = (AMBaseNode) link[0];
					String[] relation = (String[]) link[1];
					if (followed.add(relation)) {
						if (forward) {
							node.addNext(target, relation[2]);
						} else {
							target.addNext(node, relation[2]);
						}
					}
					if (seen.add(target)) {
						nextLevel.add(target);
						Integer known = depths.get(target);
						if (known == null || Math.abs(known) > depth + 1) {
							depths.put(target, forward ? depth + 1 : -depth - 1);
						}
					}
				}
			}
			level = nextLevel;
		}
	}

	private static void link(Map<AMBaseNode, List<Object[]>> links, AMBaseNode from, AMBaseNode to, String[] relation) {
		List<Object[]> out = links.get(from);
		if (out == null) {
			out = new ArrayList<Object[]>();
			links.put(from, out);
		}
		out.add(new Object[] { to, relation });
	}

	private static String[][] rows(EZSourceConnection conn, String query) {
		String[][] rows = conn.executeSQL(query);
		if (rows == null) {
			L.debug("no rows for {}", query); //$NON-NLS-1$
			return new String[0][];
		}
		return rows;
	}

	private static AMBaseNode newNode(int type) {
		switch (type) {
		case 3:
			return new AMRecord();
		case 4:
			return new AMFile();
		case 10:
			return new AMSet();
		case 11:
			return new AMModule();
		case 12:
			return new AMDialogue();
		case 14:
			return new AMReport();
		case 16:
			return new AMScreen();
		case 24:
			return new AMApplication();
		case 25:
			return new AMComponent();
		case 26:
			return new AMTPService();
		case 27:
			return new AMBatchProgram();
		case 28:
			return new AMReportProgram();
		case 29:
			return new AMExchange();
		default:
			return new AMDataSource();
		}
	}
}
