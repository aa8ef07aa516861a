package lannenor.licensing.util;

/**
 * @brief: A class for holding the name, value and type of a counter
 */
public class CounterDetails
{
    public String   strName;
    public int      iValue;
    public int      iType;

    /**
     * Code values for iType. Nothing in this class checks that iType holds one of them.
     */
    public static final int TYPE_HTML = 0;
    public static final int TYPE_PDF  = 1;
    public static final int TYPE_TOTAL = 2;
    public static final int TYPE_CL_LICENSE = 3;
}
