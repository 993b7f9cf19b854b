package com.ibm.carma.request;

import com.ibm.carma.UnsupportedCARMAOperationException;
import com.ibm.carma.model.CARMA;
import com.ibm.carma.model.CARMAContainer;
import com.ibm.carma.model.CARMAMember;
import com.ibm.carma.model.CARMAMemberVersion;
import com.ibm.carma.model.CARMAResource;
import com.ibm.carma.model.Filterable;
import com.ibm.carma.model.RepositoryInstance;
import com.ibm.carma.model.RepositoryManager;
import com.ibm.carma.request.job.CARMAExtractMemberJob;
import com.ibm.carma.request.job.CARMAGetVersionHistoryJob;
import com.ibm.carma.request.job.CARMAOpenMemberJob;
import com.ibm.carma.request.model.CARMARepositoryConnection;
import com.ibm.carma.request.model.CARMARepositoryInstance;
import com.ibm.carma.request.model.CARMARepositoryManager;
import com.ibm.carma.request.model.CARMARepositoryResource;
import com.ibm.carma.transport.NotConnectedException;
import com.ibm.carma.transport.NotSynchronizedException;
import com.ibm.carma.ui.CarmaRegistry;
import com.ibm.carma.ui.CarmaUIPlugin;
import com.ibm.carma.ui.action.custom.CustomActionUtil;
import com.ibm.carma.ui.job.RefreshJob;
import com.ibm.carma.ui.view.CarmaViewUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;

/**
 * A utility class that provides helper methods within CARMA.
 *
 */
public class CARMARequestUtil {
	
	/** ENVIRONMENT */
	public static final String KEY_ENV = "ENV";
	/** SYSTEM */
	public static final String KEY_SYS = "SYS";
	/** STAGE */
	public static final String KEY_STGID = "STGID";
	/** SUBSYSTEM */
	public static final String KEY_SUBSYS = "SUBSYS";
	/** ELEMENT */
	public static final String KEY_ELEM = "ELEM";
	/** TYPE */
	public static final String KEY_TYPE = "TYPE";
	/** VERSION */
	public static final String KEY_VERSION = "VERSION";
	/** LEVEL */
	public static final String KEY_LEVEL = "LEVEL";
	/** VALID KEYS. */
	public static final String[] KEYS = new String[] { KEY_ENV, KEY_SYS, KEY_STGID, KEY_SUBSYS, KEY_ELEM, KEY_TYPE, KEY_VERSION, KEY_LEVEL};
	
	/** LENGTH OF ENVIRONMENT FIELD. */
	public static final int LENGTH_ENV = 8;
	/** LENGTH OF SYSTEM FIELD. */
	public static final int LENGTH_SYS = 8;
	/** LENGTH OF STAGE FIELD. */
	public static final int LENGTH_STGNAME = 8;
	/** LENGTH OF STAGE ID. */
	public static final int LENGTH_STGID = 1;
	/** LENGTH OF SUBSYSTEM FIELD. */
	public static final int LENGTH_SUBSYS = 8;
	/** LENGTH OF ELEMENT FIELD. */
	public static final int LENGTH_ELEM = 10;
	/** LENGTH OF TYPE FIELD. */
	public static final int LENGTH_TYPE = 8;
	/** LENGTH OF VERSION FIELD. */
	public static final int LENGTH_VERSION = 2;
	/** LENGTH OF LEVEL FIELD. */
	public static final int LENGTH_LEVEL = 2;
	/** PATTERN FOR PAIR DELIMITER. */
	public static final String PAIR_DELIMITER = ",";
	/** PATTERN FOR KEY VALUE DELIMITER. */
	public static final String KEYVAL_DELIMITER = ":";
	
	/** RETURN CODE RETURN VALUE ID. */
	public static final String ENDEVOR_RETURN_CODE_RETURNVALUE_ID = "000";
	/** REASON CODE RETURN VALUE ID. */
	public static final String ENDEVOR_REASON_CODE_RETURNVALUE_ID = "001";
	/** ERROR MESSAGE RETURN VALUE ID. */
	public static final String ENDEVOR_ERROR_MESSAGE_RETURNVALUE_ID = "002";
	/** RETURN CODE RETURN VALUE ID. */
	public static final String RETURN_CODE_RETURNVALUE_ID = "003";
	/** REASON CODE RETURN VALUE ID. */
	public static final String REASON_CODE_RETURNVALUE_ID = "004";
	
	
	/** Default ticks per task. */
	public static final int DEFAULT_TICKS_PER_TASK = 1000;
	
	/** Cache of remote codepages and their corresponding type identifying characters. */
	private static HashMap<String, Character> typeChars = new HashMap<String, Character>();
	
	/**
	 * Returns a list of CARMA connections present in the registry.
	 * 
	 * @return A list of CARMA connections.
	 */
	public static List<CARMARepositoryConnection> getCarmaConnections() {
		// A new wrapper is created for each registry entry on every call, so callers never share
		// instances between calls.
		List<CARMARepositoryConnection> connectionsList = new ArrayList<CARMARepositoryConnection>();
		
		CarmaRegistry registry = CarmaRegistry.getRegistry();
		
		CARMA[] carmas = registry.getCarmas();
		for(CARMA carma : carmas) {	
			CARMARepositoryConnection carmaConnection = new CARMARepositoryConnection(carma);
			connectionsList.add(carmaConnection);
		}
		
		return connectionsList;
	}
	
	/**
	 * Returns the CARMA connection by identifier.
	 * 
	 * @param connectionName The identifier of the connection.
	 * 
	 * @return The CARMA connection.
	 */
	public static CARMARepositoryConnection getCARMAConnection(String connectionName) {
		// Returns the first connection whose identifier equals connectionName, or null if none
		// does. A null name throws.
		CARMARepositoryConnection carmaConnection = null;
		List<CARMARepositoryConnection> carmas = getCarmaConnections();
		
		// loop through the list of CARMA connections
		Iterator<CARMARepositoryConnection> connectionIterator = carmas.iterator();
		while ((carmaConnection == null) & (connectionIterator.hasNext())) {
			CARMARepositoryConnection carma = connectionIterator.next();
			
			// compare the identifiers
			if (connectionName.equals(carma.getIdentifier())) {
				carmaConnection = carma;
			}
		}
		
		return carmaConnection;
		
	}
	
	/**
	 * Returns flag indicating whether a connection has an endevor repository manager.
	 * 
	 * @param carmaConnection A CARMA connection.
	 * 
	 * @return True if the connection has a Endevor SCM Ram.
	 */
	public static boolean hasEndevorSCMRam(CARMARepositoryConnection carmaConnection) {
		// A null connection, a null list and an empty list all give false. The literal is the
		// repository manager id that createCARMAMemberInstance also uses to find Endevor RAMs.
		boolean hasEndevor = false;
		
		if (carmaConnection != null) {
			// get the Endevor SCM Rams
			List<CARMARepositoryManager> repositoryManagers = carmaConnection.getRepositoryManagers("COM.IBM.CARMA.ENDEVORRAM");
			
			if (repositoryManagers != null) {
				// there is an Endevor SCM Ram if the list is not empty
				if (!repositoryManagers.isEmpty()) {
					hasEndevor = true;
				}
			}
		}
		
		return hasEndevor;
	}
	
	/**
	 * Returns the ENVIRONMENT portion of the member id from the repository resource.
	 * 
	 * @param resource A carma repository resource representing a Endevor member.
	 * 
	 * @return The ENVIRONMENT portion of the member id.
	 */
	public static String getEnvironment(CARMARepositoryResource resource) {
		String value = null;
		
		if (resource != null) {
			// A null resource gives null, and this parser also tolerates a null member id.
			value = CARMARequestUtil.getEnvironment(resource.getMemberId());
		}
		
		return value;
	}
	
	/**
	 * Returns the SYSTEM portion of the member id from the repository resource.
	 * 
	 * @param resource A carma repository resource representing a Endevor member.
	 * 
	 * @return The SYSTEM portion of the member id.
	 */
	public static String getSystem(CARMARepositoryResource resource) {
		String value = null;
		
		if (resource != null) {
			// A null resource gives null, but a resource with a null member id throws in the
			// parser.
			value = CARMARequestUtil.getSystem(resource.getMemberId());
		}
		
		return value;
	}
	
	/**
	 * Returns the SUBSYS portion of the member id from the repository resource.
	 * 
	 * @param resource A carma repository resource representing a Endevor member.
	 * 
	 * @return The SUBSYS portion of the member id.
	 */
	public static String getSubSystem(CARMARepositoryResource resource) {
		String value = null;
		
		if (resource != null) {
			value = CARMARequestUtil.getSubSystem(resource.getMemberId());
		}
		
		return value;
	}
	
	/**
	 * Checks the member id to see if it is a Endevor type.
	 * 
	 * @param resource A carma repository resource.
	 * 
	 * @return True if the member id represents a Endevor type.
	 */
	public static boolean isType(CARMARepositoryResource resource) {
		boolean isTypeMemberId = false;
		
		if (resource != null) {
			// The type character comes from the codepage of the resource's connection, so the same
			// id can test differently on connections with different codepages.
			isTypeMemberId = CARMARequestUtil.isType(resource.getMemberId(), CARMARequestUtil.getTypeIdentifyingChar(resource.getCarmaConnection()));
		}
		
		return isTypeMemberId;
	}
	
