/*
 * Supplies a tree viewer with the workspace's projects as roots and container members as children,
 * and keeps that viewer in step with workspace changes. The constructor registers the instance as
 * a workspace resource-change listener, and dispose removes it. resourceChanged passes post-change
 * deltas to visit, which decides per resource whether to refresh. visit also records affected
 * child deltas in ignoreChanges, so they are skipped when the walk reaches them. Every refresh
 * goes through refreshResource, which needs inputChanged to have stored the viewer first and
 * otherwise does nothing.
 */
package com.ez.navigator;

import com.ez.navigator.internal.EZNavigatorLogUtil;
import com.ez.navigator.utils.Messages;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.progress.UIJob;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the elements for the EZNavigator. As an {@link IResourceChangeListener} it also listens to resource changes.
 */
public class EZContentProvider implements ITreeContentProvider, IResourceChangeListener, IResourceDeltaVisitor
{
   public static final String COPYRIGHT =
                                  "\n\n" + //$NON-NLS-1$
                                                  "Licensed Materials - Property of Acme\n" + //$NON-NLS-1$
                                                  "5737-B16\n" + //$NON-NLS-1$
                                                  "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n" + //$NON-NLS-1$
                                                  "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
                                                  "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n"; //$NON-NLS-1$

   private static final Logger L = LoggerFactory.getLogger(EZContentProvider.class);
   /**
    * Set by inputChanged; while it is null, refreshResource returns at once.
    */
   private StructuredViewer viewer;
   /**
    * Child deltas marked by addToIgnore; visit removes an entry when it meets that delta, so each
    * mark skips exactly one visit.
    */
   private Set ignoreChanges = new HashSet();

   /**
    * Constructor
    */
   public EZContentProvider()
   {
      // The mask limits notifications to the three event types that resourceChanged switches on;
      // the listener stays active from here until dispose.
      ResourcesPlugin.getWorkspace().addResourceChangeListener(this,

      IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.POST_CHANGE);
   }

   /**
    * Only containers have children; a non-container, an inaccessible container or a failed member
    * lookup all yield an empty array, never null.
    */
   @Override
   public Object[] getChildren(Object parentElement)
   {
      Object[] childrens = null;
      if (parentElement instanceof IContainer)
         childrens = getChildren((IContainer) parentElement);
      if (childrens == null)
         childrens = new Object[0];

      return childrens;
   }

   /**
    * Returns null for an inaccessible container (such as a closed project) or after logging a
    * CoreException; both public callers treat null as no children.
    */
   private IResource[] getChildren(IContainer parent)
   {
      try
      {
         if (!parent.isAccessible())
            return null;
         return parent.members();
      }
      catch (CoreException e)
      {
         String[] param = new String[] { parent.toString() };
         EZNavigatorLogUtil.err(Messages.getString(EZContentProvider.class, "getReschildren.error", param), e);
         L.error("getchildren()", e);

         return null;
      }
   }

   /**
    * When getParent returns null, which happens for the workspace root, the resource's project is
    * returned instead; non-resources have no parent.
    */
   @Override
   public Object getParent(Object element)
   {
      if (element instanceof IResource)
      {
         IContainer parent = ((IResource) element).getParent();
         if (parent == null)
            return ((IResource) element).getProject();
         return parent;
      }
      return null;
   }

   /**
    * Answers by listing the members, so it costs as much as getChildren; inaccessible or empty
    * containers report no children.
    */
   @Override
   public boolean hasChildren(Object element)
   {
      Object[] childrens = null;

      if (element instanceof IContainer)
         childrens = getChildren((IContainer) element);
      return childrens != null && childrens.length > 0;
   }

   /**
    * Roots are all projects of the workspace root, open or closed, since none are filtered here;
    * any other input gives null.
    */
   @Override
   public Object[] getElements(Object inputElement)
   {
      if (inputElement instanceof IWorkspaceRoot)
         return ((IWorkspaceRoot) inputElement).getProjects();
      else
         return null;
   }

   @Override
   public void dispose()
   {
      ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
   }

