package com.ez.mainframe.gui.annotatedresults;

import com.ez.internal.analysis.config.inputs.EZObjectType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Decides which nodes of an annotated result tree can carry annotations and gives the analysis
 * input that stands for each of them; it keeps the inputs of the nodes registered last.
 */
public abstract class AnnotationPartStateManager {

	private final Map<AbstractResultElement, EZObjectType> inputs = new LinkedHashMap<AbstractResultElement, EZObjectType>();

	/**
	 * @return whether the node can carry annotations
	 */
	public abstract boolean considerElement(AbstractResultElement elem);

	protected abstract AnnotatedViewer getViewer();

	/**
	 * @return the input standing for the node, or null when it has none
	 */
	public abstract EZObjectType buildInputType(AbstractResultElement resultElem);

	/**
	 * Keeps the inputs of the nodes that can carry annotations.
	 */
	void register(List<? extends AbstractResultElement> elements) {
		for (AbstractResultElement elem : elements) {
			if (considerElement(elem)) {
				EZObjectType input = buildInputType(elem);
				if (input != null) {
					inputs.put(elem, input);
				}
			}
		}
	}

	public void dispose() {
		inputs.clear();
	}
}
