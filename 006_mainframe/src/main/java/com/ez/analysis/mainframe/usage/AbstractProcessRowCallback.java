package com.ez.analysis.mainframe.usage;

import com.ez.analysis.mainframe.db.ProcessRowCallbackInterface;
import com.ez.analysis.mainframe.usage.internal.Messages;
import com.ez.analysis.mainframe.usage.model.ResultElement;
import com.ez.analysis.mainframe.usage.ui.ResultsTreeProvider;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.mainframe.gui.annotatedresults.AbstractResultElement;

import java.util.List;
import java.util.Map;

/**
 * Builds a results tree from the rows of a recordset, one level of the tree per kind of element.
 */
public abstract class AbstractProcessRowCallback implements ProcessRowCallbackInterface {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	protected ResultElement root;

	protected List<ResultElementType> levelsOrder;

	protected Map<ResultElementType, String> elemTypeToElemNameColumnsMap;

	/**
	 * @param elemTypeToElemNameColumnsMap the column naming the elements of each kind
	 */
	public AbstractProcessRowCallback(ResultElement root, List<ResultElementType> levelsOrder,
			Map<ResultElementType, String> elemTypeToElemNameColumnsMap) {
		this.root = root;
		this.levelsOrder = levelsOrder;
		this.elemTypeToElemNameColumnsMap = elemTypeToElemNameColumnsMap;
	}

	/**
	 * Once the parent holds as many elements of the kind as the limit of the kind (kept on the
	 * root by the tree provider), adds to the parent, once, a node telling that the limit was
	 * reached.
	 */
	@SuppressWarnings("unchecked")
	protected void checkLimitReached(ResultElementType type, ResultElement root, ResultElement parent) {
		Map<ResultElementType, Integer> limits = (Map<ResultElementType, Integer>) root.getProperty(ResultsTreeProvider.LIMITS);
		Integer limit = limits == null ? null : limits.get(type);
		if (parent == null || limit == null || limit <= 0 || parent.getChild(ResultElementType.LIMIT_REACHED.name()) != null) {
			return;
		}
		int count = 0;
		for (AbstractResultElement child : parent.getChildren()) {
			if (type.equals(child.getType())) {
				count++;
			}
		}
		if (count >= limit) {
			parent.addChild(ResultElementType.LIMIT_REACHED.name(), new ResultElement(
					Messages.getString(AbstractProcessRowCallback.class, "limit.reached", type.getDisplayName(), limit), //$NON-NLS-1$
					ResultElementType.LIMIT_REACHED, parent));
		}
	}
}
