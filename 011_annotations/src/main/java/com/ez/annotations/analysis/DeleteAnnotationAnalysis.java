/*
 * Deletes one annotation through a background job after the user confirms. setAnnotation records
 * the annotation and adds the name of each of its resources' projects to the input project set.
 * getJob builds a DeleteAnnotationJob once and gives it the annotation and request ID current at
 * that moment, so both must be set before the first call. When the command is built,
 * addCommandInputs adds the IDs of every stored version of the annotation. isAnnDeleted reports
 * the job's outcome and needs getJob to have built the job first.
 */
package com.ez.annotations.analysis;

import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.annotations.internal.Messages;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestConstants;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.mu.client.commands.Command;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A delete analysis: displays a confirmation message and deletes the annotation.
 * Requires an {@code Annotation} object as parameter input, otherwise it will have no effect.
 */
public class DeleteAnnotationAnalysis extends ManageAnnotationBaseAnalysis {
	
	
	private static final Logger L = LoggerFactory.getLogger(DeleteAnnotationAnalysis.class);
	
	public DeleteAnnotationAnalysis(ProjectManager pm) {
		super(pm);
	}

	@Override
	public void setInputs(List inputs) {
	}


	@Override
	protected AnalysisType getAnalysisType() {
		return AnalysisType.DELETE_ANNOTATION;
	}


	@Override
	protected AbstractAnalysisJob getJob(EZEntityID id) {
		// The job is built once, and later calls return the same job, so changes to ann or
		// requestID made after the first call do not reach it.
		if (job == null) {
			job = new DeleteAnnotationJob(Messages.getString(DeleteAnnotationAnalysis.class, "jobName"));
			((DeleteAnnotationJob)job).setAnalysis(this);
			((DeleteAnnotationJob)job).annotation = this.ann;
			((DeleteAnnotationJob)job).requestID = this.requestID;
		}
		return job;
	}



	public void setAnnotation(Annotation annotation) {
		this.ann = annotation;
		
		// With a null annotation or no resources, no project names are recorded.
		if(ann != null && ann.getResources() != null) {
			String prjName = null;
			
			Iterator iterator = ann.getResources().iterator();
			while(iterator.hasNext()){
				Resource res = (Resource) iterator.next();
				prjName = res.getProject().getName();
				
				this.inpProjNameSet.add(prjName);
			}
		}
	}


	protected EZEntityID makeID() {
		
		return null;
	}

	/**
	 * Casts the cached job, so this must not be called before getJob has built it.
	 */
	public boolean isAnnDeleted() {
		return ((DeleteAnnotationJob)job).isAnnDeleted();
	}
	
	@Override
	protected void addCommandInputs(Command command) {
		super.addCommandInputs(command);
		// The set collects the ID of each version returned by getAllVersions, so the request
		// covers every version and not only the one given; without an annotation or its ID, no
		// annotation input is added.
		Set<Integer> blockedBy = new HashSet<Integer>();
		if (ann != null && ann.getId() != null) {
			Set<Annotation> versions = pm.getAllVersions(ann);
			Annotation annotation;
			for(Iterator iterator = versions.iterator(); iterator.hasNext(); ) {
				annotation = (Annotation) iterator.next();
				blockedBy.add(annotation.getId());
			}
			
			command.addInput(RequestConstants.AnalysisRequestKeys.ANALYSIS_KEY_ANNOTATION_ID, blockedBy);
		}
	}
}