	/**
	 * Returns the TYPE portion of the member id from the repository resource.
	 * 
	 * @param resource A carma repository resource representing a Endevor member.
	 * 
	 * @return The TYPE portion of the member id.
	 */
	public static String getType(CARMARepositoryResource resource) {
		String value = null;
		
		if (resource != null) {
			value = CARMARequestUtil.getType(resource.getMemberId(), CARMARequestUtil.getTypeIdentifyingChar(resource.getCarmaConnection()));
		}
		
		return value;
	}
	
	/**
	 * Returns the STAGE name portion of the member id from the repository resource.
	 * 
	 * @param resource A carma repository resource representing a Endevor member.
	 * 
	 * @return The STAGE portion of the member id.
	 */
	public static String getStageName(CARMARepositoryResource resource) {
		String value = null;
		
		if (resource != null) {
			value = CARMARequestUtil.getStageName(resource.getMemberId());
		}
		
		return value;
	}
	
	/**
	 * Returns the STAGE id portion of the member id from the repository resource.
	 * 
	 * @param resource A carma repository resource representing a Endevor member.
	 * 
	 * @return The STAGE id portion of the member id.
	 */
	public static String getStageId(CARMARepositoryResource resource) {
		String value = null;
		
		if (resource != null) {
			value = CARMARequestUtil.getStageId(resource.getMemberId());
		}
		
		return value;
	}
	
	/**
	 * Returns the ELEMENT portion of the carma member id from the repository resource.
	 * 
	 * @param resource A carma repository resource representing a Endevor member.
	 * 
	 * @return The ELEMENT portion of the carma member id.
	 */
	public static String getElementName(CARMARepositoryResource resource) {
		String value = null;
		
		if (resource != null) {
			value = CARMARequestUtil.getElementName(resource.getMemberId());
		}
		
		return value;
	}
	
	/**
	 * Returns the ENVIRONMENT portion of the member id from the resource.
	 * 
	 * @param resource A carma resource representing a Endevor member.
	 * 
	 * @return The ENVIRONMENT portion of the member id.
	 */
	public static String getEnvironment(CARMAResource resource) {
		String value = null;
		
		if (resource != null) {
			value = CARMARequestUtil.getEnvironment(resource.getMemberId());
		}
		
		return value;
	}
	
	/**
	 * Returns the SYSTEM portion of the member id from the resource.
	 * 
	 * @param resource A carma resource representing a Endevor member.
	 * 
	 * @return The SYSTEM portion of the member id.
	 */
	public static String getSystem(CARMAResource resource) {
		String value = null;
		
		if (resource != null) {
			value = CARMARequestUtil.getSystem(resource.getMemberId());
		}
		
		return value;
	}
	
	/**
	 * Returns the SUBSYS portion of the member id from the resource.
	 * 
	 * @param resource A carma resource representing a Endevor member.
	 * 
	 * @return The SUBSYS portion of the member id.
	 */
	public static String getSubSystem(CARMAResource resource) {
		String value = null;
		
		if (resource != null) {
			value = CARMARequestUtil.getSubSystem(resource.getMemberId());
		}
		
		return value;
	}
	
	/**
	 * Checks the member id to see if it is a Endevor type.
	 * 
	 * @param resource A carma resource.
	 * 
	 * @return True if the member id represents a Endevor type.
	 */
	public static boolean isType(CARMAResource resource) {
		boolean isTypeContainer = false;
		
		if (resource != null) {
			// The type character here comes from the codepage of the resource's own CARMA.
			isTypeContainer = CARMARequestUtil.isType(resource.getMemberId(), CARMARequestUtil.getTypeIdentifyingChar(resource.getCARMA()));
		}
		
		return isTypeContainer;
	}
	
	/**
	 * Returns the TYPE portion of the member id from the resource.
	 * 
	 * @param resource A carma resource representing a Endevor member.
	 * 
	 * @return The TYPE portion of the member id.
	 */
	public static String getType(CARMAResource resource) {
		String value = null;
		
		if (resource != null) {
			value = CARMARequestUtil.getType(resource.getMemberId(), CARMARequestUtil.getTypeIdentifyingChar(resource.getCARMA()));
		}
		
		return value;
	}
	
	/**
	 * Returns the STAGE name portion of the member id from the resource.
	 * 
	 * @param resource A carma resource representing a Endevor member.
	 * 
	 * @return The STAGE portion of the member id.
	 */
	public static String getStageName(CARMAResource resource) {
		String value = null;
		
		if (resource != null) {
			value = CARMARequestUtil.getStageName(resource.getMemberId());
		}
		
		return value;
	}
	
	/**
	 * Returns the STAGE id portion of the member id from the resource.
	 * 
	 * @param resource A carma resource representing a Endevor member.
	 * 
	 * @return The STAGE id portion of the member id.
	 */
	public static String getStageId(CARMAResource resource) {
		String value = null;
		
		if (resource != null) {
			value = CARMARequestUtil.getStageId(resource.getMemberId());
		}
		
		return value;
	}
	
	/**
	 * Returns the ELEMENT portion of the carma member id from the resource.
	 * 
	 * @param resource A carma resource representing a Endevor member.
	 * 
	 * @return The ELEMENT portion of the carma member id.
	 */
	public static String getElementName(CARMAResource resource) {
		String value = null;
		
		if (resource != null) {
			value = CARMARequestUtil.getElementName(resource.getMemberId());
		}
		
		return value;
	}
	
	/**
	 * Returns the ENVIRONMENT portion of the carma member id.
	 * 
	 * @param memberId carma member id for member.
	 * 
	 * @return The ENVIRONMENT portion of the carma member id.
	 */
	public static String getEnvironment(String memberId) {
		// Only this string parser accepts null; the others dereference memberId and throw on null.
		// An empty id gives null, and an id shorter than 8 returns what is there, trimmed.
		String value = null;
		
		if (memberId != null) {
			// check for blank memberId
			if (memberId.length() > 0) {
				// ENVIRONMENT passed as 8 bytes starting at offset 0
				value = memberId.substring(0, (memberId.length() >= (LENGTH_ENV)) ? (LENGTH_ENV) : memberId.length());
			}
		}
		
		return (value == null) ? null : value.trim();
	}
	
	/**
	 * Returns the SYSTEM portion of the carma member id.
	 * 
	 * @param memberId carma member id for member.
	 * 
	 * @return The SYSTEM portion of the carma member id.
	 */
	public static String getSystem(String memberId) {
		String value = null;
		
		// The length test is strict, so an id of exactly 9 characters yields null rather than an
		// empty string.
		if (memberId.length() > 9) {
			// SYSTEM passed as 8 bytes starting at offset 9
			value = memberId.substring(9, (memberId.length() >= (9 + LENGTH_SYS)) ? (9 + LENGTH_SYS) : memberId.length());
		}
		
		return (value == null) ? null : value.trim();
	}
	
	/**
	 * Returns the SUBSYS portion of the carma member id.
	 * 
	 * @param memberId carma member id for member.
	 * 
	 * @return The SUBSYS portion of the carma member id.
	 */
	public static String getSubSystem(String memberId) {
		// Returns null for repository instance ids, whose indicator at offset 8 is blank, and for
		// ids of 26 characters or fewer.
		String value = null;
		
		// check for type memberId
		if ((memberId.length() > 26) && (memberId.charAt(8) != ' ')) {
			// SUBSYS passed as 8 bytes starting at offset 26
			value = memberId.substring(26, (memberId.length() >= (26 + LENGTH_SUBSYS)) ? (26 + LENGTH_SUBSYS) : memberId.length());
		}
		
		return (value == null) ? null : value.trim();
	}
	
	/**
	 * Checks the carma member id to see if it is a Endevor type.
	 * 
	 * @param memberId carma member id for member.
	 * @param typeIdentifier The character that identifies Endevor types.
	 * 
	 * @return True if the member id represents a Endevor type.
	 */
	public static boolean isType(String memberId, char typeIdentifier) {
		// True only when the id runs past offset 52 and offset 8 holds the type identifying
		// character. Element ids, which carry '_' there, give false.
		boolean isTypeMemberId = false;
		
		if (memberId.length() > 52) {
			// check for the typeIdentifier at offset 8
			if (memberId.charAt(8) == typeIdentifier) {
				isTypeMemberId = true;
			}
		}
		
		return isTypeMemberId;
	}
	
	/**
	 * Returns the TYPE portion of the carma member id.
	 * 
	 * @param memberId carma member id for member.
	 * @param typeIdentifier The character that identifies Endevor types.
	 * 
	 * @return The TYPE portion of the carma member id.
	 */
	public static String getType(String memberId, char typeIdentifier) {
		// Accepts both element ids ('_') and type ids (the type identifying character), because
		// the type sits at 52-59 in both layouts.
		String value = null;
		
		// determine whether the element or type values are set
		if ((memberId.length() > 52)
				&& ((memberId.charAt(8) == '_') || (memberId.charAt(8) == typeIdentifier))) {
			// TYPE passed as '8' bytes starting at offset 52
			value = memberId.substring(52, (memberId.length() >= (52 + LENGTH_TYPE)) ? (52 + LENGTH_TYPE) : memberId.length());
		}
		
		return (value == null) ? null : value.trim();
	}
	
