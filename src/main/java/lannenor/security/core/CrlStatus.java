package lannenor.security.core;

import java.security.cert.X509CRLEntry;

// CLASS: CrlStatus
//
// DESC: This class is used to return the status of the CRLs.
//
public class CrlStatus {
  // Constants
  public static final int STATUS_VALID = 0;
  public static final int STATUS_REVOKED = 1;
  public static final int STATUS_UNKNOWN = 2;

  // Fields
  public X509CRLEntry[] revokedEntries;
  public int[] reasons;
}
