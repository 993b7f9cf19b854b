package com.ez.workspace.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builder list helpers of the workspace projects.
 */
public class Utils {

	private static final Logger L = LoggerFactory.getLogger(Utils.class);

	/**
	 * Adds the builder to the project's build spec.
	 * 
	 * @return true when it was added, false when the project already had it or could not be changed
	 */
	public static boolean addBuilder(IProject project, String builderID) {
		try {
			IProjectDescription description = project.getDescription();
			List<ICommand> commands = new ArrayList<ICommand>(Arrays.asList(description.getBuildSpec()));
			for (ICommand command : commands) {
				if (builderID.equals(command.getBuilderName())) {
					return false;
				}
			}
			ICommand command = description.newCommand();
			command.setBuilderName(builderID);
			commands.add(command);
			description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
			project.setDescription(description, null);
			return true;
		} catch (CoreException e) {
			L.error("addBuilder()", e); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Removes the builder from the project's build spec.
	 * 
	 * @return true when it was removed, false when the project did not have it or could not be changed
	 */
	public static boolean removeBuilder(IProject project, String builderID) {
		try {
			IProjectDescription description = project.getDescription();
			List<ICommand> commands = new ArrayList<ICommand>(Arrays.asList(description.getBuildSpec()));
			boolean removed = commands.removeIf(command -> builderID.equals(command.getBuilderName()));
			if (removed) {
				description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
				project.setDescription(description, null);
			}
			return removed;
		} catch (CoreException e) {
			L.error("removeBuilder()", e); //$NON-NLS-1$
			return false;
		}
	}
}