	/**
	 * Returns the STAGE portion of the carma member id.
	 * 
	 * @param memberId carma member id for member.
	 * 
	 * @return The STAGE portion of the carma member id.
	 */
	public static String getStageName(String memberId) {
		String value = null;
		
		// STAGE name passed as 8 bytes starting at offset 17
		if (memberId.length() > 17) {
			value = memberId.substring(17, (memberId.length() >= (17 + LENGTH_STGNAME)) ? (17 + LENGTH_STGNAME) : memberId.length());
		}
		
		return (value == null) ? null : value.trim();
	}
	
	/**
	 * Returns the STAGE ID portion of the carma member id.
	 * 
	 * @param memberId carma member id for member.
	 * 
	 * @return The STAGE ID portion of the carma member id.
	 */
	public static String getStageId(String memberId) {
		// Not trimmed, unlike the other fields, so a blank stage id comes back as a single space
		// and comparisons must expect that. An id of 25 characters or fewer gives null.
		String value = null;
		
		// STAGE id passed as 1 byte at offset 25
		if (memberId.length() > 25) {
			value = memberId.substring(25, 25 + LENGTH_STGID);
		}
		
		return value;
	}
	
	/**
	 * Returns the ELEMENT portion of the carma member id.
	 * 
	 * @param memberId carma member id for member.
	 * 
	 * @return The ELEMENT portion of the carma member id.
	 */
	public static String getElementName(String memberId) {
		// Only element ids, with '_' at offset 8, yield an element name. Type ids hold "*" in this
		// column and return null.
		String value = null;
		
		// determine whether the element or type values are set
		if ((memberId.length() > 34) && (memberId.charAt(8) == '_')) {
			// ELEMENT passed as 10 bytes starting at offset 34
			value = memberId.substring(34, (memberId.length() >= (34 + LENGTH_ELEM)) ? (34 + LENGTH_ELEM) : memberId.length());
		}
		
		return (value == null) ? null : value.trim();
	}
	
	/**
	 * Returns the VERSION portion of the carma member id.
	 * 
	 * @param memberId A carma member id for member.
	 * 
	 * @return The VERSION portion of the carma member id.
	 */
	public static String getElementVersion(String memberId) {
		String value = null;
		
		// Requires '_' at offset 8 and a column past offset 71, which only the nine-field
		// getMemberID produces.
		if ((memberId.length() > 71) && (memberId.charAt(8) == '_')) {
			if (memberId.length() > 71) {
				// VERSION passed as 2 bytes starting at offset 71
				value = memberId.substring(71, (memberId.length() >= (71 + LENGTH_VERSION)) ? (71 + LENGTH_VERSION) : memberId.length());
			}
		}
		
		return (value == null) ? null : value.trim();
	}
	
	/**
	 * Returns the LEVEL portion of the carma member id.
	 * 
	 * @param memberId A carma member id for member.
	 * 
	 * @return The LEVEL portion of the carma member id.
	 */
	public static String getElementLevel(String memberId) {
		String value = null;
		
		// Requires '_' at offset 8 and a column past offset 73. An empty level trimmed off by
		// getMemberID gives null.
		if ((memberId.length() > 73) && (memberId.charAt(8) == '_')) {
			if (memberId.length() > 73) {
				// LEVEL passed as 2 bytes starting at offset 73
				value = memberId.substring(73, (memberId.length() >= (73 + LENGTH_LEVEL)) ? (73 + LENGTH_LEVEL) : memberId.length());
			}
		}
		
		return (value == null) ? null : value.trim();
	}
	
	/**
	 * Returns the character used to identify Endevor types within carma.
	 * 
	 * @param carma The CARMA connection.
	 * 
	 * @return The character that carma uses to identify Endevor types.
	 */
	public static char getTypeIdentifyingChar(CARMA carma) {
		// The decoded character is cached per remote codepage, so the charset lookup runs once per
		// codepage. '#' is returned when decoding fails or yields more than one character. That
		// outcome is not cached, so the lookup is retried on the next call. '0' is returned only
		// when the cache map is null.
		char retChar = '0';
		
		if (typeChars != null) {
			String remoteCodepage = carma.getRemoteCodepage();
			Character retVal = typeChars.get(remoteCodepage);
			
			if (retVal == null) {
				retChar = '#';
				
				String converted = null;
				
				// decode byte 123 using the remote codepage
				try {
					byte[] input = new byte[1];
					input[0] = (byte)123;
					// The Java charset name is tried first as "IBM" plus the codepage, so "037"
					// becomes "IBM037". If the runtime has no such charset, the codepage string is
					// tried as given.
					converted = new String(input,"IBM"+remoteCodepage);
				} catch (UnsupportedEncodingException e1) {
					try {
						byte[] input = new byte[1];
						input[0] = (byte)123;
						converted = new String(input, remoteCodepage);
					} catch (UnsupportedEncodingException e2) {
						// could not decode character, ignore exception and use default place holder.
					}
				}
				
				// Only a single decoded char is accepted and cached; anything else leaves the '#'
				// placeholder.
				if ((converted != null) && (converted.length() == 1)) {
					typeChars.put(remoteCodepage, converted.charAt(0));
					
					retChar = converted.charAt(0);
				}
			} else {
				retChar = retVal;
			}
		}
			
		return retChar;
	}
	
	/**
	 * Returns the character used to identify Endevor types within carma.
	 * 
	 * @param carmaConnection The CARMA connection.
	 * 
	 * @return The character that carma uses to identify Endevor types.
	 */
	public static char getTypeIdentifyingChar(CARMARepositoryConnection carmaConnection) {
		// Same lookup as the CARMA overload, keyed by this connection's remote codepage and
		// sharing the same cache. Once a codepage is cached, both overloads return the same
		// character for it.
		char retChar = '0';
		
		if (typeChars != null) {
			String remoteCodepage = carmaConnection.getRemoteCodepage();
			Character retVal = typeChars.get(remoteCodepage);
			
			if (retVal == null) {
				retChar = '#';
				
				String converted = null;
				
				// decode byte 123 using the remote codepage
				try {
					byte[] input = new byte[1];
					input[0] = (byte)123;
					converted = new String(input,"IBM"+remoteCodepage);
				} catch (UnsupportedEncodingException e1) {
					try {
						byte[] input = new byte[1];
						input[0] = (byte)123;
						converted = new String(input, remoteCodepage);
					} catch (UnsupportedEncodingException e2) {
						// could not decode character, ignore exception and use default place holder.
					}
				}
				
				if ((converted != null) && (converted.length() == 1)) {
					typeChars.put(remoteCodepage, converted.charAt(0));
					
					retChar = converted.charAt(0);
				}
			} else {
				retChar = retVal;
			}
		}
			
		return retChar;
	}
	
	/**
	 * Creates an carma member id given the ENVIRONMENT, SYSTEM, SUBSYSTEM,
	 * STAGE name, STAGE id, TYPE and ELEMENT
	 * 
	 * @param environmentName The name of the Endevor ENVIRONMENT
	 * @param systemName The name of the Endevor SYSTEM
	 * @param subSystemName The name of the Endevor SUBSYSTEM.
	 * @param stageName The name of the Endevor STAGE.
	 * @param stageId The id of the ENDEVOR STAGE.
	 * @param typeName The name of the Endevor TYPE.
	 * @param elementName the name of the Endevor ELEMENT
	 * 
	 * @return The carma member id.

	 */
	public static String getMemberID(String environmentName, String systemName, String subSystemName, String stageName, String stageId, String typeName, String elementName) {
		// The member id is a fixed-column record. Environment is 0-7, the indicator is 8, system
		// 9-16, stage name 17-24, stage id 25, subsystem 26-33, element 34-43, an 8-column blank
		// 44-51 and type 52-59. The parsers read these exact offsets, so widths and order here
		// must stay in step with them.
		StringBuffer buf = new StringBuffer();
		
		// Endevor 8 character name
		appendField(buf, environmentName, CARMARequestUtil.LENGTH_ENV);
		
		// private indicator
		appendField(buf, "_", CARMARequestUtil.LENGTH_STGID);
		
		// Endevor 8 character name
		appendField(buf, systemName, CARMARequestUtil.LENGTH_SYS);
		
		// Endevor 8 character name
		appendField(buf, stageName, CARMARequestUtil.LENGTH_STGNAME);

		// Endevor stage id
		appendField(buf, stageId, CARMARequestUtil.LENGTH_STGID);
		
		// Endevor 8 character name
		appendField(buf, subSystemName, CARMARequestUtil.LENGTH_SUBSYS);
		
		// Endevor 10 character name
		appendField(buf, elementName, CARMARequestUtil.LENGTH_ELEM);
		
		// 8 character blank field
		appendField(buf, "", 8);
		
		// Endevor 8 character name
		appendField(buf, typeName, CARMARequestUtil.LENGTH_TYPE);
		
		// Trailing blanks are trimmed, so an id with an empty type ends before offset 52, and
		// isType and getType then treat it as too short. For environment "DEV", system "SYS1",
		// stage "ST1", stage id "1", subsystem "SUB", element "PROG" and type "COB", the type
		// starts at 52 and the result is 55 characters.
		return buf.toString().trim();
	}
	
