/*
 * Declares a callback that receives the new LockState when the state changes.
 */
package com.ez.keeper.client.lock;

public interface LockListener
{
    void stateChanged(final LockState state);
}
