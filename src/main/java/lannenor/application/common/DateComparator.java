package lannenor.application.common;

import java.util.Comparator;
import java.util.Date;

/**
 * Compares two Integer indexes by the dates they point to in m_dateArray.
 * 
 * Currently, it will return same number as Date.compareTo method.
 * 
 */

class DateComparator implements Comparator
{
    public Date [] m_dateArray;
    
    // Method to compare two dates.
    public int compare(Object obj1, Object obj2)
    {
        Integer int1 = (Integer) obj1;
        Integer int2 = (Integer) obj2;
    
        Date d1 = m_dateArray[int1.intValue()];
        Date d2 = m_dateArray[int2.intValue()];         
    
        return (d1.compareTo(d2));
    }
    
    // Always returns false.
    public boolean equals(Object obj2)
    {
        return false;
    }
}
