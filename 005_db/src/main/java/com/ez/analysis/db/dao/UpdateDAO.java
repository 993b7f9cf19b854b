package com.ez.analysis.db.dao;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.sapUpdate.Update;
import com.ez.analysis.db.model.sapUpdate.UpdateComponent;

import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;

/**
 * getUpdateDates returns Update records, not Date values. Those records can be passed to
 * getDetails4Updates, or to getAllDetailsOfUpdates to obtain their UpdateComponent details. The
 * date-based lookups always filter by project as well. deleteAllUpdates clears every update of one
 * project.
 */
public interface UpdateDAO extends BaseDAO
{
    /**
     * Inserts a new Update into DB.
     * 
     * @param obj - the new update
     * @throws HibernateException
     */
    public void insertUpdateObj( Update obj ) throws HibernateException;

    /**
     * Deletes all updates related with the parameter project
     * 
     * @param proj
     * @throws HibernateException
     */
    public void deleteAllUpdates( Project proj ) throws HibernateException;

    /**
     * Retrieve details of an update object related with the parameter project and having the parameter date
     * 
     * @param updateDate - the date when a objects was updated
     * @param project - the project for which the updates are related
     * @return the object related with parameter details
     * @throws HibernateException
     */
    public List<Update> getAllUpdateByDate( Date updateDate, Project project )
            throws HibernateException;

    /**
     * Retrieve the update details of the parameter update objects
     * 
     * @param updateList - the parameter list
     * @return the details of the parameter updates
     * @throws HibernateException
     */
    public List<UpdateComponent> getAllDetailsOfUpdates( List<Update> updateList )
            throws HibernateException;

    /**
     * Retrieve the update dates for the parameter project
     * 
     * @param project - the project for which to retrieve the dates on which updates were done
     * @return list of dates
     * @throws HibernateException
     */
    public List<Update> getUpdateDates( Project project ) throws HibernateException;

    /**
     * Retrieve the update details for the parameter object
     * 
     * @param listUpdates - list of previously found update records
     * @return the result list
     * @throws HibernateException
     */
    public List<Update> getDetails4Updates( List<Update> listUpdates )
            throws HibernateException;

    /**
     * retrieve update objects in a certain date interval.
     * 
     * @param dateFrom - the starting date
     * @param dateTo - the ending date
     * @param project - the project for which the updates are related
     * @return a result list
     * @throws HibernateException
     */
    public List<Update> getAllUpdateBetweenDates( Date dateFrom, Date dateTo,
            Project project ) throws HibernateException;

}