	/**
	 * Creates an carma member id given the ENVIRONMENT, SYSTEM, SUBSYSTEM,
	 * STAGE name, STAGE id, TYPE, ELEMENT, VERSION and LEVEL
	 * 
	 * @param environmentName The name of the Endevor ENVIRONMENT
	 * @param systemName The name of the Endevor SYSTEM
	 * @param subSystemName The name of the Endevor SUBSYSTEM.
	 * @param stageName The name of the Endevor STAGE.
	 * @param stageId The id of the ENDEVOR STAGE.
	 * @param typeName The name of the Endevor TYPE.
	 * @param elementName the name of the Endevor ELEMENT
	 * @param elementVersion The version of the element.
	 * @param elementLevel The level of the element.
	 * 
	 * @return The carma member id.

	 */
	public static String getMemberID(String environmentName, String systemName, String subSystemName, String stageName, String stageId, String typeName, String elementName, String elementVersion, String elementLevel) {
		// Same layout as the seven-field form, extended with a 10-column blank at 60-69, a
		// 1-column blank at 70, version at 71-72 and level at 73-74. getElementVersion and
		// getElementLevel read those last two.
		StringBuffer buf = new StringBuffer();
		
		// Endevor 8 character name
		appendField(buf, environmentName, CARMARequestUtil.LENGTH_ENV);
		
		// private indicator
		appendField(buf, "_", CARMARequestUtil.LENGTH_STGID);
		
		// Endevor 8 character name
		appendField(buf, systemName, CARMARequestUtil.LENGTH_SYS);
		
		// Endevor 8 character name
		appendField(buf, stageName, CARMARequestUtil.LENGTH_STGNAME);

		// Endevor stage id
		appendField(buf, stageId, CARMARequestUtil.LENGTH_STGID);
		
		// Endevor 8 character name
		appendField(buf, subSystemName, CARMARequestUtil.LENGTH_SUBSYS);
		
		// Endevor 10 character name
		appendField(buf, elementName, CARMARequestUtil.LENGTH_ELEM);
		
		// 8 character blank field
		appendField(buf, "", 8);
		
		// Type
		appendField(buf, typeName, CARMARequestUtil.LENGTH_TYPE);
		
		// Found
		appendField(buf, "", 10);
		
		// Private
		appendField(buf, "", 1);
		
		// Version
		appendField(buf, elementVersion, CARMARequestUtil.LENGTH_VERSION);
		
		// Level
		appendField(buf, elementLevel, CARMARequestUtil.LENGTH_LEVEL);
		
		// With version "01" and level "02" the record is 75 characters. An empty level trims it
		// back to 73.
		return buf.toString().trim();
	}
	
	/**
	 * Creates an carma member id given the ENVIRONMENT, SYSTEM, SUBSYSTEM,
	 * STAGE name, STAGE id, and TYPE.
	 * 
	 * @param carmaConnection The carma connection that is used to get the type identifier.
	 * @param environmentName The name of the Endevor ENVIRONMENT
	 * @param systemName The name of the Endevor SYSTEM
	 * @param subSystemName The name of the Endevor SUBSYSTEM.
	 * @param stageName The name of the Endevor STAGE.
	 * @param stageId The id of the ENDEVOR STAGE.
	 * @param typeName The name of the Endevor TYPE.
	 * 
	 * @return The carma member id.

	 */
	public static String getTypeMemberID(CARMARepositoryConnection carmaConnection, String environmentName, String systemName, String subSystemName, String stageName, String stageId, String typeName) {
		
		// The indicator column holds the type identifying character instead of '_', and the
		// element column holds the wildcard "*". So getElementName returns null for this id, while
		// getType and isType accept it.
		StringBuffer buf = new StringBuffer();
		
		// Endevor 8 character name
		appendField(buf, environmentName, CARMARequestUtil.LENGTH_ENV);
		
		// type indicator
		buf.append(CARMARequestUtil.getTypeIdentifyingChar(carmaConnection));
		
		// Endevor 8 character name
		appendField(buf, systemName, CARMARequestUtil.LENGTH_SYS);
		
		// Endevor 8 character name
		appendField(buf, stageName, CARMARequestUtil.LENGTH_STGNAME);

		// Endevor stage id
		appendField(buf, stageId, CARMARequestUtil.LENGTH_STGID);
		
		// Endevor 8 character name
		appendField(buf, subSystemName, CARMARequestUtil.LENGTH_SUBSYS);
		
		// Endevor 10 character name
		appendField(buf, "*", CARMARequestUtil.LENGTH_ELEM);
		
		// 8 character blank field
		appendField(buf, "", 8);
		
		// Endevor 8 character name
		appendField(buf, typeName, CARMARequestUtil.LENGTH_TYPE);
		
		
		return buf.toString().trim();
	}
	
	/**
	 * Returns a repository instance ID.
	 * 
	 * @param environmentName The name of the Endevor ENVIRONMENT
	 * @param systemName The name of the Endevor SYSTEM
	 * @param stageName The name of the Endevor STAGE.
	 * @param stageId The id of the ENDEVOR STAGE.
	 * 
	 * @return The repository instance id.
	 */
	public static String getRepositoryInstanceID(String environmentName, String systemName, String stageName, String stageId) {
		// Built with a blank indicator and "*" in subsystem, element and one trailing column. It
		// is not trimmed, so the result is 45 characters when every name fits its width. The blank
		// at offset 8 makes getSubSystem and getElementName return null for this id.
		StringBuffer buf = new StringBuffer();
		
		// Endevor 8 character name
		appendField(buf, environmentName, CARMARequestUtil.LENGTH_ENV);
		
		// private indicator
		appendField(buf, " ", CARMARequestUtil.LENGTH_STGID);
		
		// Endevor 8 character name
		appendField(buf, systemName, CARMARequestUtil.LENGTH_SYS);
		
		// Endevor 8 character name
		appendField(buf, stageName, CARMARequestUtil.LENGTH_STGNAME);

		// Endevor stage id
		appendField(buf, stageId, CARMARequestUtil.LENGTH_STGID);
		
		// Endevor 8 character subsystem name
		appendField(buf, "*", CARMARequestUtil.LENGTH_SUBSYS);
		
		// Endevor 10 character element name
		appendField(buf, "*", CARMARequestUtil.LENGTH_ELEM);
		
		// 1 character field
		appendField(buf, "*", 1);
		
		return buf.toString();
	}
	
	/**
	 * Appends the given field to the buffer and adds enough spaces to match
	 * the fixed number of byte given.
	 * 
	 * @param buf The buffer being appended to.
	 * @param argument The value being appended.
	 * @param bytes The fixed number of bytes.
	 */
	private static void appendField(StringBuffer buf, String argument, int bytes) {
		// A longer argument is appended whole with no padding, which moves every later field off
		// its fixed offset, so callers must keep values within the width. A null argument throws.
		// For example, "AB" with 8 bytes gives "AB" followed by 6 spaces.
		buf.append(argument);
		for (int i = bytes; i > argument.length(); i--) {
			buf.append(' ');
		}
	}
	
