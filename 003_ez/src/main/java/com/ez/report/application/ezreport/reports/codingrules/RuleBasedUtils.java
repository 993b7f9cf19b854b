package com.ez.report.application.ezreport.reports.codingrules;

import com.ez.codingrules.Rule;
import com.ez.codingrules.RuleInput;
import com.ez.codingrules.RuleParameter;
import com.ez.codingrules.cobol.CobolRule;
import com.ez.codingrules.cobol.CobolRuleResult;
import com.ez.common.model.LogMessage;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.internal.utils.PathUtils;
import com.ez.internal.utils.Triplet;
import com.ez.mainframe.data.utils.CanceledException;
import com.ez.report.application.internal.Messages;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RuleBasedUtils {
	
	public static final String COPYRIGHT = 
			"\n\n" //$NON-NLS-1$
	+"Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
	+"5737-B16\n" //$NON-NLS-1$
	+"\ufffd\ufffd Copyright Example Vendor 2003, 2018.\n" //$NON-NLS-1$
	+"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
	+"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private static final  Logger L = LoggerFactory.getLogger(RuleBasedUtils.class);
	
	/**
	 * Has a separator on both sides, for example "/RuleBased/" on Unix, so it can be appended
	 * directly to a folder path.
	 */
	public static final String RULE_BASED_DIRECTORY = File.separator.concat("RuleBased").concat(File.separator);

	private static final String EMPTY_STRING = "";
	private static final String CSV_EXTENSION = ".csv";
	private static final String UNDERSCORE = "_";
	
	/**
	 * Maps a rule input key to its key in the wizard inputs map. "allCobolPrograms" maps to
	 * "selected resources", and any other key, such as "X", maps to "selectionX". A null key
	 * throws.
	 */
	public static String getKeyForSelected(String paramkey) {
		String key = null;
		if(paramkey.equals("allCobolPrograms"))
			key = "selected resources";
		else
			key = "selection"+paramkey;
		return key;
	}
	
	/**
	 * prepare a map between each query able statement from each parameter and a list of rules which use to this query
	 * the case when many parameters from rules match the same query is when many rules have a parameter with same key 
	 * @return
	 */
	public static Map<String, Triplet<String, List<Rule>, String>> prepareInputs(List<Rule> rules) {
		// Inputs are grouped by key. The query and input name stored are those of the first rule
		// seen with that key. Later rules with the same key are only appended to the list, even if
		// their query differs.
		Map<String, Triplet<String, List<Rule>, String>> queriesMap = new HashMap<String, Triplet<String, List<Rule>, String>>();

		for(Rule r: rules) {
			Map<String, RuleInput> inputs = r.getInputs();
			if(inputs  != null) {
				for(RuleInput inp : inputs.values()){
					String queryKey = inp.getKey();
					// Inputs lacking a key or a query are skipped.
					if(queryKey != null && inp.getQuery() != null) {
						Triplet<String, List<Rule>, String> info = queriesMap.get(queryKey);
						List<Rule> list = null;
						if(info == null) {
							info = new Triplet<String, List<Rule>, String>();
							info.setFirst(inp.getQuery());
							list = new ArrayList<Rule>();
							info.setSecond(list);
							list.add(r);
							info.setThird(inp.getName());
							queriesMap.put(queryKey, info);
							continue;
						}
						else {
							list = info.getSecond();
							list.add(r);
						}
				
					}
				}
			}
		}
		return queriesMap;
	}
	
	
	
	/**
	 * make the transition from rules with inputs without query to rules with inputs with queries
	 * @param rules
	 * @param rulesForReport
	 * @param rulesForCVS
	 * @param inputs
	 * @return
	 */
	public static boolean resolveRules(Collection<CobolRule> rules,
			Collection<CobolRule> rulesForReport,
			Collection<CobolRule> rulesForCVS,
			Map<String, Object> inputs) {
		
		// Rules that are not source based go to rulesForCVS, and source-based rules go to
		// rulesForReport. A rule whose required selection is missing is added to neither. Returns
		// true if any rule had no query.
		boolean hasPredefinedRule = false;
		boolean isPredefinedRule = false;
		
		for(CobolRule rule: rules) {
			isPredefinedRule = false;
			if(!rule.isSourceBased())
				isPredefinedRule = resolveRule(rulesForCVS, rule, inputs);
			else
				isPredefinedRule = resolveRule(rulesForReport, rule, inputs);
			
			if(isPredefinedRule)
				hasPredefinedRule = true;
		}
		
		
		return hasPredefinedRule;
	}
	
	private static boolean resolveRule(final Collection<CobolRule> rules,
				final CobolRule rule,
				final Map<String, Object> inputs) {
		
		// There are three cases. A rule with no query is added unchanged and counts as predefined.
		// A rule with a query but no inputs or parameters is added unchanged. Otherwise the
		// placeholders in its query are replaced first.
		boolean isPredefinedRule = false;
		String query = rule.getQuery();
		if(query == null) {
			rules.add(rule);
			isPredefinedRule = true;
		}
		else if(!rule.hasInputs() && !rule.hasParameters()) 
			rules.add(rule);
		else { //rule has params or inputs with queries
			Map<String,String> keys = new HashMap<String, String>();
			// Parameter values are entered first, so an input with the same key later overwrites
			// the parameter value.
			if(rule.hasParameters()) {
				Map<String, RuleParameter> params = rule.getParameters();
				for(RuleParameter param : params.values()) {
					String value = param.getValue();
					String paramKey = param.getKey();
					keys.put(paramKey, value);
				}
			}
			boolean isApplicable = true;
			if(rule.hasInputs()) {
				Map<String, RuleInput> ruleInputs = rule.getInputs();
				// With several inputs, each gets its own table, "tempTbl" plus its key. A single
				// input uses the shared numeric or string table.
				boolean manyInputs = (ruleInputs.values().size() > 1);
				for(RuleInput input: ruleInputs.values())	{
					final String inputkey = input.getKey();
					String keyFromWizard = getKeyForSelected(inputkey);
					final List<CSInput> selectedInputs = (List<CSInput>)inputs.get(keyFromWizard);
					
					if(selectedInputs != null){
						Set<Object> vals = new HashSet<Object>();
						RuleInput.InputWrap wrap = input.new InputWrap();
						wrap.values = vals;
						
						// An empty selection leaves isNumeric false, so a single numeric input
						// with nothing selected is given string_param_temp.
						if(!selectedInputs.isEmpty()) {
							for(CSInput inp : selectedInputs) {
								if(input.isNumeric()) {
									wrap.isNumeric = true;
								}
								// The set drops duplicate selected names.
								vals.add(inp.getName());
							}
						}
						input.setWrap(wrap);
						
						String tblName = (manyInputs) ? "tempTbl"+inputkey : 
							wrap.isNumeric ? "numeric_param_temp" : "string_param_temp";
						
						wrap.tblName = tblName;
						keys.put(inputkey, tblName);
					}
					else {
						// Only a missing (null) selection makes the rule inapplicable; an empty
						// one does not. The loop continues, so the remaining inputs still get
						// their wraps.
						isApplicable = false;
						L.warn("there is not any input {} required by rule {}, so this rule will be ignored", inputkey, rule.getListableName());
					}
						
				}
			}
			
			if(isApplicable) {
				// The query is rewritten on the rule object itself, so a later call sees the
				// already substituted text.
				query = replaceKeys(query, keys);
				rule.setQuery(query);
				rules.add(rule);
				keys.clear();
			}
		}
		
		return isPredefinedRule;
	}
	/**
	 * makes the replace of query parameters with values which are formatted as {#key# : default_value},eg. { codetype }
	 *  and returns the resulting query 
	 * @param text
	 * @param keys
	 */
	public static String replaceKeys(String text, Map<String,String> keys) {
		// Matches "{key}" or "{key:default}" with no braces or extra colons inside. The key is
		// used exactly, including any spaces. With keys {codetype=C}, "a {codetype} b {x:1} c {y}"
		// becomes "a C b 1 c ".
		Pattern p = Pattern.compile("\\{[^{}:]*(:[^{}:]*)?\\}");
	    Matcher m = p.matcher(text);
	    StringBuilder sb = new StringBuilder();
	    int pos = 0;

	    while (m.find()) {
	        // The pattern has one capturing group, so groupCount() is 1 and this runs once per
	        // match, with i = 0 taking the whole match.
	        for (int i = 0; i < m.groupCount(); i++) {
	        	
	        	int start = m.start();
	        	int end = m.end();
	        	
	            String group = m.group(i).substring(1,m.group(i).length()-1);
	            // split drops trailing empty strings, so "{key:}" splits to ["key"] and behaves
	            // like "{key}". When the key is absent, it is removed.
	            String[] parts = group.split(":");
	            
	            sb.append(text.substring(pos, start));
	            String val = keys.get(parts[0]);
	            
	            if(parts.length == 1) {
	            	if(val != null)
	            		sb.append(val);
	            }
	            else {
	            	if(val == null)
	            		sb.append(parts[1]);
	            	else
	            		sb.append(val);
	            }
	            
	            pos = end;
	        }
	    }
	    // Appends the text after the last placeholder.
	    if (pos < text.length()) {
	        sb.append(text.substring(pos, text.length()));
	    }
	    return sb.toString();
	}
	

	
	
	/**
	 * execute the rules for exporting results in CSV and writes them on disk
	 * @param rulesForCVS
	 * @param programIds
	 * @param pMonitor
	 * @return
	 */
	public static List<CobolRule> exportInCSV(Collection<CobolRule> rulesForCVS, 
												Collection<Integer> programIds,
												IProgressMonitor pMonitor, Map<String, Object> inputs,
												String project,
												Queue<LogMessage> messages){
		L.debug("start export in csv");
		final List<CobolRule> notApplicable = new ArrayList<CobolRule>();
		final List<CobolRule> remaining = new ArrayList<CobolRule>(rulesForCVS);
		// Each rule gets 60 units: 50 for execution and 10 for writing. Three rules give 180.
		SubMonitor monitor = SubMonitor.convert(pMonitor, 60 * rulesForCVS.size());
		RulesExecutor exec = RulesExecutor.getInstance();
		EZSourceConnection bridge = EZSourceConnectionManager.getCurrent();
		try {
			File exportDir = null;
			String exportPath = (String) inputs.get("csvOutFolder");
			// csvOutFolder is used only when it is non-empty and exists after mkdirs. Otherwise
			// output goes to the metadata folder under RuleBased, which exportInFile creates.
			if(exportPath != null && !exportPath.isEmpty()) {
				exportDir = new File(exportPath);
				exportDir.mkdirs();
			}
			if(exportDir == null || !exportDir.exists()) {
				exportPath = PathUtils.METADATA_FOLDER.getPath() + RuleBasedUtils.RULE_BASED_DIRECTORY;
				exportDir = new File(exportPath);
			}
			for(CobolRule r : rulesForCVS){
				// The cancellation lands in the catch below. Rules processed so far are kept in
				// the returned list, and rules not yet finished are added to it as well.
				if(monitor.isCanceled())
					throw new CanceledException("export in csv is canceled by user");
				String name = r.getName();
				String subTaskName = Messages.getString(RuleBasedUtils.class, "monitor.buildcvsdata.subtask", new String[]{name});
				monitor.subTask(subTaskName);
				CobolRuleResult res =  exec.execute(monitor.newChild(50), r, programIds, bridge);
				if(res != null){
					if(res.getMessages() != null)
						messages.addAll(res.getMessages());
					// A rule with errors or a null result is returned as not applicable. Its
					// messages are still queued.
					if(res.hadError){
						L.warn("rule: {} had errors", (Object)r);
						notApplicable.add(r);
					}
					else{
						String ruleNameForFile = sanitizeFilename(name);
						StringBuilder exportContent = res.getExportCSV();						
						// For project "P" and rule "A/B", the name is "P_A_B_" plus the current
						// milliseconds plus ".csv". The millisecond part keeps repeated exports
						// apart.
						String fileName = project.concat(UNDERSCORE).concat(ruleNameForFile).concat(UNDERSCORE).concat(System.currentTimeMillis() + CSV_EXTENSION);
						File exportFile = new File(exportDir, fileName);
						L.debug("exporting results for {} in file: {}",name, fileName);
						exportInFile(exportFile, monitor.newChild(10), exportContent, messages);
						exportContent = null;
					}
				}
				else{
					L.warn("null result for rule: {}", r);
					notApplicable.add(r);
				}
				remaining.remove(r);
			}
		}
		catch(Exception e){
			// Any exception ends the loop. The failing and unreached rules are returned as not
			// applicable. The connection is released in every case.
			L.error("while exporting csv", e);
			notApplicable.addAll(remaining);
		}
		finally{
			EZSourceConnectionManager.release(bridge);
		}
		return notApplicable;
	}

	/**
	 * try to export the provided string builder in a file 
	 * @param exportFile
	 * @param monitor
	 * @param content
	 * @param messages
	 */
	private static void exportInFile(File exportFile, final SubMonitor monitor,
			StringBuilder content, Queue<LogMessage> messages) {
		
		//Create any parent directories
		new File(exportFile.getParent()).mkdirs();
		
		// Failures are never thrown. A write error is queued with level 4 and a close error with
		// level 2. FileWriter uses the platform default charset.
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(exportFile));
			bw.write(content.toString());
		}
		catch(IOException e1){
			L.error("Failed to write to CSV export file: {}", exportFile.getAbsolutePath(), e1);
			messages.add(new LogMessage(Messages.getString(RuleBasedUtils.class, "export.csv.write.error.msg"), IStatus.ERROR,
					"com.ez.mainframe.reports.core", e1));
		}
		finally{
			if(bw!= null){
				try {
					bw.close();
				} catch (IOException e) {
					L.warn("Failed to close CSV export file {}", exportFile.getAbsolutePath(), e);
					messages.add(new LogMessage(Messages.getString(RuleBasedUtils.class, "export.csv.close.warn.msg"), IStatus.WARNING,
							"com.ez.mainframe.reports.core", e));
				}
			}
		}
	}

	/**
	 * Replaces the characters which are not allowed in Windows file names with underscores,
	 * otherwise the csv will not be written on disk.
	 * @param name
	 * @return
	 */
	private static String sanitizeFilename(String name) {
		// Each of : \ / * ? | < > becomes "_", so "A:B/C" gives "A_B_C".
		return name.replaceAll("[:\\\\/*?|<>]", "_");
	}
}
