/*
 * Eclipse action delegate that starts the cross-applications call graph analysis from the
 * navigator. selectionChanged stores the selection and enables the action only when the tree
 * selection passes Utils.readyToAnalyse, holds exactly one IProject and passes the Registry check
 * for the analysis class. run turns each selected project known to the workspace into an
 * EZJavaProject input, gathers their IDs as scope, and passes both to runTableFieldAnalyzeOn,
 * which gets an analysis instance from the workspace, sets its inputs and scope and executes it.
 */
package com.ez.java.project.graphs.callGraph;

import com.ez.internal.analysis.config.context.NavigatorContext;
import com.ez.internal.analysis.config.inputs.EZJavaProject;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.protection.Registry;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.mu.client.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrossAppsCallGraphNavigatorDelegate implements IActionDelegate {
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Example Vendor" +
        "\n5737-B16" +
        "\n\ufffd\ufffd Copyright Example Vendor 2003, 2016." +
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
        "\nrestricted by GSA ADP Schedule Contract with Example Vendor." +
        "\n\n";
    private static final Logger L = LoggerFactory.getLogger(CrossAppsCallGraphNavigatorDelegate.class);
    /**
     * Set by selectionChanged; run does nothing while it is null.
     */
    private ISelection selection = null;

    public void run(IAction action) {
        if (selection == null) {
            return;
        }
        L.trace("{}", selection);
                
        if (selection instanceof TreeSelection) {
            List sel = ((TreeSelection)selection).toList();
            EZWorkspace wk = EZWorkspace.getInstance();
            EZObjectType inputType = null;
            Set<EZEntityID> scopeSet = new HashSet<EZEntityID>();
            List inputIDs = new ArrayList();
            for (Iterator selIterator = sel.iterator(); selIterator
                    .hasNext();) {
                Object obj = selIterator.next();
                if (obj instanceof IProject) {
                    IProject iProj = (IProject)obj;
                    // Projects without a workspace ID are skipped and add nothing to inputs or
                    // scope.
                    EZEntityID projID = wk.getProjID(iProj);
                    if (projID != null) {
                        // create an java project entity
                        inputType = new EZJavaProject();
                        inputType.setEntID(projID);
                        inputType.setName(iProj.getName());
                        // The navigator context marks where the input was launched from.
                        inputType.setContext(NavigatorContext.class);
                        scopeSet.add(projID);
                        inputIDs.add(inputType);
                            
                    }
                    
                }

            }
            // Called even with an empty input list; the method below then returns without doing
            // anything.
            runTableFieldAnalyzeOn(inputIDs, scopeSet);
        } // if
    } // run

    
    /**
     * create a cross applications call graph analysis and execute it on the
     * received inputs
     *
     * @param inputsAnalysis
     * @param entities
     */
    private void runTableFieldAnalyzeOn(List inputsAnalysis, Set entities) {
        EZAnalysis analysis = null;
        List inputs = new ArrayList();
        if(inputsAnalysis != null && inputsAnalysis.size() > 0){
            for( int i = 0; i < inputsAnalysis.size(); i++ ){
                EZObjectType inputType = (EZObjectType) inputsAnalysis.get(i);
                EZWorkspace wk = EZWorkspace.getInstance();
                EZAnalysisType analysisType =
                    wk.getSpecificAnalysisType(inputType, CrossAppsCallGraphAnalysis.class);
                if (analysisType != null) {
                    // Each input with a matching analysis type replaces the instance, so the last
                    // one found receives all collected inputs; inputs with no matching type are
                    // left out.
                    analysis = analysisType.getImplementorInstance();
                    inputs.add(inputType); 
                }
            }
            if (analysis != null) {
                analysis.setInputs(inputs);
                // The scope is given as the set of project entity IDs gathered in run.
                analysis.setScope(1, entities);
                analysis.execute();
            }
        }else
            return;
    } // runTableFieldAnalyzeOn
    
    public void selectionChanged(IAction action, ISelection selection) {
        this.selection = selection;
        if (selection != null) {
            L.info("selection: " + selection);
            if (selection instanceof TreeSelection) {
                List sl = ((TreeSelection)selection).toList();
                boolean enabled = false;
                // enabled only for a single selected project
                boolean canMakeAnalyze = Utils.readyToAnalyse(sl);
                if(canMakeAnalyze) {
                    
                    for(Iterator slIterator = sl.iterator(); slIterator.hasNext();){
                        Object obj = slIterator.next();
                        // The size check makes a single selected project the only enabling case.
                        if (obj instanceof IProject && sl.size() == 1) {
                            enabled = true;
                            break;
                        }
                    }
                    
                    if (enabled) {
                        Registry reg = Registry.getInstance();
                        String className = CrossAppsCallGraphAnalysis.class.getName();
                        // The Registry check can still disable the action; the result is then
                        // broadcast through the platform preference store as an "action" property
                        // change.
                        enabled = reg.check(className);
                        
                        // notify listeners of the action state
                        PlatformUI.getPreferenceStore().firePropertyChangeEvent("action", new Boolean(false) , new Boolean(enabled));
                    }

                    // Without the single project case the action is disabled, and it is also
                    // disabled when readyToAnalyse fails.
                    action.setEnabled(enabled);
                } else {
                    action.setEnabled(false);
                }
            }
        }
    } // selectionChanged
    
} // class CrossAppsCallGraphNavigatorDelegate