	/**
	 * Returns a CARMA filter string using the given environment, system, subsystem, stage id, type name and element name strings.
	 * @param environmentName The name of the environment.
	 * @param systemName The name of the system.
	 * @param subSystemName The name of the subsystem.
	 * @param stageId The id of the stage.
	 * @param typeName The name of the type.
	 * @param elementName The name of the element.
	 * @return An CARMA filter string.
	 */
	public static String getFilterString(String environmentName, String systemName, String subSystemName, String stageId, String typeName, String elementName) {
		// Fields that are null, blank or exactly "*" are left out, and stage name is never
		// included. ("DEV", "*", "", "1", "COBOL", null) gives "ENV:DEV,STGID:1,TYPE:COBOL". With
		// every field omitted the result is an empty string, never null.
		StringBuffer filter = new StringBuffer();
		
		// Add environment name field.
		if ((environmentName != null) && (environmentName.trim().length() > 0) && (!environmentName.equals("*"))) {
			filter.append(CARMARequestUtil.KEY_ENV);
			filter.append(CARMARequestUtil.KEYVAL_DELIMITER);
			filter.append(environmentName.trim());
		}
		
		// Add system name field.
		if ((systemName != null) && (systemName.trim().length() > 0) && (!systemName.equals("*"))) {
			// The pair delimiter is written only between pairs, so the string never starts or ends
			// with a comma.
			if (filter.length() > 0) {
				filter.append(CARMARequestUtil.PAIR_DELIMITER);
			}
			filter.append(CARMARequestUtil.KEY_SYS);
			filter.append(CARMARequestUtil.KEYVAL_DELIMITER);
			filter.append(systemName.trim());
		}
		
		// Add subsystem name field.
		if ((subSystemName != null) && (subSystemName.trim().length() > 0) && (!subSystemName.equals("*"))) {
			if (filter.length() > 0) {
				filter.append(CARMARequestUtil.PAIR_DELIMITER);
			}
			filter.append(CARMARequestUtil.KEY_SUBSYS);
			filter.append(CARMARequestUtil.KEYVAL_DELIMITER);
			filter.append(subSystemName.trim());
		}
		
		// Add stage id field.
		if ((stageId != null) && (stageId.trim().length() > 0) && (!stageId.equals("*"))) {
			if (filter.length() > 0) {
				filter.append(CARMARequestUtil.PAIR_DELIMITER);
			}
			filter.append(CARMARequestUtil.KEY_STGID);
			filter.append(CARMARequestUtil.KEYVAL_DELIMITER);
			filter.append(stageId.trim());
		}
		
		// Add type name field.
		if ((typeName != null) && (typeName.trim().length() > 0) && (!typeName.equals("*"))) {
			if (filter.length() > 0) {
				filter.append(CARMARequestUtil.PAIR_DELIMITER);
			}
			filter.append(CARMARequestUtil.KEY_TYPE);
			filter.append(CARMARequestUtil.KEYVAL_DELIMITER);
			filter.append(typeName.trim());
		}
		
		// Add element name field.
		if ((elementName != null) && (elementName.trim().length() > 0) && (!elementName.equals("*"))) {
			if (filter.length() > 0) {
				filter.append(CARMARequestUtil.PAIR_DELIMITER);
			}
			filter.append(CARMARequestUtil.KEY_ELEM);
			filter.append(CARMARequestUtil.KEYVAL_DELIMITER);
			filter.append(elementName.trim());
		}
		
		
		return filter.toString();
	}
	
	/**
	 * Adds a view to a resource and displays it in the CARMA View.
	 * @param filterable The resource to display.
	 * @param filterString The filter string.
	 * 
	 * @throws InterruptedException If the action is canceled.
	 */
	public static void addFilterView(Filterable filterable, String filterString) throws InterruptedException {
		
		// Blocks until the refresh finishes, and join throws InterruptedException if the waiting
		// thread is interrupted. locateCARMAResourcesUsingFilter relies on this wait before it
		// resolves the filter.
		CarmaViewUtils.addView(filterable, filterString);
		
		
		// refresh top level connection resource
		RefreshJob job = new RefreshJob("", new Object[]  {filterable}, filterString);
		
	
		// start the job
		job.schedule();
		
		
		// wait for the job to complete.
		job.join();
	}
	
	/**
	 * Removes the given view from the CARMA View.
	 * 
	 * @param filterable The resource.
	 * @param filterString The filter string that the resource has a view for.
	 */
	public static void removeFilterView(Filterable filterable, String filterString) {
		// A null filterable is ignored.
		if (filterable != null) {
			filterable.removeFilter(filterString);
		}
	}
	
	/**
	 * Removes the filter view for the given resource.
	 * 
	 * @param resource The repository resource.
	 * @param filterString The filter string.
	 */
	public static void removeFilterView(CARMARepositoryResource resource, String filterString) {
		
		// Any null link from the resource down to the underlying RepositoryManager makes this a
		// no-op.
		if ((resource != null) && (filterString != null)) {
			// locate the repository manager.
			CARMARepositoryInstance repositoryInstance = resource.getRepositoryInstance();
			
			
			if (repositoryInstance != null) {
				CARMARepositoryManager manager = repositoryInstance.getCarmaRepositoryManager();
				
				// remove the filter.
				if (manager != null) {
					RepositoryManager carmaRepositoryManager = manager.getCarmaRepositoryManager();
					
					if (carmaRepositoryManager != null) {
						CARMARequestUtil.removeFilterView(carmaRepositoryManager, filterString);
					}
				}
			}
		}
	}
	
	/**
	 * Locate CARMA member with the given parameters
	 * @param cResource The member whose repository manager is searched.
	 * @param repositoryID The repository id of the Endevor stage
	 * @param subSystem	The name of the Endevor subsystem
	 * @param type The name of the Endevor type
	 * @param element The name of the Endevor element.
	 * @param monitor Progress monitor for canceling.
	 * @return The matching CARMA member, or null if none is found.
	 * @throws InterruptedException
	 * @throws IllegalStateException
	 * @throws CoreException
	 * @throws CARMARequestException
	 */
	public static CARMAMember memberSearchHelper(CARMAMember cResource, String repositoryID, String subSystem, String type, String element, IProgressMonitor monitor) throws InterruptedException, IllegalStateException, CoreException, CARMARequestException {
		// Throws if cResource is null.
		return CARMARequestUtil.memberSearchHelper(cResource.getRepositoryManager(), repositoryID, subSystem, type, element, monitor);
	}
	
	/**
	 * Locate CARMA member with the given parameters
	 * @param repositoryManager The repository manager to search.
	 * @param repositoryID The repository id of the Endevor stage
	 * @param subSystem	The name of the Endevor subsystem
	 * @param type The name of the Endevor type
	 * @param element The name of the Endevor element.
	 * @param monitor Progress monitor for canceling.
	 * @return The matching CARMA member, or null if none is found or the search was cancelled.
	 * @throws CoreException 
	 * @throws CARMAUnsupportedOperationException 
	 * @throws CARMAConnectionNotConnectedException 
	 * @throws CARMANotSynchronizedException 
	 * @throws InterruptedException 
	 */
	@SuppressWarnings("unchecked")
	public static CARMAMember memberSearchHelper(RepositoryManager repositoryManager, String repositoryID, String subSystem, String type, String element, IProgressMonitor monitor) throws InterruptedException, CoreException, CARMANotSynchronizedException, CARMAConnectionNotConnectedException, CARMAUnsupportedOperationException {
		// One unit of work is reported each time the instance, subsystem and type levels are
		// reached. The monitor is finished in the finally block on every path, including cancel
		// and thrown exceptions.
		monitor.beginTask(element, 4);
		try {
			EList<RepositoryInstance> repositoryInstances = repositoryManager.getRepositoryInstances();
			for (Object rio : repositoryInstances) {
				if (rio instanceof RepositoryInstance) {
					// A null repositoryID matches every instance. equals is evaluated first, but
					// String.equals(null) is false, so that side does not throw.
					if (((RepositoryInstance) rio).getMemberId().equals(repositoryID) ||repositoryID==null) {
						// Found the corresponding repository
						RepositoryInstance ri = (RepositoryInstance) rio;
						
						// A container is refreshed only when its contents have never been loaded,
						// which avoids a host round trip on each search.
						if (!ri.isSetContainerContents()) {
							// if the system resource has not already been refreshed then refresh it.
							RefreshJob job = new RefreshJob(CarmaUIPlugin.getResourceString("refresh_job", new Object[] { ri.getName() }), new Object[] { ri }, true);
							
							// start the job
							job.schedule();
							
							// wait for the job to complete.
							job.join();
							
							// check to see if the job was cancelled
							if (job.getResult().getCode() == IStatus.CANCEL) {
								// A cancelled refresh marks the caller's monitor cancelled and
								// ends the search with null. Callers can tell this from "not
								// found" only through the monitor.
								monitor.setCanceled(true);
								return null;
							}
						}
						monitor.worked(1);
						

						for (Object sso : ri.getContainerContents()) {
							// Find subsystem
							if (sso instanceof CARMAContainer && CARMARequestUtil.getSubSystem((CARMAResource) sso).equals(subSystem)) {
								CARMAContainer subSystemResource = (CARMAContainer) sso;
								
								if (!subSystemResource.isSetContainerContents()) {
									// if the subsystem resource has not already
									// been refreshed then refresh it.
									RefreshJob job = new RefreshJob(CarmaUIPlugin.getResourceString("refresh_job", new Object[] { subSystemResource.getName() }), new Object[] { subSystemResource }, true);
									
									// start the job
									job.schedule();
									
									// wait for the job to complete.
									job.join();
									// check to see if the job was cancelled
									if (job.getResult().getCode() == IStatus.CANCEL) {
										monitor.setCanceled(true);
										return null;
									}
								}
								monitor.worked(1);
								

								for (Object to : subSystemResource.getContainerContents()) {
									//Find type
									if (to instanceof CARMAContainer && CARMARequestUtil.getType((CARMAResource) to).equals(type)) {
										// Unlike the instance and subsystem, the type container is
										// refreshed on every search, so its member list is
										// reloaded each time.
										CARMAContainer typeResource = (CARMAContainer) to;
										
										// refresh type job
										RefreshJob job = new RefreshJob(CarmaUIPlugin.getResourceString("refresh_job", new Object[] { typeResource.getName() }), new Object[] { typeResource }, true);
										
										// start the job
										job.schedule();
										
										// wait for the job to complete.
										job.join();
										// check to see if the job was cancelled
										if (job.getResult().getCode() == IStatus.CANCEL) {
											monitor.setCanceled(true);
											return null;
										}
									
										monitor.worked(1);
										

										//find resource
										for (Object eo : typeResource.getContainerContents()) {
											if (eo instanceof CARMAMember && CARMARequestUtil.getElementName((CARMAResource) eo).equals(element)) {
												CARMAResource member = (CARMAResource) eo;
												// Done before returning, so callers get a member
												// whose containing type has had its RAM file
												// extension refreshed.
												EObject container = member.eContainer();
												CARMAContainer ctnr= (CARMAContainer) container;
												// refresh the RAM file extension of the containing type
												ctnr.refreshRAMFileExtension(new NullProgressMonitor(), null);
													
												// The first matching member is returned and the
												// search stops there.
												return (CARMAMember) eo;
											}
										}
									}		
								}
							}
						}
					}
				}
			}
		} 
		catch (NotSynchronizedException e) {
			// Transport exceptions are rewrapped in the request-level types declared on the
			// method.
			throw new CARMANotSynchronizedException(e);
		} catch (NotConnectedException e) {
			throw new CARMAConnectionNotConnectedException(e);
		} catch (UnsupportedCARMAOperationException e) {
			throw new CARMAUnsupportedOperationException(e);
		} finally {
			monitor.done();
		}
		return null;
	}
	
