package com.ez.cobol.callgraph.nodes;

import com.ez.cobol.callgraph.internal.Messages;

/**
 * Node that holds the info on the CallGraphView's Paragraphs node.
 * 
 * 
 */
public class ParagraphNode {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private String paragraphName;
	private String ordinalNumber;
	public Object isExitParagraph;
	private String referencesNumber;
	public Object isProgramExit;
	public String paragraphFallThroughtType;
	private String statementsNumber;
	private String linesNumber;
	/**
	 * Default type label from the bundle. The nine-argument constructor and setParagraphTypeLbl
	 * replace it.
	 */
	private String paragraphType = Messages.getString(ParagraphNode.class, "node.type");

	/**
	 * Node that represents a paragraph.
	 * 
	 * @param paragraphName
	 * @param ordinalNumber
	 * @param isExitParagraph
	 * @param referencesNumber
	 * @param isProgramExit
	 * @param paragraphFallThroughtType
	 * @param statementsNumber
	 * @param linesNumber
	 * 
	 */
	public ParagraphNode(String paragraphName, String ordinalNumber, String isExitParagraph, String referencesNumber,
			String isProgramExit, String paragraphFallThroughtType, String statementsNumber, String linesNumber) {
		this.paragraphName = paragraphName;
		this.ordinalNumber = ordinalNumber;
		// The raw text is stored first. If it is not null it is replaced below, so after
		// construction the field holds null or a Boolean.
		this.isExitParagraph = isExitParagraph;

		if (this.isExitParagraph != null) {
			// Only -1 means yes: "-1" gives TRUE, while "0" or "5" give FALSE. Text that is not an
			// integer throws NumberFormatException.
			int isExitPara = Integer.parseInt(isExitParagraph);
			if (isExitPara != -1) {
				this.isExitParagraph = Boolean.FALSE;
			} else {
				this.isExitParagraph = Boolean.TRUE;
			}
		}
		this.referencesNumber = referencesNumber;
		this.isProgramExit = isProgramExit;
		if (this.isProgramExit != null) {
			// Same rule as for isExitParagraph: "-1" gives TRUE and any other integer gives FALSE.
			int isPrgExit = Integer.parseInt(isProgramExit);
			if (isPrgExit != -1) {
				this.isProgramExit = Boolean.FALSE;

			} else {
				this.isProgramExit = Boolean.TRUE;
			}
		}
		this.paragraphFallThroughtType = paragraphFallThroughtType;
		this.statementsNumber = statementsNumber;
		this.linesNumber = linesNumber;
	}

	/**
	 * Node that represents a paragraph.
	 * 
	 * @param paragraphName
	 * @param ordinalNumber
	 * @param isExitParagraph
	 * @param referencesNumber
	 * @param isProgramExit
	 * @param paragraphFallThroughtType
	 * @param statementsNumber
	 * @param linesNumber
	 * @param paragraphType
	 */
	public ParagraphNode(String paragraphName, String ordinalNumber, boolean isExitParagraph, String referencesNumber,
			boolean isProgramExit, String paragraphFallThroughtType, String statementsNumber, String linesNumber,
			String paragraphType) {
		this.paragraphName = paragraphName;
		this.ordinalNumber = ordinalNumber;
		// Here the flags arrive as booleans and are boxed, so they are never null.
		this.isExitParagraph = isExitParagraph;

		this.referencesNumber = referencesNumber;
		this.isProgramExit = isProgramExit;

		this.paragraphFallThroughtType = paragraphFallThroughtType;
		this.statementsNumber = statementsNumber;
		this.linesNumber = linesNumber;
		this.paragraphType = paragraphType;
	}

	public String getParagraphName() {
		return paragraphName;
	}

	public String getOrdinalNumber() {
		return ordinalNumber;
	}

	public Object getIsExitParagraph() {
		return isExitParagraph;
	}

	public String getReferencesNumber() {
		return referencesNumber;
	}

	public Object getIsProgramExit() {
		return isProgramExit;
	}

	/**
	 * 
	 * @return true if the paragraph fall through type is conditional, false - if
	 *         not
	 */
	public Boolean isConditonalFallThroughtType() {
		Boolean isConditional = Boolean.FALSE;
		// The fall-through text must be an integer. Null or other text throws
		// NumberFormatException.
		int type = Integer.parseInt(paragraphFallThroughtType);
		// a fall through type greater than 1 means conditional
		if (type > 0) {
			// Only values above 1 count: "2" gives TRUE, while "1", "0" and negatives give FALSE.
			if (type != 1) {
				isConditional = Boolean.TRUE;
			}
		}

		return isConditional;
	}

	public String getStatementsNumber() {
		return statementsNumber;
	}

	public String getLinesNumber() {
		return linesNumber;
	}

	/**
	 * Paragraph Section name.
	 * 
	 * @return the label for the paragraph section
	 */
	public String getParagraphLbl() {
		// paragraphType fills the first placeholder of the section label pattern.
		return Messages.getString(ParagraphNode.class, "paragraph.section.name.label", new String[] { paragraphType });
	}

	public void setParagraphTypeLbl(String paragraphType) {
		this.paragraphType = paragraphType;
	}
}