   /**
    * A viewer that is not a StructuredViewer fails the cast; a null viewer is accepted and only
    * logged.
    */
   @Override
   public void inputChanged(Viewer aViewer, Object oldInput, Object newInput)
   {
      if (aViewer == null)
         L.debug("---------- viewer null");
      viewer = (StructuredViewer) aViewer;
   }

   /**
    * Post-change events carry a delta tree walked by visit. Pre-close and pre-delete events carry
    * only the project about to go, and refreshing a project redraws the whole tree. A
    * CoreException from the walk is logged, not rethrown.
    */
   @Override
   public void resourceChanged(final IResourceChangeEvent event)
   {
      try
      {
         switch (event.getType())
         {
         case IResourceChangeEvent.POST_CHANGE:
            final IResourceDelta delta = event.getDelta();
            delta.accept(this);
            break;
         case IResourceChangeEvent.PRE_CLOSE:
         case IResourceChangeEvent.PRE_DELETE:
            IResource res = event.getResource();
            refreshResource(res);
            break;
         }
      }
      catch (CoreException e)
      {
         L.error("resourceChanged(): error handling events", e);
      }
   }

   /**
    * Verify every resource delta with a set of changes filters.
    * 
    * @param delta the delta
    * @return <code>true</code> to visit the delta's children
    * @see org.eclipse.core.resources.IResourceDeltaVisitor#visit(org.eclipse.core.resources.IResourceDelta)
    */
   @Override
   public boolean visit(IResourceDelta delta)
   {
      IResource res = delta.getResource();
      // project is null when the delta is for the workspace root.
      IProject prj, project = res.getProject();

      // hidden files and folders are skipped
      if (res.getType() == IResource.FILE || res.getType() == IResource.FOLDER)
      {
         if (res.getName().startsWith(".")) //$NON-NLS-1$
            return true;
      }

      prj = project;
      int flags = delta.getFlags();
      // Non-zero flags describe a change detail (open state, move, description) rather than a bare
      // add or remove.
      if (flags != 0)
      {
         // The cast relies on OPEN being reported on project deltas. Only an opening triggers a
         // refresh here; closing is handled through the PRE_CLOSE event.
         if ((flags & IResourceDelta.OPEN) != 0)
         {
            prj = (IProject) res;
            if (prj.isOpen())
            {
               L.debug("refresh open prj: {}", prj.getName());
               refreshResource(prj); // refresh the delta's resource
            }
         }
         else
         {
            // A delta marked by an earlier addToIgnore is skipped once and dropped from the set.
            if (ignoreChanges.contains(delta))
            {
               ignoreChanges.remove(delta);
            }
            else
            {
               // Gets the change type.
               if ((flags & IResourceDelta.MOVED_FROM) != 0)
               {
                  L.debug("resource {} was moved from {}", res, delta.getMovedFromPath());
                  IPath newPath = res.getFullPath();
                  IPath oldPath = delta.getMovedFromPath();

                  // Refreshes only when the resource left its old parent folder. For example, new
                  // /p/src/B.java and old /p/src/A.java share 2 leading segments, and 3 - 1 = 2,
                  // so nothing is refreshed. A move to /p/lib/A.java shares 1 segment, so the new
                  // location's parent is refreshed.
                  if (newPath.matchingFirstSegments(oldPath) != newPath.segments().length - 1)
                  {
                     L.debug("moved_from {}", res);
                     refreshResource(res); // refresh the delta's resource
                  }
               }
               else if ((flags & IResourceDelta.MOVED_TO) != 0)
               {
                  IPath oldPath = res.getFullPath();
                  IPath newPath = delta.getMovedToPath();
                  Object o = res;

                  // For a rename inside one folder, o becomes a folder handle at the new path,
                  // used only so refreshResource can take its parent. For example, /p/src/A
                  // renamed to /p/src/B refreshes /p/src; any other move refreshes the old
                  // resource's parent.
                  if (newPath.matchingFirstSegments(oldPath) == newPath.segments().length - 1)
                  {
                     if (res.getType() != IResource.PROJECT)
                     {
                        o = project.getFolder(newPath.removeFirstSegments(1));
                     }
                  }
                  else
                  {
                     o = res;
                  }
                  // match the resource with the new path
                  L.debug("moved_to {}", o);
                  refreshResource((IResource) o); // refresh the delta's resource
               }
               else if ((flags & IResourceDelta.DESCRIPTION) != 0)
               {
                  // Only projects that have an EZ model get a user-visible warning; the refresh
                  // below happens in either case.
                  EZProject ezPrj = EZWorkspace.getInstance().getPrjModel(project);
                  if (ezPrj != null)
                  {
                     String[] param = new String[] { project.toString() };
                     EZNavigatorLogUtil.warn(Messages.getString(EZContentProvider.class, "changePrjDesc.msg", param), null);
                     L.warn("description of project {} was changed", param[0]);
                  }
                  else
                     L.debug("description was changed for a new or non-ez project: {}", project);

                  refreshResource(res); // refresh the delta's resource
               }
            }
         }
         // Every flagged delta, including one that was skipped, marks its direct children, so
         // their own visits are skipped.
         addToIgnore(delta);
         return true; // resource delta tree visits the children
      }
      else
      {
         // Here prj is the delta's project, and the delta is a plain add, remove or content
         // change.
         if (prj != null && prj.isOpen())
         {
            if (ignoreChanges.contains(delta))
               ignoreChanges.remove(delta);
            // The resource was added or removed.
            else
            {
               // ADDED marks its children, so only the top-most added delta causes a refresh.
               // REMOVED does not mark its children. CHANGED without flags refreshes nothing.
               switch (delta.getKind())
               {
               case IResourceDelta.ADDED:
                  addToIgnore(delta);
                  // falls through: an added resource is refreshed as well
               case IResourceDelta.REMOVED:
                  refreshResource(delta.getResource());
                  break;
               case IResourceDelta.CHANGED:
                  break;
               }

            }
         }
         return true; // resource delta tree visits the children
      }
   }