	/**
	 * Locate CARMA instance with the given parameters
	 * @param repositoryManager The repository manager that contains the CARMA instance.
	 * @param repositoryID The repository id of the Endevor stage
	 * @return The CARMA instance that matches the given repository manager and the repository id.
	 * @throws CoreException 
	 * @throws OperationCanceledException 
	 * @throws CARMAUnsupportedOperationException 
	 * @throws CARMAConnectionNotConnectedException 
	 * @throws CARMANotSynchronizedException 
	 */
	@SuppressWarnings("unchecked")
	public static RepositoryInstance findRepositoryInstance(RepositoryManager repositoryManager, String repositoryID) throws CoreException, OperationCanceledException, CARMAUnsupportedOperationException, CARMAConnectionNotConnectedException, CARMANotSynchronizedException {
		// Returns null for a null manager or id, or when no instance matches. Matching uses
		// environment, system and stage id only; stage name and later columns are ignored.
		RepositoryInstance instance = null;
		
	
		try {
			if ((repositoryManager != null) && (repositoryID != null)) {
				// parse the environment, system and stage id from the repository id.
				String environmentName = CARMARequestUtil.getEnvironment(repositoryID);
				String systemName = CARMARequestUtil.getSystem(repositoryID);
				String stageId = CARMARequestUtil.getStageId(repositoryID);
				
				// The CARMA connection is opened first, then the manager that belongs to it is
				// refreshed and connected with the "carma.ram.connect" custom parameters.
				if (!repositoryManager.isConnected()) {
					CARMA carmaConnection = repositoryManager.getCARMA();
					
					IProgressMonitor monitor = new NullProgressMonitor();
					
					if (!carmaConnection.isConnected()) {
						carmaConnection.connect(new SubProgressMonitor(monitor, 0));
					}
					
					repositoryManager.refresh(new NullProgressMonitor(), 0, false);
					
					repositoryManager.connect(new SubProgressMonitor(new NullProgressMonitor(), 0), CustomActionUtil.getCustomParameters(repositoryManager, "carma.ram.connect"));
				}
				
		
				EList<RepositoryInstance> repositoryInstances = repositoryManager.getRepositoryInstances();
				
				// loop through the instances and compare the repository ids.
				for (Object riO : repositoryInstances) {
					if (riO instanceof RepositoryInstance) {
						// parse the environment,system and stage id from the current repository
						// id.
						String currentRepositoryID = ((RepositoryInstance) riO).getMemberId();
						String currentEnvironmentName = CARMARequestUtil.getEnvironment(currentRepositoryID);
						String currentSystemName = CARMARequestUtil.getSystem(currentRepositoryID);
						String currentStageId = CARMARequestUtil.getStageId(currentRepositoryID);
						
						
						// if the current repository instance matches the given values then set
						// the instance
						if ((environmentName.equals(currentEnvironmentName)) && (systemName.equals(currentSystemName)) && (stageId.equals(currentStageId))) {
							instance = (RepositoryInstance) riO;
							// The first matching instance is kept.
							break;
						}
					}
				}
			}
		} catch (UnsupportedCARMAOperationException e) {
			throw new CARMAUnsupportedOperationException(e);
		} catch (NotConnectedException e) {
			throw new CARMAConnectionNotConnectedException(e);
		} catch (NotSynchronizedException e) {
			throw new CARMANotSynchronizedException(e);
		}
		
		return instance;
	}
	
	/**
	 * Checks if job parameter value is valid (not empty or contains a *).
	 * 
	 * @param value The value to check.
	 * 
	 * @return True if value is empty or has a *.
	 */
	public static boolean isEmptyValue(String value) {
		boolean emptyValue = false;
		
		// A value with "*" anywhere, such as "PROG*", counts as empty, so partial wildcards are
		// rejected along with null and blank values.
		if ((value == null) || (value.trim().length() == 0) || (value.contains("*"))) {
			emptyValue = true;
		}
		
		return emptyValue;
	}
	
	/**
	 * Checks the given parameters to determine whether they are valid for creating a 
	 * CARMARepositoryResource.
	 * 
	 * @param environmentName The name or wild card of the Endevor environment.
	 * @param systemName The name or wild card of the Endevor system.
	 * @param subSystemName The name or wild card of the Endevor subsystem.
	 * @param stageName The name or wild card of the Endevor stage.
	 * @param stageId The id or wild card of the Endevor stage.
	 * @param typeName The name or wild card of the Endevor type.
	 * @param elementName The name or wild card of the Endevor element.
	 * 
	 * @return True if the parameters are valid.
	 */
	public static boolean areValidElementParameters(String environmentName, String systemName, String subSystemName, String stageName, String stageId, String typeName, String elementName) {
		// The stage passes if either its name or its id is given. Every other field must be a full
		// name.
		boolean valid = true;
		
		// The element parameters are invalid only if they contain a * or are empty.
		if (isEmptyValue(environmentName) || isEmptyValue(systemName)
				   || isEmptyValue(subSystemName) || (isEmptyValue(stageName) && isEmptyValue(stageId))
				   || isEmptyValue(typeName) || isEmptyValue(elementName)) {
			
			valid = false;
		}
		
		return valid;
	}
	
