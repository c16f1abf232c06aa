/*
 * Static registry fanning session and inventory events out to listeners held in shared lists. Each
 * notify method locks its list for the whole loop, so listeners are called one at a time, in list
 * order, on the notifying thread.
 */
package app.billing;

import java.util.LinkedList;

public final class ListenerRegistry {
    private static LinkedList<ResultCallback> sessionListeners = new LinkedList<ResultCallback>();
    private static LinkedList<Object> pendingObjects = new LinkedList<Object>();
    private static LinkedList<InventoryListener> inventoryListeners = new LinkedList<InventoryListener>();
    
    static void notifySuccess() 
    {
       // The list stays locked while every listener runs. A listener that adds to or removes from
       // this list inside its own callback makes the for-each iterator throw
       // ConcurrentModificationException.
       synchronized(sessionListeners) 
       {
           for (ResultCallback listener : sessionListeners) 
           {
              listener.onSuccess();
           }
       }
   }

    static void notifyError(String message)
    {
        synchronized(sessionListeners) 
        {
           for (ResultCallback listener : sessionListeners) 
           {
              listener.onError(message);
           }
        }
    }
    
    static void notifyInventoryReady() 
    {
       synchronized(inventoryListeners) 
       {
          for(InventoryListener listener: inventoryListeners)
             listener.onInventoryReady();
       }
    }
    
    static void notifyInventoryUpdated() 
    {
       synchronized(inventoryListeners) 
       {
          for(InventoryListener listener: inventoryListeners)
             listener.onInventoryUpdated();
       }
    }
}