   /**
    * Sometimes several resources get deleted/changed, so we add the children deltas to the ignoreChanges list in order to be skipped
    * on next resource changed.
    * 
    * @param delta
    */
   private void addToIgnore(IResourceDelta delta)
   {
      // Marks only the direct children; deeper levels get marked only when visit calls this again
      // on a flagged child.
      IResourceDelta d;
      for (int i = 0; i < delta.getAffectedChildren().length; i++)
      {
         d = delta.getAffectedChildren()[i];
         ignoreChanges.add(d);
      }
   }

   /**
    * Refreshes, in the UI thread, the viewer's element above the changed resource (the whole tree
    * for a project), once the operation that changes the workspace is over.
    * 
    * @param source the changed resource
    */
   private void refreshResource(final IResource source)
   {
      // The local copy makes the job refresh the viewer held at scheduling time, even if
      // inputChanged replaces the field before the job runs.
      final StructuredViewer v = viewer;
      if (v == null || v.getControl() == null || v.getControl().isDisposed())
         return;
      UIJob job = new UIJob(v.getControl().getDisplay(), "EZ navigator refresh") //$NON-NLS-1$
      {
         @Override
         public IStatus runInUIThread(IProgressMonitor monitor)
         {
            // The control can be disposed between scheduling and running, so disposal is checked
            // again in the UI thread.
            if (!v.getControl().isDisposed())
            {
               // A project, a parentless resource or null redraws the whole tree; any other
               // resource refreshes its parent, so an added or removed child shows up there.
               if (source == null || source.getType() == IResource.PROJECT || source.getParent() == null)
                  v.refresh();
               else
                  v.refresh(source.getParent());
            }
            return Status.OK_STATUS;
         }
      };
      // The system flag keeps the job out of the progress UI. The workspace-root rule contains
      // every resource rule, so the job cannot run while another job holds a workspace resource
      // rule.
      job.setSystem(true);
      job.setRule(ResourcesPlugin.getWorkspace().getRoot());
      job.schedule();
   }
}
