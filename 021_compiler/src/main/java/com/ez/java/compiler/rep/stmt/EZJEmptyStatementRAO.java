package com.ez.java.compiler.rep.stmt;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;

/**
 * <p>
 * Empty Statement Access Object
 * </p>
 * <p>
 * Responsible for storing in repository empty statements.
 * </p>
 */
public class EZJEmptyStatementRAO extends EZJStatementRAO
{
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Vendor\n5737-B16\n\ufffd\ufffd Copyright Acme Vendor Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Vendor Ltd.\n\n";
   

   /**
    * Constructor
    */
   public EZJEmptyStatementRAO(EZJRepository repo) 
   {
      super(repo);
   }


   /**
    * Saves the base statement row.
    * 
    * @param object EZJObject
    */
   @Override
   public void preSaveObject(EZJObject object) 
   {		
		// An empty statement has only the base statement row, so this write is all of its storage.
		statement = object;
		if (start())
		{
			if (repository.getStmtPool().hasBatch)
				saveStatementWithBatch();
			else
			{
				saveStatement();
				end();
			}
		}
   }


   @Override
   public void saveObject(EZJObject object) 
   {
		// do nothing: all stuff is saved in the statement save

   }


   @Override
   public void retrieveObject(EZJObject objec) 
   {
   }


   @Override
   public void retrieveObjectAsProxy(EZJObject object) 
   {
   }


   @Override
   public void updateObject(EZJObject object) 
   {

   }



   /**
    * There is no subtype row, so only removeObject deletes anything.
    */
   @Override
   public void preRemoveObject(EZJObject object) 
   {
   }


   /**
    * Removes the statement and marks it as no longer persistent.
    * 
    * @param object EZJObject
    */
   @Override
   public void removeObject(EZJObject object) 
   {
      statement = object;
      if (start())
      {
    	// Deletes the base statement row. The flags are then cleared without waiting for the
    	// delete to run.
    	removeStatement();
         statement.setPersistent(false);
         statement.setProxy(false);        
      }
   }

}
