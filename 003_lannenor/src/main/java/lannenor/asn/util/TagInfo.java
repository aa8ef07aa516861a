package lannenor.asn.util;

public class TagInfo
{
	public short tagClass;
	public short tagType;
	public int tagNumber;
	public int tagLength;
	public String name;
	public int flags;

	/**
	 * Default constructor
	 */
	public TagInfo()
	{
	}

	/**
	 * Constructor
	 *
	 * @param pClass the tag class of the object to be created
	 * @param pType identifier that the contents are constructed
	 * @param pTag the ASN tag number
	 * @param pLength the length of the ASN object
	 * @param pName the display name of the ASN object
	 * @param pFlags the flags of the ASN object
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
		this.tagClass       = (short)pClass;
		this.tagType          = (short)pType;
		this.tagNumber          = pTag;
		this.tagLength     = pLength;
		this.name           = pName;
		this.flags          = pFlags;
	}

	public boolean isEndOfContents()
	{
	    if(tagClass == -1)
	        return true;
	    else
	        return false;
	}

}