	/**
	 * Returns a CARMA member using the given parameters.  All parameters must be specified and does not
	 * allow for wild cards.
	 * 
	 * @param carmaRepositoryManager The repository manager.
	 * @param filterString The filter string for the repository.
	 * @param environmentName The name of the Endevor environment.
	 * @param systemName The name of the Endevor system.
	 * @param subSystemName The name of the Endevor subsystem.
	 * @param stageName The name of the Endevor stage.
	 * @param stageId The id of the Endevor stage.
	 * @param typeName The name of the Endevor type.
	 * @param elementName The name of the Endevor element.
	 * 
	 * @return A CARMA member using the given parameters.
	 * 
	 * @throws CARMAUnsupportedOperationException The RAM does not support this operation.
	 * @throws CARMAConnectionNotConnectedException The connection can not be made.
	 * @throws CARMANotSynchronizedException The data model is not synchronized with the RAM.
	 * @throws CoreException A core exception.
	 * @throws OperationCanceledException An operation has been canceled.
	 * @throws InterruptedException An operation has been canceled.
	 */
	public static List<CARMAResource> locateCARMAResourcesUsingFilter(CARMARepositoryManager carmaRepositoryManager, String filterString, String environmentName, String systemName, String subSystemName, String stageName, String stageId, String typeName, String elementName) throws InterruptedException, CoreException, OperationCanceledException, CARMANotSynchronizedException, CARMAConnectionNotConnectedException, CARMAUnsupportedOperationException {
		// Returns an empty list, never null, when parameters are invalid or nothing is found. It
		// holds at most one member, because only the first resolved entry is searched.
		List<CARMAResource> resourceList = new ArrayList<CARMAResource>();
		EList filters = null;
		
		if ((carmaRepositoryManager != null) && (CARMARequestUtil.areValidElementParameters(environmentName, systemName, subSystemName, stageName, stageId, typeName, elementName))) {
			
			try {
				RepositoryManager repositoryManager =  carmaRepositoryManager.getCarmaRepositoryManager();
					
				// add the filter.
				CARMARequestUtil.addFilterView(repositoryManager, filterString);

				if (!repositoryManager.isConnected()) {
					CARMA carmaConnection = repositoryManager.getCARMA();
					IProgressMonitor monitor = new NullProgressMonitor();
					
					if (!carmaConnection.isConnected()) {
						carmaConnection.connect(new SubProgressMonitor(monitor, 0));
					}
			
					repositoryManager.connect(new SubProgressMonitor(new NullProgressMonitor(), 0), CustomActionUtil.getCustomParameters(repositoryManager, "carma.ram.connect"));
				}
				// The filter is refreshed only when it is not already ready, so a repeated lookup
				// reuses loaded results.
				if (!repositoryManager.isFilterReady(filterString)) {
					repositoryManager.refresh(new NullProgressMonitor(), filterString, 0, false);
				}
				// get the filters
				filters = repositoryManager.resolveFilter(filterString);
				
		
				// locate the filter output
				if ((filters != null) && (filters.size() > 0)) {
					// Only the first filter result is examined, and only if it is a repository
					// instance.
					Object resource = filters.get(0);
					
					// use the first repository instance.
					if (resource instanceof RepositoryInstance) {
						// search for the member.
						CARMAMember member = CARMARequestUtil.memberSearchHelper(((RepositoryInstance) resource).getRepositoryManager(), ((RepositoryInstance) resource).getMemberId(), subSystemName, typeName, elementName, new NullProgressMonitor());
						
						if (member != null) {
							resourceList.add(member);
						}
					}
				}
			} 
			catch (NotSynchronizedException e) {
				throw new CARMANotSynchronizedException(e);
			} catch (NotConnectedException e) {
				throw new CARMAConnectionNotConnectedException(e);
			} catch (UnsupportedCARMAOperationException e) {
				throw new CARMAUnsupportedOperationException(e);
			}
		}
		
		return resourceList;
	}
	
	
	/**
	 * Creates a CARMARepositoryResource using the existing CARMA member resource and the new 
	 * carmaMemberId.  A new CARMA member resource is created using the new carmaMemberId or
	 * if the carmaMemberId does not exist a null is returned.
	 * 
	 * @param existingResource The existing resource to base the new resource off of.
	 * @param newMemberId The carmaMemberId of the new resource.
	 * @param newName The name of the new resource.
	 * 
	 * @return A CARMARepositoryResource.
	 * 
	 * @throws CARMANotSynchronizedException Exceptions thrown by the data model.
	 * @throws InterruptedException Canceled operation.
	 */
	public static CARMARepositoryResource createCARMAMemberInstance(CARMARepositoryResource existingResource, String newMemberId, String newName) throws InterruptedException, CARMANotSynchronizedException {
		// Produces a result only when newMemberId carries a version. Without one, or when no
		// history entry matches, it returns null. newMemberId must be a full element id, since its
		// parsed fields are compared with equals and a null field throws.
		CARMARepositoryResource carmaResource = null;
		
		if ((existingResource != null) && (newMemberId != null)) {
			// get the CARMA member from the existing repository resource.
			CARMAMember existingMember = (CARMAMember) existingResource.getResource();
			
			if (existingMember != null) {
				// parse element parameters from the new repository id.
				String environmentName = CARMARequestUtil.getEnvironment(newMemberId);
				String systemName = CARMARequestUtil.getSystem(newMemberId);
				String subSystemName = CARMARequestUtil.getSubSystem(newMemberId);
				String stageId = CARMARequestUtil.getStageId(newMemberId);
				String typeName = CARMARequestUtil.getType(newMemberId, CARMARequestUtil.getTypeIdentifyingChar(existingResource.getCarmaConnection()));
				String elementName = CARMARequestUtil.getElementName(newMemberId);
				String version = CARMARequestUtil.getElementVersion(newMemberId);
				String level = CARMARequestUtil.getElementLevel(newMemberId);
				String currentVersion = null;
				String currentLevel = null;
				String memberVersionMemberId = null;
				
				// check for version filters.
				if ((version != null) && (version.trim().length() > 0)) {
					// refresh the member version history.
					CARMAGetVersionHistoryJob job = new CARMAGetVersionHistoryJob(CARMARequestMessages.refreshHistoryJob_jobName, new CARMAMember [] {existingMember});
					
					// set the job as a user task.
					job.setUser(true);
					
					// start the job.
					job.schedule();
						
					// wait for the job to complete.
					job.join();
					
					// The version history job above was joined, so the history is read only after
					// it completes.
					try {
						// get the version history from the existing member.
						EList<CARMAMemberVersion> versionList = existingMember.getVersionHistory();
						
						if (versionList != null) {
							// Every entry is checked and the last match wins. An empty level in
							// newMemberId matches any level.
							for (CARMAMemberVersion currentMemberVersion : versionList) {
								memberVersionMemberId = currentMemberVersion.getMemberId();
				
								// parse the element parameters from the current member version id.
								String currentEnvironmentName = CARMARequestUtil.getEnvironment(memberVersionMemberId);
								String currentSystemName = CARMARequestUtil.getSystem(memberVersionMemberId);
								String currentSubSystemName = CARMARequestUtil.getSubSystem(memberVersionMemberId);
								String currentStageId = CARMARequestUtil.getStageId(memberVersionMemberId);
								String currentTypeName = CARMARequestUtil.getType(memberVersionMemberId, CARMARequestUtil.getTypeIdentifyingChar(existingResource.getCarmaConnection()));
								String currentElementName = CARMARequestUtil.getElementName(memberVersionMemberId);
								currentVersion = CARMARequestUtil.getElementVersion(memberVersionMemberId);
								currentLevel = CARMARequestUtil.getElementLevel(memberVersionMemberId);
				
								// compare the environment, system, subsystem, stage id, type, element, version and level.
			
								if ((environmentName.equals(currentEnvironmentName)) && (systemName.equals(currentSystemName))
										&& (subSystemName.equals(currentSubSystemName)) && (stageId.equals(currentStageId))
										&& (typeName.equals(currentTypeName)) && (elementName.equals(currentElementName))
										&& (version.equals(currentVersion))
										&& (((level == null) || (level.trim().length() == 0)) || (level.equals(currentLevel)))) {
						
									// create a new CARMARepositoryResource using the version member.
									carmaResource = new CARMARepositoryResource(existingResource.getRepositoryInstance(), currentMemberVersion, existingResource.getFilterString(), existingResource.isReadOnly());
								}
							}
						}
					} catch (NotSynchronizedException e) {
						throw new CARMANotSynchronizedException(e);
					}
				} 
			}
		}
		
		return carmaResource;
	}
	
	/**
	 * Retrieves a CARMAMember based on the given parameters and returns a CARMARepositoryResource
	 * using them.
	 * 
	 * @param repositoryManager The repository manager.
	 * @param environmentName The name of the Endevor environment.
	 * @param systemName The name of the Endevor system.
	 * @param subSystemName The name of the Endevor subsystem.
	 * @param stageName The name of the Endevor stage.
	 * @param stageId The id of the Endevor stage.
	 * @param typeName The name of the Endevor type.
	 * @param elementName The name of the Endevor element.
	 * 
	 * @return A CARMA repository resource.
	 * 
	 * @throws OperationCanceledException An operation cancelled exception.
	 * @throws InterruptedException An interrupted exception.
	 * @throws CoreException A core exception.
	 * @throws CARMANotSynchronizedException Exceptions from the data model.
	 * @throws CARMAConnectionNotConnectedException Exceptions from the data model.
	 * @throws CARMAUnsupportedOperationException Exceptions from the data model.
	 */
	public static CARMARepositoryResource createCARMAMemberInstance(CARMARepositoryManager repositoryManager, String environmentName, String systemName, String subSystemName, String stageName, String stageId, String typeName, String elementName) throws OperationCanceledException, InterruptedException, CoreException, CARMANotSynchronizedException, CARMAConnectionNotConnectedException, CARMAUnsupportedOperationException{
		// getFilterString never returns null, so whenever no member is found the filter view added
		// during the lookup is removed.
		CARMARepositoryResource carmaResource = null;
		List<CARMAResource> resourceList = null;
		CARMAMember member = null;
			
		if (repositoryManager != null) {
			// construct the filter string.
			String filterString = CARMARequestUtil.getFilterString(environmentName, systemName, subSystemName, stageId, typeName, elementName);
			
			// locate the CARMA member using the filter.
			resourceList = CARMARequestUtil.locateCARMAResourcesUsingFilter(repositoryManager, filterString, environmentName, systemName, subSystemName, stageName, stageId, typeName, elementName);
			
			if ((resourceList != null) && (resourceList.size() > 0)) {
				Object resource = resourceList.get(0);
				
				if (resource instanceof CARMAMember) {
					member  = (CARMAMember)resource;
				}
			}
				
			
			// return the CARMA Member as a carma resource.
			if (member != null) { 
				// create the CARMARepositoryInstance and resource.
				CARMARepositoryInstance repositoryInstance = new CARMARepositoryInstance(repositoryManager, environmentName, systemName, stageName, stageId);
				repositoryInstance.setCarmaRepositoryInstance(member.getRepository());
				// The resource is always created read-only and keeps the filter string used for
				// the lookup.
				carmaResource = new CARMARepositoryResource(repositoryInstance, member, filterString, true);
			
			} else if (filterString != null) {
				// remove the view.
				RepositoryManager carmaRepositoryManager = repositoryManager.getCarmaRepositoryManager();
				CARMARequestUtil.removeFilterView(carmaRepositoryManager, filterString);
			}
		}
		
		return carmaResource;
	}

