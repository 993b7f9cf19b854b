package com.ez.workspace.state;

/**
 * Keeps the state marks of the elements that one part (a view or a graph) shows.
 */
public interface IPartStateManager {
}
