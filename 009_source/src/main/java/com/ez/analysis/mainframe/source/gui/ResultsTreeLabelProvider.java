/*
 * Supplies the label text, tooltip and icon for each result element in a JFace tree. getText and
 * getStyledText return the element's display name. getToolTipText combines the element type's
 * display name with the element's own name and then doubles ampersands. getImage builds a cache
 * key from the type, the program type id or the variable copy flag, and looks it up in the shared
 * ImageRegistry; only on a miss does it call createImage and store the result. Each element-taking
 * method casts its argument to ResultElement, so the tree must hold only those.
 */
package com.ez.analysis.mainframe.source.gui;

import com.ez.analysis.mainframe.source.Activator;
import com.ez.analysis.mainframe.source.internal.Messages;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.mainframe.data.utils.Utils;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultsTreeLabelProvider extends ColumnLabelProvider
		implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {
	private static final Logger L = LoggerFactory.getLogger(ResultsTreeLabelProvider.class);
	
	/**
	 * Icon cache shared with the code that built this provider; an image stored under a key is
	 * reused for every later element that maps to the same key.
	 */
	protected ImageRegistry registry;

	public ResultsTreeLabelProvider(ImageRegistry registry) {
		this.registry = registry;
	}

	@Override
	public String getText(Object element) {
		// A non-ResultElement argument fails here with a ClassCastException.
		return ((ResultElement) element).getDisplayName();
	}

	@Override
	public String getToolTipText(Object element) {
		ResultElement re = (ResultElement) element;
		ResultElementType type = re.getType();

		String ret = null;
		String elemStr = re == null ? "" : re.getDisplayName();

		// Example with made-up names: a non-category type named "Program" and an element named
		// "PAYROLL" give "Program - PAYROLL"; a category type named "Tables" gives "Tables" plus a
		// space and the localized category text.
		if (type == null) {
			ret = "";
		} else {
			ret = type.getDisplayName();
			if (type.isCategory()) {
				// categories show the type name followed by the category text
				if (!ret.isEmpty()) {
					String categoryText = Messages.getString(ResultsTreeLabelProvider.class, "tooltip.category.text");
					ret += " " + categoryText;
				} else {
					L.warn("category type without displayName: {}", elemStr);
					ret = elemStr; // show at least the element string
				}
			} else {
				if (ret.isEmpty()) {
					ret = elemStr;
				} else {
					ret += " - " + elemStr;
				}
			}
		}
		
		// Reached when the type is null, or when both the type name and the element name are
		// empty.
		if (ret.isEmpty()) {
			ret = Messages.getString(ResultsTreeLabelProvider.class, "no.results.tooltip.text");
		}

		// Escaping is applied last, so the localized texts are escaped as well.
		return escapeText(ret);
	}

	/**
	 * Doubles each ampersand so that SWT shows a literal "&" instead of treating it as a mnemonic
	 * marker; for example, "A&B" becomes "A&&B". The contains check only skips the replace when
	 * there is nothing to change.
	 */
	protected static String escapeText(String text) {
		if (text.contains("&")) { //$NON-NLS-1$
			// replace single & with double &&
			text = text.replaceAll("&", "&&"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return text;
	}

	@Override
	public Image getImage(Object element) {
		ResultElement re = (ResultElement) element;
		ResultElementType type = re.getType();
		Image img = null;
		if (type != null) {
			// By default the cache key is the enum constant's name.
			String reTypeString = type.name();

			if (type.equals(ResultElementType.PROGRAM)) {
				// ProgramTypeID must be a non-null Integer, or the cast or the toString call
				// fails.
				Integer programTypeId = (Integer)re.getProperty("ProgramTypeID");
				// programs are cached by their program type
				reTypeString = Utils.getPrgType(programTypeId.toString());
			}
			
			// Category nodes are keyed by their own name, so each distinct category name gets its
			// own registry entry.
			if(type.equals(ResultElementType.PROGRAM_CATEGORY)) {
				reTypeString = re.getName();
			}

			// Variables are keyed by program type and copy flag; for example, ProgramTypeID 1 with
			// IsCopy 0 gives "VARIABLE_1_Program". IsCopy must be non-null because it is unboxed.
			if (reTypeString.equals(ResultElementType.VARIABLE.name())) {
				Integer isCopy = (Integer)re.getProperty("IsCopy");
				reTypeString = ResultElementType.VARIABLE.name()+"_"+re.getProperty("ProgramTypeID")+ (isCopy != 0 ? "_Include" : "_Program");
			}
			
			img = registry.get(reTypeString);
			// createImage returns null for types it does not handle, and null is never stored, so
			// those types rebuild nothing but are retried on each call.
			if (img == null) {
				// image was not created yet
				img = createImage(re);
				if (img != null) {
					registry.put(reTypeString, img);
				}
			}
		}

		return img;
	}

	// maps the result element type to its icon
	protected Image createImage(ResultElement element) {
		Image ret = null;

		switch (element.getType()) {
		case SQL_TABLE:
		case SQL_TABLE_CATEGORY:
		case DATACOM_CATEGORY:
		case DATACOM_TABLE:
			ret = Activator.getImageDescriptor("icons/SQLTable.png").createImage(); //$NON-NLS-1$
			break;
		case IDMS_SET:
			ret = Activator.getImageDescriptor("icons/idmsSet.png").createImage(); //$NON-NLS-1$
			break;
		case IDMS_RECORD:
			ret = Activator.getImageDescriptor("icons/idmsRecord.png").createImage(); //$NON-NLS-1$
			break;
		case IDMS_SET_CATEGORY:
			ret = Activator.getImageDescriptor("icons/idmsSet.png").createImage(); //$NON-NLS-1$
			break;
		case IDMS_RECORD_CATEGORY:
			ret = Activator.getImageDescriptor("icons/idmsRecord.png").createImage(); //$NON-NLS-1$
			break;
		case FILE:
			ret = Activator.getImageDescriptor("icons/dataset2_16x16.png").createImage(); //$NON-NLS-1$
			break;
		case PROGRAM:
		case PROGRAM_CATEGORY:
			// there are different icons for programs as per programTypeID
			ret = getImageByPrgTypeId(element);
			break;
		case VARIABLE:
			Integer isCopy = (Integer) element.getProperty("IsCopy");
			// A nonzero IsCopy picks the include icon, which matches the "_Include" suffix of the
			// cache key built in getImage.
			if (isCopy != 0) {
				ret = Activator.getImageDescriptor("icons/cobolVariableInInclude.png").createImage();  //$NON-NLS-1$
			} else {
				ret = Activator.getImageDescriptor("icons/cobolVariable.png").createImage();  //$NON-NLS-1$
			}
			break;
		case INCLUDE:
		case INCLUDE_CATEGORY:
			ret = Activator.getImageDescriptor("icons/include.png").createImage(); //$NON-NLS-1$
			break;
		case VARIABLE_CATEGORY:
			ret = Activator.getImageDescriptor("icons/cobolVariable.png").createImage();  //$NON-NLS-1$
			break;
		case VARIABLE_SECTION_TYPE:
			ret = Activator.getImageDescriptor("icons/variablesection.png").createImage();  //$NON-NLS-1$
			break;
		case LOGICAL_NAME:
			ret = Activator.getImageDescriptor("icons/logicalname_16x16.png").createImage(); //$NON-NLS-1$
			break;
		case IMSDB_TERMINAL:
			ret = Activator.getImageDescriptor("icons/imsdb_terminal.png").createImage(); //$NON-NLS-1$
			break;
		case IMSDB_DATABASE:
			ret = Activator.getImageDescriptor("icons/imsdb_database.png").createImage(); //$NON-NLS-1$
			break;
		case IMSDB_TERMINAL_CATEGORY:
			ret = Activator.getImageDescriptor("icons/imsdb_terminal_group.png").createImage(); //$NON-NLS-1$
			break;
		case IMSDB_DATABASE_CATEGORY:
			ret = Activator.getImageDescriptor("icons/imsdb_database_group.png").createImage(); //$NON-NLS-1$
			break;
		case MQ_MANAGER:
		case MQ_MANAGER_CATEGORY:
			ret = Activator.getImageDescriptor("icons/queue_manager.png").createImage(); //$NON-NLS-1$
			break;
		case MQ_QUEUE:
		case MQ_QUEUE_CATEGORY:
			ret = Activator.getImageDescriptor("icons/queue.png").createImage(); //$NON-NLS-1$
			break;
		case ADABAS_VIEW:
		case ADABAS_CATEGORY:
			ret = Activator.getImageDescriptor("icons/adabas_view.png").createImage(); //$NON-NLS-1$
			break;
		case ADABAS_DB:
			ret = Activator.getImageDescriptor("icons/adabasDB.png").createImage(); //$NON-NLS-1$
			break;
		case ADABAS_FILE:
			ret = Activator.getImageDescriptor("icons/adabas_table.png").createImage(); //$NON-NLS-1$
			break;
		case DAL:
		case DAL_CATEGORY:
			ret = Activator.getImageDescriptor("icons/dal_16X16.png").createImage(); //$NON-NLS-1$
			break;
		case DBI_TABLE:
		case DBI_CATEGORY:
			ret = Activator.getImageDescriptor("icons/dbi_16.png").createImage(); //$NON-NLS-1$
			break;
		case SQL_FIELD_TABLE:
			ret = Activator.getImageDescriptor("icons/SQLTableField.png").createImage(); //$NON-NLS-1$
			break;
		case FILE_CATEGORY:
			ret = Activator.getImageDescriptor("icons/datasets.png").createImage(); //$NON-NLS-1$
			break;
		case BMS_MAP_CATEGORY:
		case BMS_MAP:
			ret = Activator.getImageDescriptor("icons/bms.png").createImage(); //$NON-NLS-1$
			break;	
		case IMSDB_SEGMENT:
		case IMSDB_LOGICAL_SEGMENT:
			ret = Activator.getImageDescriptor("icons/RecordFormatMetaData161.gif").createImage(); //$NON-NLS-1$
			break;
		case IMSDB_FULL_FUNCTION:
		case IMSDB_FULL_FUNCTION_CATEGORY:
			ret = Activator.getImageDescriptor("icons/imsDB2.png").createImage(); //$NON-NLS-1$
			break;
		case IMSDB_FAST_PATH:
		case IMSDB_FAST_PATH_CATEGORY:
			ret = Activator.getImageDescriptor("icons/imsDB1.png").createImage(); //$NON-NLS-1$
			break;
		case IMSDB_FILE_ACCESS:
		case IMSDB_FILE_ACCESS_CATEGORY:
			ret = Activator.getImageDescriptor("icons/imsDB4.png").createImage(); //$NON-NLS-1$
			break;
		case IMSDB_LOGICAL:
			ret = Activator.getImageDescriptor("icons/imsDB3.png").createImage(); //$NON-NLS-1$
			break;
		case IMSDB_LOGICAL_CATEGORY:
			ret = Activator.getImageDescriptor("icons/imsDB3.png").createImage(); //$NON-NLS-1$
			break;
		case IMSDB_NOT_AVAILABLE:
		case IMSDB_NOT_AVAILABLE_CATEGORY:
			ret = Activator.getImageDescriptor("icons/imsDB5.png").createImage(); //$NON-NLS-1$
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * ProgramTypeID -1 and 1 both map to the COBOL icon, and any other id maps to the unknown
	 * icon. A null id fails when the switch unboxes it. Because getImage keys programs by
	 * Utils.getPrgType, ids that map to the same key string share whichever image was created
	 * first.
	 */
	protected Image getImageByPrgTypeId(ResultElement element) {
		Integer programTypeId = (Integer) element.getProperty("ProgramTypeID");
		Image ret;
		switch (programTypeId) {
		case -1:
			ret = Activator.getImageDescriptor("icons/cobol.png").createImage(); //$NON-NLS-1$
			break;
		case 1:
			ret = Activator.getImageDescriptor("icons/cobol.png").createImage(); //$NON-NLS-1$
			break;
		default:
			ret = Activator.getImageDescriptor("icons/unknown.png").createImage(); //$NON-NLS-1$
			break;
		}
		return ret;
	}

	@Override
	public StyledString getStyledText(Object element) {
		// Returns the same text as getText, with no style ranges and without the ampersand
		// escaping used for tooltips.
		return new StyledString(getText(element));
	}

}
