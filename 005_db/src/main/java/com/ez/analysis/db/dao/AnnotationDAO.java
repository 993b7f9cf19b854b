package com.ez.analysis.db.dao;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.analysis.db.utils.SearchedExpression;

import java.util.Set;

import org.hibernate.HibernateException;

/**
 * The interface of the database methods used to manage annotations.
 * 
 */
public interface AnnotationDAO extends BaseDAO
{

    /**
     * inserts or updates an Annotation entity including {@link Statement}s,
     * {@link User}s and {@link Keyword}s
     * 
     * @param annotation - the Annotation to persist
     * @return the persisted entity in the DB
     * @throws HibernateException
     */
    public Annotation saveAnnotation( Annotation annotation )
        throws HibernateException;

    /**
     * Physical delete. It will delete all versions of an Annotation. !!!
     * {@link Statement}s, {@link User}s, {@link Keyword}s referenced are not
     * deleted!!!
     * 
     * @param paramAnn
     * @throws HibernateException
     */
    public void deleteAnnotation( Annotation paramAnn )
        throws HibernateException;

    /**
     * get the {@link Annotation} defined by the Annotation parameter It fetches
     * all the "Details" but NOT its {@link Resource}
     * 
     * @param paramAnn - the annotation to fetch from the database
     * @return The same object as parameter but with all details loaded
     * @throws HibernateException
     */
    public Annotation getDetails4Ann( Annotation paramAnn )
        throws HibernateException;

    /**
     * get the replies of the parameter annotation The Annotations contain all
     * the details
     * 
     * @param paramAnn
     * @return The sorted set with all the replies of the parameter
     * @throws HibernateException
     */
    public Set getReplies4Ann( Annotation paramAnn )
        throws HibernateException;

    /**
     * gets (only) the versions of the parameter annotation
     * 
     * @param paramAnn The Annotation with the same title with the annotations
     *            we look for
     * @return sorted set (after y,m,d, h, m, s) containing the anns with the
     *         same title as the parameter
     * @throws HibernateException
     */
    public Set getAllVersions( Annotation paramAnn ) throws HibernateException;

    /**
     * returns the number of replies the given ann has
     * 
     * @param ann
     * @return int - the number of replies
     * 
     */
    public int getRepliesSize( Annotation ann ) throws HibernateException;

    /**
     * set a flag "deleted" on
     * 
     * @param ann the annotation to be deleted
     * @throws HibernateException
     */
    public void logicalDelete( Annotation ann ) throws HibernateException;

    /**
     * A non-physical removal (set the flag deleted OFF) either of: - the entire
     * thread (if we pass the first in the thread) - only the replies (if we
     * pass any)
     * 
     * @param paramAnn - the annotation to be recovered
     * @throws HibernateException
     */
    public void recoverLogicalDeleted( Annotation paramAnn )
        throws HibernateException;

    /**
     * recovers all deleted annotations (does not fetch replies)
     * 
     * @return the deleted annotations
     * @throws HibernateException
     */
    public Set getAllDeleted() throws HibernateException;

    /**
     * finds the annotations that contain in their text the parameter string
     * looking in the last version of the first ann. of the thread
     * 
     * @param searchedExpression
     * @param inDeleted look also in Deleted (non-physically deleted)
     * @return a sorted set of annotations
     * @throws HibernateException
     */
    public Set findAnnotations( SearchedExpression searchedExpression,
            boolean inDeleted ) throws HibernateException, DbException;

    /**
     * at deleting a project some annotations may remain unconnected to any
     * project. Use this method to recover them.
     * 
     * @param proj
     * @return the recovered annotations
     * @throws HibernateException
     */
    public Set recoverPhantomAnnotations( Project proj )
        throws HibernateException;

    /**
     * returns the number of annotations related to the given resource id.
     * (deleted annotations are not counted)
     * 
     * @param res
     * @return int
     * @throws HibernateException
     */
    public int getAnnotationsNumber( Resource res ) throws HibernateException;

    /**
     * when we delete keywords or statements, some annotations may be left
     * unconnected. This will recover them
     * 
     * @param anns the Annotations that are connected to a missing project
     * @return the set of annotations that are not connected to any project anymore. They may be recovered
     * @throws HibernateException
     */
    public Set recoverPhantomAnnotations( Set anns )
        throws HibernateException;

    /**
     * set projectManager
     */
    public void setProjectManager( ProjectManager pm );
    
    /**
     * 
     * @param ann - an Annotation
     * @return the last version (the newest) of the annotation given as 
     * parameter or null if annotation's ID is null
     */
    public Annotation getLastVersion(Annotation ann) throws HibernateException;
}
