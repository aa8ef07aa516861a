package lannenor.asn.util;

public class TagInfo
{
	public short form;
	public short tagClass;
	public int tagNumber;
	public int flags;
	public String name;
	public int symbolType;

	/**
	 * Default constructor
	 */
	public TagInfo()
	{
	}

	/**
	 * Constructor
	 *
	 * @param pClass the form: 0 primitive, 1 constructed, -1 any
	 * @param pType the tag class of the object to be created
	 * @param pTag the ASN tag number
	 * @param pLength the flags of the ASN object (OPTIONAL, IMPLICIT, DEFAULT, tagged...)
	 * @param pName the display name of the ASN object
	 * @param pFlags the symbol type of the ASN object
	 */
	public TagInfo
	(
		int pClass,
		int pType,
		int pTag,
		int pLength,
		String pName,
		int pFlags
	)
	{
		this.form       = (short)pClass;
		this.tagClass          = (short)pType;
		this.tagNumber          = pTag;
		this.flags     = pLength;
		this.name           = pName;
		this.symbolType          = pFlags;
	}

	public boolean isEndOfContents()
	{
	    if(form == -1)
	        return true;
	    else
	        return false;
	}

}
