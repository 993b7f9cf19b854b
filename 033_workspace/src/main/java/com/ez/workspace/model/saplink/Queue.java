package com.ez.workspace.model.saplink;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class Queue.
 *
 * @param <E>
 *          the element type
 */
public class Queue<E> {

	public static final String COPYRIGHT = 
		    "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	

 
  
  /** The L. */
  private static Logger L = LoggerFactory.getLogger( Queue.class );

  /**
   * Items located in queue.
   */
  private List<E> items = Collections.synchronizedList( new LinkedList<E>() );

  /** The listeners. */
  @SuppressWarnings("rawtypes")
  private Set listeners = new HashSet();

  /**
   * Adds the given items to the queue.
   *
   * @param newItems
   *          the items to be added
   */
  public void setItems( Collection<E> newItems ) {
    // Appends without the duplicate check or the listener notification that enqueue performs.
    items.addAll( newItems );
  }

  /**
   * puts a node at the back of the queue
   *
   * @param element
   *          the node to be put on the queue
   * @param withNotify
   *          notifies listeners for new element in queue
   * @return true, if successful
   */
  public boolean enqueue( E element, boolean withNotify ) {
    // A duplicate by equals is refused with false. Listeners hear only about real adds, and only
    // when withNotify is set.
    boolean added;
    synchronized( items ) {
      added = !items.contains( element ) && items.add( element );
    }
    if( added ) {
      if( withNotify ) {
        notifyListeners();
      }
      L.trace( "{} added to queue and notify listeners={}", element, withNotify );
      return true;
    }
    return false;
  }

  /**
   * * Removes the head of the queue. *.
   *
   * @return the object removed
   * @throws EmptyQueueException
   *           if the queue is empty
   */
  public Object dequeue() {
    // An empty queue throws EmptyQueueException instead of returning null.
    synchronized( items ) {
      if( items.size() == 0 ) {
        throw new EmptyQueueException();
      }
      // The head is index 0 and enqueue appends at the end, which gives first-in first-out order.
      return items.remove( 0 );
    }
  }

  /**
   * *Returns (but does not remove) the head of the queue.
   *
   * @return the first object in the queue
   * @throws EmptyQueueException
   *           if the queue is empty
   */
  public Object front() {
    if( items.size() == 0 ) {
      throw new EmptyQueueException();
    }
    return items.get( 0 );
  }

  /**
   * * Gets the number of elements in the queue.
   *
   * @return number of elements in the queue
   */
  public int size() {
    return items.size();
  }

  /**
   * * Tells if the queue has no elements.
   *
   * @return true, if is empty
   */
  public boolean isEmpty() {
    if( size() == 0 ) {
      return true;
    }
    return false;
  }

  /**
   * Removes all elements from the queue.
   */
  public void clear() {
    items.clear();
  }

  /**
   * Add a listener to be notified about new elements in queue.
   *
   * @param pListener
   *          the listener to be added
   */
  public void addListener( QueueInsertObserver pListener ) {
    // Held in a HashSet, so adding the same observer twice registers it once, and the notification
    // order is unspecified.
    listeners.add( pListener );
  }

  /**
   * Removes a listener previously registered.
   *
   * @param pListener
   *          the listener to be removed
   */
  public void removeListener( QueueInsertObserver pListener ) {
    listeners.remove( pListener );
  }

  /**
   * Notify queue listeners.
   */
  public void notifyListeners() {
    for( Iterator iter = listeners.iterator(); iter.hasNext(); ) {
      QueueInsertObserver listener = (QueueInsertObserver)iter.next();
      listener.notifiedByAdd();
    }
  }

  /**
   * Gets the elements.
   *
   * @return the elements
   */
  public Collection getElements() {
    // Returns the live synchronized list, not a copy. Iterating it requires synchronizing on it,
    // and changes made through it alter the queue.
    return items;
  }

  /**
   * Removes the element.
   *
   * @param element
   * @return <tt>true</tt> if this list contained the element
   */
  public boolean removeElement( Object element ) {
    // Removes the first equal element and notifies no listener.
    return items.remove( element );
  }
}
