/*
 * Supplies rows to the coding-rules JasperReports report. Each nextItem call takes the next rule
 * in RulesComparator order and runs it through RulesExecutor, either on all resources or on the
 * given program ids. It then builds a RuleElement whose details table lists the affected programs
 * and includes, with their failing lines laid out seven per row. Along the way it adds one summary
 * row per rule to summList, keeps per-program totals in progSummary and appends the rule's log
 * messages to the caller's queue. When the rules run out, nextItem records the totals and the
 * programs table in summaryElement, so getSummaryElement is complete only after iteration ends.
 */
package com.ez.report.application.ezreport.reports.codingrules;

import com.ez.codingrules.cobol.CobolRule;
import com.ez.codingrules.cobol.CobolRuleResult;
import com.ez.common.model.LogMessage;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.internal.utils.Pair;
import com.ez.report.application.ezreport.reports.impact.ObjectForSubreport3Link;
import com.ez.report.application.internal.Messages;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;
import com.ez.report.generation.common.utils.ReportsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Datasource extends AbstractReportDataSource {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Vendor" + "\n5737-B16"
			+ "\n\ufffd\ufffd Copyright Acme Vendor Inc. 2003, 2016." + "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
			+ "\nrestricted by GSA ADP Schedule Contract with Acme Vendor Inc.\n\n";

	private static final Logger LOG = LoggerFactory.getLogger(Datasource.class);
	private static final String NEW_LINE_STRING = "\n";
	/**
	 * Holds the row being served; getFieldValue reads it, so it is meaningful only after nextItem
	 * has returned true.
	 */
	private RuleElement currentValue;
	private Collection<Integer> programIds;
	/**
	 * A private sorted copy that nextItem consumes from the front, so the rows can be iterated
	 * only once.
	 */
	private List<CobolRule> rules;
	private boolean onAllResources = false;
	private RulesExecutor exec;
	private SubMonitor monitor;
	private EZSourceConnection bridge;
	SummaryDS summaryElement;
	private List<ObjectForSubreport3Link> summList = null;
	/**
	 * Maps program name to a pair of the rule names that hit it and the summed occurrences. It is
	 * created on the first non-empty result and emptied by buildProgramsSummary.
	 */
	Map<String, Pair<Set<String>, Integer>> progSummary = null;
	/**
	 * Running sums over all rules, passed to summaryRulesDS as totals once the rules are
	 * exhausted.
	 */
	Integer totalFailures = 0;
	Integer totalWeight = 0;
	private SummaryRulesDS summaryRulesDS;
	/** execution log messages */
	Queue<LogMessage> messages;

	/**
	 * Create a Datasource
	 * 
	 * @param rules
	 * @param programs
	 * @param onAllResources
	 * @param pmonitor
	 *            the progress monitor used to set the progress bar
	 */
	public Datasource(final Collection<CobolRule> rules,
			final Collection<Integer> programs, boolean onAllResources, final IProgressMonitor pmonitor,
			final Queue<LogMessage> builderMsg) {
		// Kept as passed in, not copied, so the clear in cleanMemory also empties the caller's
		// collection.
		this.programIds = programs;
		// Copying before sorting keeps the caller's collection from being reordered or drained by
		// nextItem's removals.
		this.rules = new ArrayList<CobolRule>(rules);
		Collections.sort(this.rules, new RulesComparator());
		this.onAllResources = onAllResources;

		// Gives each rule ten units, matching the newChild(10) in nextItem; four rules make 40
		// units.
		monitor = SubMonitor.convert(pmonitor, rules.size() * 10);
		monitor.subTask(Messages.getString(Datasource.class, "monitor.startprocess.subtask"));
		messages = builderMsg;
		init();
	}

	private void init() {
		LOG.debug("start init of DS");
		// The executor and the current connection are fetched once and reused for every rule;
		// closeTransfer and cleanMemory drop the connection reference.
		exec = RulesExecutor.getInstance();
		bridge = EZSourceConnectionManager.getCurrent();
		buildSummaryDS();
	}

	private void buildSummaryDS() {
		summaryElement = new SummaryDS("summary");
		String title = Messages.getString(Datasource.class, "rules.summary.section.title");
		// summList starts empty here and receives one row per rule in buildReportElement.
		summList = new ArrayList<ObjectForSubreport3Link>();
		summaryRulesDS = new SummaryRulesDS(title, summList, 3);
		// Uses the rules-summary anchor that CodeStyleScriptlet attaches to its sub-heading.
		summaryRulesDS.setTitleAnchor(CodeStyleScriptlet.RULES_SUMMARY_ANCHOR);
		summaryRulesDS.setCol1Title(Messages.getString(Datasource.class, "rules.summary.section.column1.title"));
		summaryRulesDS.setCol2Title(Messages.getString(Datasource.class, "rules.summary.section.column2.title"));
		summaryRulesDS.setCol3Title(Messages.getString(Datasource.class, "rules.summary.section.column3.title"));
		summaryElement.addDataSource(summaryRulesDS);
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		Object value = null;
		// Only three field names are served; any other field gets null.
		if (field.getName().equals("detailsDataSource")) {
			value = currentValue.getDataSource();
		} else if (field.getName().equals("ruleName")) {
			value = currentValue.getGroupElem();
		} else if (field.getName().equals("subTitle")) {
			value = currentValue.getDescription();
		}
		return value;
	}

	@Override
	public boolean nextItem() throws JRException {
		currentValue = null;
		if (rules.size() > 0) {
			// Takes and removes the head of the sorted list, so rules come out in RulesComparator
			// order.
			CobolRule r = rules.iterator().next();
			rules.remove(r);
			LOG.trace("before build data for rule: {}", r.getName());
			currentValue = buildReportElement(r, monitor.newChild(10));
			LOG.trace("after build data for rule: {}", r.getName());
		} else {
			// End of data: the totals and the programs table are recorded here. If nextItem is
			// called again, no second programs table is added, because buildProgramsSummary has
			// already emptied progSummary.
			closeTransfer();
			summaryRulesDS.setTotals(new Pair<Integer, Integer>(totalFailures, totalWeight));
			buildProgramsSummary();
			monitor.setWorkRemaining(0);
			monitor.subTask("");
		}
		if (currentValue != null) {
			return true;
		} else {
			return false;
		}
	}
	
	private void buildProgramsSummary() {
		// No programs table is added when no rule produced a non-empty result.
		if (progSummary == null || progSummary.isEmpty()) {
			return;
		}
		final com.ez.report.application.ezreport.reports.impact.fieldexpansion.DetailsDataSource summaryDS;
		// This is the three-column DetailsDataSource from the fieldexpansion package, not the one
		// in this package.
		summaryDS = new com.ez.report.application.ezreport.reports.impact.fieldexpansion.DetailsDataSource(3);
		summaryDS.setTitleAnchor(CodeStyleScriptlet.PROGRAMS_SUMMARY_ANCHOR);
		summaryDS.setTitle(Messages.getString(Datasource.class, "programs.summary.section.title"));
		summaryDS.setCol1Title(Messages.getString(Datasource.class, "programs.summary.section.column1.title"));
		summaryDS.setCol2Title(Messages.getString(Datasource.class, "programs.summary.section.column2.title"));
		summaryDS.setCol3Title(Messages.getString(Datasource.class, "programs.summary.section.column3.title"));
		summaryElement.addDataSource(summaryDS);

		List<ObjectForSubreport3Link> progSummList = new ArrayList<ObjectForSubreport3Link>();
		Set<String> progs = progSummary.keySet();
		List<String> tmp = new ArrayList<String>(progs);
		// Programs are listed in case-sensitive alphabetical order.
		Collections.sort(tmp);
		for (String prgName : tmp) {
			// Removing entries while looping over the copied name list leaves progSummary empty
			// without disturbing the loop.
			Pair<Set<String>, Integer> vals = progSummary.remove(prgName);

			ObjectForSubreport3Link obj = new ObjectForSubreport3Link();
			obj.setLeftValue(prgName);
			// Middle shows the number of distinct rules that hit the program and right shows the
			// summed occurrences: PGMA hit by R1 with 3 and R2 with 2 gives "2" and "5".
			obj.setMiddleValue(String.valueOf(vals.getFirst().size()));
			obj.setRightValue(vals.getSecond().toString());
			progSummList.add(obj);
		}
		summaryDS.setList(progSummList);
	}

	private RuleElement buildReportElement(final CobolRule r, final SubMonitor pMonitor) throws JRException {
		String ruleName = r.getName();
		// One hundred sub-units: execute gets 50, and the rest is written off at the end of the
		// method.
		final SubMonitor subMonitor = SubMonitor.convert(pMonitor, 100);
		subMonitor.subTask(Messages.getString(Datasource.class, "monitor.buildruledata.subtask", new String[] { ruleName }));

		int occurrences = 0;
		Integer weight = r.getWeight();
		String ruleNameToPrint = ReportsUtils.stripNonValidXMLCharacters(ruleName, true);
		// The printed rule name also serves as the link target of this rule's summary row.
		String titleAnchor = ruleNameToPrint;
		// Assigns the field as well as returning it, so getFieldValue sees the same element.
		currentValue = new RuleElement(ruleNameToPrint);
		
		DetailsDataSource detailsDS = new DetailsDataSource(5);
		ArrayList<ObjectForDetailsSubreport> objList = new ArrayList<ObjectForDetailsSubreport>();
		detailsDS.setList(objList);
		currentValue.addDataSource(detailsDS);

		// With no rule description, no description is set at all, even when the rule has
		// parameters, a group or an id. Otherwise description "D", group "NAMING" and id "R12"
		// produce "D", then a new line with the category label (naming) and the number label (R12)
		// joined by "; ".
		StringBuffer longText = r.getDescription() != null ? new StringBuffer(r.getDescription()) : null;
		if (longText != null) {
			if (r.hasParameters()) {
				longText.append(NEW_LINE_STRING);
				longText.append("    ");
				longText.append(r.getParametersDescription());
			}
			boolean hasGroup = false;
			if (r.getGroupName() != null) {
				longText.append(NEW_LINE_STRING);
				longText.append(Messages.getString(Datasource.class, "details.rule.category.label", new String[] { r.getGroupName().toLowerCase() }));
				hasGroup = true;
			}
			if (r.getCustomerId() != null) {
				if (hasGroup) {
					longText.append("; ");
				} else {
					longText.append(NEW_LINE_STRING);
				}
				longText.append(Messages.getString(Datasource.class, "details.rule.number.label", new String[] { r.getCustomerId() }));
			}
			currentValue.setDescription(ReportsUtils.stripNonValidXMLCharacters(longText.toString(), true));
		}

		detailsDS.setCol1Title(Messages.getString(Datasource.class, "details.column1.text"));
		detailsDS.setCol2Title(Messages.getString(Datasource.class, "details.column2.text"));

		CobolRuleResult res;
		// Built-in rules run with null program ids when onAllResources is set; custom rules always
		// run on programIds.
		if (!r.isCustom() && onAllResources) {
			res = exec.execute(subMonitor.newChild(50), r, null, bridge);
		} else {
			res = exec.execute(subMonitor.newChild(50), r, programIds, bridge);
		}
		// A null result carries no messages and is later handled as an empty rule.
		Queue<LogMessage> ruleMess = res != null ? res.getMessages() : null;
        if (ruleMess != null && !ruleMess.isEmpty()) {
            messages.addAll(ruleMess);
        }
		boolean emptyRule = false;
		if (res != null) {
			// An error produces one titleless row with the error text and adds nothing to
			// progSummary, so the rule's summary row shows 0.
			if (res.hadError) {
				detailsDS.col1Title = null;
				detailsDS.col2Title = null;
				ObjectForDetailsSubreport obj = new ObjectForDetailsSubreport();
				obj.groupName = Messages.getString(Datasource.class, "details.rule.ruleHadError");
				objList.add(obj);
			} else if (!res.isEmpty()) {

				if (progSummary == null) {
					progSummary = new HashMap<String, Pair<Set<String>, Integer>>();
				}

				// Gathers distinct failing line numbers per include path, so a repeated line
				// counts once.
				Map<String, Set<Integer>> includesDet = new HashMap<String, Set<Integer>>();

				Map<String, CobolRuleResult.Result> progDetails = res.getPrograms();
				List<CobolRuleResult.Result> tmpProgs = new ArrayList<CobolRuleResult.Result>(progDetails.values());
				Collections.sort(tmpProgs, new ResultPathComparator());

				String progGroup = r.getLocationTitle();
				if (progGroup == null || progGroup.isEmpty()) {
					progGroup = Messages.getString(Datasource.class, "details.rule.affectedprograms.groupname");
				}
				while (!tmpProgs.isEmpty()) {
					// Takes results in ResultPathComparator order, then removes the same entry by
					// name from the map returned by getPrograms.
					CobolRuleResult.Result tmpRes = tmpProgs.remove(0);
					String prg = tmpRes.name;
					LOG.trace("before build data for program: {}", prg);
					CobolRuleResult.Result details = progDetails.remove(prg);

					Pair<Set<String>, Integer> summData = progSummary.get(prg);
					if (summData == null) {
						summData = new Pair<Set<String>, Integer>();
						summData.setFirst(new HashSet<String>());
						summData.setSecond(new Integer(0));
						progSummary.put(prg, summData);
					}
					// The set keeps each rule once per program, however many results name that
					// program.
					summData.getFirst().add(ruleName);

					int summOcc = summData.getSecond();
					summOcc += details.occurrences.intValue();
					summData.setSecond(summOcc);

					// The rule's own count uses the number of listed lines, while progSummary adds
					// details.occurrences. A program with occurrences 3 and lines [10, 20] adds 2
					// here and 3 there, and a program with no lines gets no details row.
					if (details.lines != null && details.lines.size() > 0) {
						occurrences += details.lines.size();
						buildDetailsObj(detailsDS, objList, progGroup, details);
					}
				}
				// I get failures for includes
				Map<String, CobolRuleResult.Result> includes = res.getIncludes();

				List<String> inclTemp = new ArrayList<String>(includes.keySet());
				// Includes are listed alphabetically by path.
				Collections.sort(inclTemp);
				String inclGroup = Messages.getString(Datasource.class, "details.rule.affectedincludes.groupname");

				while (!inclTemp.isEmpty()) {
					String path = inclTemp.remove(0);
					LOG.trace("before build data for include: {}", path);
					CobolRuleResult.Result details = includes.remove(path);
					//------- group includes and preserver objects from results
					Set<Integer> failures = includesDet.get(path);
					if (failures == null) {
						failures = new HashSet<Integer>();
						includesDet.put(path, failures);
					}
					failures.addAll(details.lines);
					// add failures in programs summary table
					Set<String> progs = details.programs;
					// Each program that uses the include is charged the rule and the include's
					// occurrences: an include with 2 occurrences used by A and B adds 2 to both.
					for (String prgName : progs) {
						Pair<Set<String>, Integer> summData = progSummary.get(prgName);
						if (summData == null) {
							summData = new Pair<Set<String>, Integer>();
							summData.setFirst(new HashSet<String>());
							summData.setSecond(new Integer(0));
							progSummary.put(prgName, summData);
						}
						summData.getFirst().add(ruleName);
						if (details.occurrences != null) {
							int summOcc = summData.getSecond();
							summOcc += details.occurrences.intValue();
							summData.setSecond(summOcc);
						}
					}

					buildDetailsObj(detailsDS, objList, inclGroup, details);
				}

				// Include lines count once per distinct number: lines [5, 5, 9] add 2.
				for (String path : includesDet.keySet()) {
					Set<Integer> lines = includesDet.get(path);
					occurrences += lines.size();
				}

			} else {
				emptyRule = true;
			}
		} else {
			emptyRule = true;
		}

		// Null and empty results share one titleless "no result" row.
		if (emptyRule) {
			detailsDS.col1Title = null;
			detailsDS.col2Title = null;
			ObjectForDetailsSubreport obj = new ObjectForDetailsSubreport();
			obj.groupName = Messages.getString(Datasource.class, "details.rule.noresult");
			objList.add(obj);
		}

		ObjectForSubreport3Link obj = new ObjectForSubreport3Link();
		obj.setLeftValue(ruleNameToPrint);
		obj.setLeftAnchor(true);
		obj.setLeftLink(titleAnchor);
		obj.setMiddleValue(String.valueOf(occurrences));
		// The weighted score is weight times occurrences: weight 3 with 4 occurrences gives "12".
		// With no weight the score is 0.
		int thisWeight = weight != null ? weight.intValue() * occurrences : 0;
		obj.setRightValue(weight != null ? String.valueOf(thisWeight) : "0");
		
		summList.add(obj);

		// Totals grow by every rule, including rules with errors or empty results, which add 0.
		totalFailures += occurrences;
		totalWeight += thisWeight;

		subMonitor.setWorkRemaining(0);
		subMonitor.subTask("");
		return currentValue;
	}

	/**
	 * creates entries for the program's items details grouped on {@code groupName} tag <br/>
	 * and adds {@code detailsDS} with data and their hyperlinks
	 * 
	 * @param detailsDS
	 * @param objList
	 * @param groupName
	 * @param details
	 */
	private static void buildDetailsObj(final DetailsDataSource detailsDS, //
			final ArrayList<ObjectForDetailsSubreport> objList, //
			final String groupName, final CobolRuleResult.Result details) {
		buildDetailsObj(detailsDS, objList, groupName, null, details);
	}

	/**
	 * creates entries for the program's items details grouped on {@code groupName} tag <br/>
	 * and adds {@code detailsDS} with data and their hyperlinks
	 * 
	 * @param detailsDS
	 * @param objList
	 * @param groupName
	 * @param leftField
	 * @param details
	 */
	public static void buildDetailsObj(final DetailsDataSource detailsDS, //
			final ArrayList<ObjectForDetailsSubreport> objList, //
			final String groupName, final String leftField, final CobolRuleResult.Result details) {

		// left elem for subreport
		ObjectForDetailsSubreport obj = new ObjectForDetailsSubreport();
		obj.groupName = groupName;
		// leftField replaces only the printed text; the line links are always built from
		// details.path.
		String printedPath = leftField != null ? leftField : details.path;
		if (printedPath == null) {
			printedPath = "";
			LOG.warn("trying to print an object without path: {}", details.name);
		}
		String linkPath = details.path;

		// Library member paths are split on backslashes and shown as the second-to-last part
		// followed by the last in parentheses: "X\Mainframe Library Members\LIB\MEM" becomes "LIB
		// (MEM)".
		if (printedPath.contains("Mainframe Library Members")) {
			LOG.debug("a library member was found. path={}", printedPath);
			String[] parts = printedPath.split("\\\\"); 
			printedPath = new StringBuilder(parts[parts.length - 2]).append(" (").append(parts[parts.length - 1]).append(")").toString();
		}
		if (details.isInclude) {
			// The sorted program list prints as "[A, B]"; dropping the brackets gives "A, B" for
			// the message.
			List<String> temp = new ArrayList<String>(details.programs);
			Collections.sort(temp);
			String tmp = temp.toString();
			tmp = tmp.substring(1); // remove the first character
			tmp = tmp.substring(0, tmp.length() - 1); // remove the last character
			printedPath += Messages.getString(Datasource.class, "details.rule.affectedincludes.usedbyprograms.part", new String[] { tmp });
			temp = null;
		}
		obj.leftField = printedPath;
		objList.add(obj);

		List<Integer> lines = details.lines;
		// Sorts the result's own list in place, so the line numbers appear in ascending order.
		Collections.sort(lines);

		// Both inner-class instances belong to detailsDS.
		DetailsDataSource.LinesDS ds = detailsDS.new LinesDS();
		List<DetailsDataSource.ReportRowWithLinks> linesLst = new ArrayList<DetailsDataSource.ReportRowWithLinks>();
		ds.setList(linesLst);
		obj.rightDS = ds;

		// lines are laid out seven per row
		DetailsDataSource.ReportRowWithLinks l = null;
		int column = 0;
		for (Iterator<Integer> iterator = lines.iterator(); iterator.hasNext();) {
			Integer row = iterator.next();

			// The column counter runs from 1 to 7; reaching 8 flushes the full row before a new
			// one starts. With nine lines this gives one row of seven and one of two.
			if (column == 8) {
				linesLst.add(l);
				column = 0;
				l = null;
			}
			if (l == null) {
				l = detailsDS.new ReportRowWithLinks(null, null);
				column = 1;
			}
			String colValue = row.toString();
			switch (column) {
				case 1:
					l.setFirstField(colValue);
					break;
				case 2:
					l.setSecondField(colValue);
					break;
				case 3:
					l.setThirdField(colValue);
					break;
				case 4:
					l.setFourthField(colValue);
					break;
				case 5:
					l.setFifthField(colValue);
					break;
				case 6:
					l.setSixthField(colValue);
					break;
				case 7:
					l.setSeventhField(colValue);
					break;
			}
			if (linkPath != null) {
				// Each line adds a "path,pType,line" link to its row, in the same order as the
				// columns it fills.
				String link = linkPath + "," + details.pType + "," + row;
				l.addHyperlink(link);
			} else {
				LOG.warn("line added without link: {}", colValue);
			}

			column += 1;
		}
		// Appends the last partial row; no row is added when there are no lines.
		if (l != null) {
			linesLst.add(l);
		}
	}


	@Override
	public void cleanMemory() {
		// Releases everything built here; after this getSummaryElement returns null and the data
		// source cannot be iterated again.
		exec = null;
		bridge = null;
		if (programIds != null) {
			programIds.clear();
			programIds = null;
		}
		if (progSummary != null) {
			progSummary.clear();
			progSummary = null;
		}
		if (rules != null) {
			rules.clear();
			rules = null;
		}
		summaryElement = null;
		summaryRulesDS = null;
		if (summList != null) {
			summList.clear();
			summList = null;
		}
	}

	@Override
	public void closeTransfer() {
		// Only drops the connection reference; nextItem calls this once the rules run out.
		bridge = null;
	}

	/**
	 * Read this after iteration has ended, so the totals and the programs table are present, and
	 * before cleanMemory nulls it.
	 */
	public SummaryDS getSummaryElement() {
		return summaryElement;
	}
}
