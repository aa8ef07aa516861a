/*
 * Orders Integer indices by the Date each selects in the public dates array, which must be
 * assigned first; if dates[1] precedes dates[0], [0,1] sorts to [1,0].
 */
package lannenor.application.encryption;

import java.util.Comparator;
import java.util.Date;

class IndexedDateComparator implements Comparator {

    public Date[] dates;

    // Compare index positions in the dates array:
    public int compare(Object o1, Object o2) {
      int index1 = ((Integer)o1).intValue();
      int index2 = ((Integer)o2).intValue();
      return dates[index1].compareTo(dates[index2]);
    }
    // Override Object.equals();
    public boolean equals(Object obj) { return false; }
}
