package com.ez.internal.graphmodel;

import com.ez.internal.id.EZEntityID;

import org.eclipse.jface.viewers.ISelection;

/**
 * A selection of one model entity, given by its id.
 */
public class EZSelection implements ISelection {

	private EZEntityID selectedEntity;

	public EZEntityID getSelectedEntity() {
		return selectedEntity;
	}

	public void setSelectedEntity(EZEntityID selectedEntity) {
		this.selectedEntity = selectedEntity;
	}

	@Override
	public boolean isEmpty() {
		return selectedEntity == null;
	}
}
