/*
 * Enumerates the three lock states a LockListener is told about: None, Write and Read.
 */
package com.ez.keeper.client.lock;

public enum LockState
{
    None,
    Write,
    Read
}