	/**
	 * Retrieves a CARMAMember based on the given parameters and returns a CARMARepositoryResource
	 * using them.
	 * 
	 * @param carmaConnection The carma connection.
	 * @param environmentName The name of the Endevor environment.
	 * @param systemName The name of the Endevor system.
	 * @param subSystemName The name of the Endevor subsystem.
	 * @param stageName The name of the Endevor stage.
	 * @param stageId The id of the Endevor stage.
	 * @param typeName The name of the Endevor type.
	 * @param elementName The name of the Endevor element.
	 * 
	 * @return A CARMA repository resource.
	 * 
	 * @throws OperationCanceledException An operation cancelled exception.
	 * @throws InterruptedException An interrupted exception.
	 * @throws CoreException A core exception.
	 * @throws CARMANotSynchronizedException Exceptions from the data model.
	 * @throws CARMAConnectionNotConnectedException Exceptions from the data model.
	 * @throws CARMAUnsupportedOperationException Exceptions from the data model.
	 */
	public static CARMARepositoryResource createCARMAMemberInstance(CARMARepositoryConnection carmaConnection, String environmentName, String systemName, String subSystemName, String stageName, String stageId, String typeName, String elementName) throws CoreException, InterruptedException, OperationCanceledException, CARMANotSynchronizedException, CARMAConnectionNotConnectedException, CARMAUnsupportedOperationException{
		// Connects if needed, then blocks on a refresh of the whole connection. A cancelled
		// refresh returns null.
		CARMARepositoryResource carmaResource = null;
		
		if (!carmaConnection.isConnected()) {
			carmaConnection.connect(new SubProgressMonitor(new NullProgressMonitor(), 0));
		}
		
		// refresh the connection
		RefreshJob job = new RefreshJob(CarmaUIPlugin.getResourceString("refresh_job", new Object[] { carmaConnection.getIdentifier() }), new Object[] { carmaConnection.getCarmaConnection() }, true);
		
		
		// start the job
		job.schedule();
		
		
		// wait for the job to complete.
		job.join();
		
		// check to see if the job was cancelled
		if (job.getResult().getCode() != IStatus.CANCEL) {
			// locate the Endevor repository manager.
			List<CARMARepositoryManager> repositoryManagers = carmaConnection.getRepositoryManagers("COM.IBM.CARMA.ENDEVORRAM");
			// repositoryManagers must be non-null here. Only the first Endevor RAM on the
			// connection is used, and a connection without one yields null.
			Iterator<CARMARepositoryManager> repositoryManagersIterator = repositoryManagers.iterator();
			
			if (repositoryManagersIterator.hasNext()){
				CARMARepositoryManager repositoryManager = repositoryManagersIterator.next();
				
				if (repositoryManager != null) {
					carmaResource = createCARMAMemberInstance(repositoryManager, environmentName, systemName, subSystemName, stageName, stageId, typeName, elementName);
				}
			}
		}
		return carmaResource;
	}
	
	/**
	 * Retrieves a CARMAMember based on the given parameters and returns a CARMARepositoryResource
	 * using them with an empty stage name.
	 * 
	 * @param carmaConnection The carma connection.
	 * @param environmentName The name of the Endevor environment.
	 * @param systemName The name of the Endevor system.
	 * @param subSystemName The name of the Endevor subsystem.
	 * @param stageId The id of the Endevor stage.
	 * @param typeName The name of the Endevor type.
	 * @param elementName The name of the Endevor element.
	 * 
	 * @return A CARMA repository resource.
	 * 
	 * @throws OperationCanceledException An operation cancelled exception.
	 * @throws InterruptedException An interrupted exception.
	 * @throws CoreException A core exception.
	 * @throws CARMANotSynchronizedException Exceptions from the data model.
	 * @throws CARMAConnectionNotConnectedException Exceptions from the data model.
	 * @throws CARMAUnsupportedOperationException Exceptions from the data model.
	 */
	public static CARMARepositoryResource createCARMAMemberInstance(CARMARepositoryConnection carmaConnection, String environmentName, String systemName, String subSystemName, String stageId, String typeName, String elementName) throws CoreException, InterruptedException, OperationCanceledException, CARMANotSynchronizedException, CARMAConnectionNotConnectedException, CARMAUnsupportedOperationException{
		// Stage name is passed as "", so the stage must be given by stageId for the parameters to
		// be valid.
		return CARMARequestUtil.createCARMAMemberInstance(carmaConnection, environmentName, systemName, subSystemName, "", stageId, typeName, elementName);
	}

	/**
	 * Retrieves a CARMAMember based on the given parameters and returns a CARMARepositoryResource
	 * using them.  If a member can not be found for the given version and level then null is returned.
	 * 
	 * @param carmaConnection The carma connection.
	 * @param environmentName The name of the Endevor environment.
	 * @param systemName The name of the Endevor system.
	 * @param subSystemName The name of the Endevor subsystem.
	 * @param stageId The id of the Endevor stage.
	 * @param typeName The name of the Endevor type.
	 * @param elementName The name of the Endevor element.
	 * @param elementVersion The version of the element.
	 * @param elementLevel The level of the element.
	 * 
	 * @return A CARMA repository resource.
	 * 
	 * @throws OperationCanceledException An operation cancelled exception.
	 * @throws InterruptedException An interrupted exception.
	 * @throws CoreException A core exception.
	 * @throws CARMANotSynchronizedException Exceptions from the data model.
	 * @throws CARMAConnectionNotConnectedException Exceptions from the data model.
	 * @throws CARMAUnsupportedOperationException Exceptions from the data model.
	 */
	public static CARMARepositoryResource createCARMAMemberInstance(CARMARepositoryConnection carmaConnection, String environmentName, String systemName, String subSystemName, String stageId, String typeName, String elementName, String elementVersion, String elementLevel) throws CoreException, InterruptedException, OperationCanceledException, CARMANotSynchronizedException, CARMAConnectionNotConnectedException, CARMAUnsupportedOperationException{
		CARMARepositoryResource carmaResource = CARMARequestUtil.createCARMAMemberInstance(carmaConnection, environmentName, systemName, subSystemName, "", stageId, typeName, elementName);
		
		// Without a version the unversioned member is returned. With one, a member is returned
		// only if the history holds that version; otherwise the result is null, not the
		// unversioned member.
		if ((carmaResource != null) && (elementVersion != null) && (elementVersion.trim().length() > 0)) {
			// set the new carmaMemberId.
			String newMemberID = CARMARequestUtil.getMemberID(environmentName, systemName, subSystemName, "", stageId, typeName, elementName, elementVersion, elementLevel);
			
			// append the element (<name>.<version>.<level>) name.
			StringBuffer newName = new StringBuffer();
			// The name is built as name.version.level with the name padded to 10 columns, so
			// "PROG1", "01", "02" gives "PROG1     .01.02". elementLevel must be non-null here,
			// since appendField throws on null.
			CARMARequestUtil.appendField(newName, carmaResource.getName(), CARMARequestUtil.LENGTH_ELEM);
			CARMARequestUtil.appendField(newName, ".", 1);
			CARMARequestUtil.appendField(newName, elementVersion, CARMARequestUtil.LENGTH_VERSION);
			CARMARequestUtil.appendField(newName, ".", 1);
			CARMARequestUtil.appendField(newName, elementLevel, CARMARequestUtil.LENGTH_LEVEL);
			String newMemberName = newName.toString();
			
			// create the CARMARepositoryResource for the new CARMA member.
			CARMARepositoryResource newCarmaResource = CARMARequestUtil.createCARMAMemberInstance(carmaResource, newMemberID, newMemberName);
			
			if (newCarmaResource != null) {
				carmaResource = newCarmaResource;
			} else {
				carmaResource = null;
			}
		}
		
		return carmaResource;
	}
	
	/**
	 * Opens the given resource inside of an editor.
	 * 
	 * @param resource The resource that is being opened.
	 * @param readOnly Whether the resource is open as read only or not.
	 */
	public static void openCARMAResourceInEditor(final CARMARepositoryResource resource, final boolean readOnly) {
		if (resource != null) {
			
			// The workbench page is read inside asyncExec because the active window is available
			// only on the UI thread. This method returns before the open job is scheduled.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					IWorkbench workbench = CarmaUIPlugin.getDefault().getWorkbench();
					IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();			
			

					CARMAOpenMemberJob openJob = new CARMAOpenMemberJob(CarmaUIPlugin.getResourceString("openJob_jobName", new Object [] {resource.getName()}), resource, page, readOnly); //$NON-NLS-1$
					openJob.setUser(true);
					openJob.schedule();	
				}
			});
		}
	}
	
	/**
	 * Extracts the contents of the given resource.
	 * 
	 * @param resource The resource that is being extracted.
	 * @param readOnly Whether the resource is open as read only or not.
	 */
	public static void extractCARMAResourceContents(CARMARepositoryResource resource, boolean readOnly) {
		if (resource != null) {
			// An extract needs no workbench page, so the job is scheduled directly from the
			// calling thread with a null page.
			CARMAExtractMemberJob openJob = new CARMAExtractMemberJob(CarmaUIPlugin.getResourceString("openJob_jobName", new Object [] {resource.getName()}), resource, null, readOnly); //$NON-NLS-1$
			openJob.setUser(true);
			openJob.schedule();	
		}
	}

}
