package com.ez.analysis.db.model;

import com.ez.internal.utils.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * data source used in searching all statements
 *
 */
public class AnalysisDataSourceObj
	{

public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	
	private static final Logger L = LoggerFactory
			.getLogger(AnalysisDataSourceObj.class);

	protected String category;
	private String fileName;
	private String filePath;
	protected String keyword;
	protected String stmtText;
	/**
	 * -1 means the line or count was never set.
	 */
	private int line = -1;
	protected int count = -1;
	
	/**
	 * the name of file without package path
	 */
	private String nameWithoutPackage = null;
	
	/**
	 * build source obj
	 * @param fileName 
	 * @param path 
	 * @param keyword SQL statment keyword
	 * @param stmtText 
	 * @param line 
	 */
	public AnalysisDataSourceObj(String fileName,String path, String keyword, String stmtText, int line)
		{
		this();
		this.keyword = keyword;
		this.stmtText = stmtText;
		this.fileName = fileName;
		this.nameWithoutPackage = Utils.removePackage(this.fileName);
		this.filePath = path;
		this.line = line;
		}
	
	/**
	 * Internal constructor.
	 */
	public AnalysisDataSourceObj()	
		{
		}

	public String getCategory()
		{
		return category;
		}
	
	public String getFileName()
		{
		return fileName;
		}
	
	public String getKeyword()
		{
		return keyword;
		}
	
	public int getLine()
		{
		return line;
		}
	
	public String getStmtText()
		{
		return stmtText;
		}

	public void setFileName( String name )
		{
		this.fileName = name;
		this.nameWithoutPackage = Utils.removePackage(this.fileName);
		}
	
	public void setKeyword( String key )
		{
		this.keyword = key;
		}
	
	public void setCategory( String categ )
		{
		this.category = categ;
		}

	/**
	 * @return the filePath
	 */
	
	
	public String getFilePath()
		{
		return this.filePath;
		}

	/**
	 * @return count
	 */
	
	public int getCount()
		{
		return this.count;
		}
	
	/**
	 * only to set only the count
	 * @param count we change only this element
	 */
	
	public void setCount(int count)
		{
		this.count = count;
		}

	/**
	 * Builds a sheet name from the file name without package; when count is
	 * positive the name is cut to 28 characters and a two-digit count suffix
	 * is appended.
	 * @return the sheet name
	 */
	
	public String getFileName4SheetName()
		{
		// With count 3 the name "PAYROLLREPORT" becomes "PAYROLLREPORT_03". A 40-character name
		// with count 12 keeps its first 28 characters and gives 31 characters in all. A count of
		// 100 or more gives a suffix longer than two digits.
		if( this.count > 0)
			{
			String strCount = String.valueOf(this.count);
			if( strCount.length() == 1 )
				strCount = "0"+strCount;
			
			// The cut is stored back into the field, so later calls and clones also see the
			// shortened name.
			if( this.nameWithoutPackage.length() > 28)
				this.nameWithoutPackage = this.nameWithoutPackage.substring(0,28);
			
			return this.nameWithoutPackage.concat("_").concat(strCount);
			}
		else
			return this.nameWithoutPackage;
		}
	
	
	/**
	 * Compares category, keyword, filePath, line and stmtText; fileName and count do not take
	 * part.
	 */
	@Override
	public boolean equals(Object obj)
		{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AnalysisDataSourceObj other = (AnalysisDataSourceObj) obj;
		if (this.category == null)
			{
			if (other.category != null)
				return false;
			}
		else if (!this.category.equals(other.category))
			return false;
		if (this.keyword == null)
			{
			if (other.keyword != null)
				return false;

			}
		else if (!this.keyword.equals(other.keyword))
			return false;

		if (this.filePath == null)
			{
			if (other.filePath != null)
				return false;
			}
		else if (!this.filePath.equals(other.filePath))
			return false;

		// The -1 branch gives the same result as comparing the two lines directly.
		if (this.line == -1)
			{
			if (other.line != -1)
				return false;
			}
		else if (this.line != other.line)
			return false;

		if (this.stmtText == null)
			{
			if (other.stmtText != null)
				return false;
			}
		else if (!this.stmtText.equals(other.stmtText))
			return false;

		return true;
		}


	
	@Override
	public int hashCode()
		{
		int result = 1;
		result = 31 * result + (this.category == null ? 0 : this.category.hashCode());
		result = 31 * result + (this.keyword == null ? 0 : this.keyword.hashCode());
		result = 31 * result + (this.filePath == null ? 0 : this.filePath.hashCode());
		result = 31 * result + this.line;
		result = 31 * result + (this.stmtText == null ? 0 : this.stmtText.hashCode());
		return result;
		}

	@Override
	public String toString()
	{
		StringBuffer rez = new StringBuffer();
		rez.append("category: ");
		rez.append(this.category);
		rez.append(", ");
		rez.append("keyword:");
		rez.append(this.keyword);
		rez.append(", ");
		rez.append(" program:");
		rez.append(this.fileName);
		rez.append(", ");
		rez.append("line:");
		rez.append(this.line);

		return rez.toString();
	}
	
	/**
	 * Gets the format for resources,
	 * That is, name(relative_package_path)
	 * @param source the sql statement
	 * @return the format decribed above
	 */
	static public String getResourceExtendedName(AnalysisDataSourceObj source) 
		{
		// The path must contain a '/'. Otherwise lastIndexOf returns -1 and substring throws. For
		// "a/b/PROG" the text "a/b" is passed on to Utils.getFileNameFor.
		String path = source.getFilePath();
		path =  path.substring(0,path.lastIndexOf('/'));
		path = Utils.getFileNameFor(path);
		return source.getFileName().concat("(").concat(path).concat(")");
		}

	/**
	 * for avoiding the changing of our obj;
	 * clone only the relevant data member
	 */
	
	public AnalysisDataSourceObj clone()
		{
		// count is not copied, so the clone starts at -1 and its sheet name has no count suffix.
		AnalysisDataSourceObj obj = new AnalysisDataSourceObj();
		obj.category = this.category;
		obj.fileName = this.fileName;
		obj.filePath = this.filePath;
		obj.nameWithoutPackage = this.nameWithoutPackage;
		obj.line = this.line;
		obj.stmtText = this.stmtText;
		obj.keyword = this.keyword;
		return obj;
		}
	}
