/*
 * Integer codes shared by the audit trail, grouped into families that each reserve -1 for an
 * unknown value.
 */
package lannenor.application.dbseal.audittrail;

public class AuditConstants {
  public static final int PRIMARY_UNKNOWN = -1;
  /**
   * Event types that AuditLog.log matches against the LogSignEnabling, LogOnlineVerf and
   * LogOfflineVerf switches, in that order.
   */
  public static final int PRIMARY_ONE = 1;
  public static final int PRIMARY_TWO = 2;
  public static final int PRIMARY_THREE = 3;

  public static final int SECONDARY_UNKNOWN = -1;
  /**
   * Signature-validity codes that AuditLog.log writes: ZERO for a valid signature, ONE for an
   * invalid one.
   */
  public static final int SECONDARY_ZERO = 0;
  public static final int SECONDARY_ONE = 1;

  /**
   * AuditLog does not read these later families; they run from 0 to 3, except SENARY, which stops
   * at 2.
   */
  public static final int TERTIARY_UNKNOWN = -1;
  public static final int TERTIARY_ZERO = 0;
  public static final int TERTIARY_ONE = 1;
  public static final int TERTIARY_TWO = 2;
  public static final int TERTIARY_THREE = 3;

  public static final int QUATERNARY_UNKNOWN = -1;
  public static final int QUATERNARY_ZERO = 0;
  public static final int QUATERNARY_ONE = 1;
  public static final int QUATERNARY_TWO = 2;
  public static final int QUATERNARY_THREE = 3;

  public static final int QUINARY_UNKNOWN = -1;
  public static final int QUINARY_ZERO = 0;
  public static final int QUINARY_ONE = 1;
  public static final int QUINARY_TWO = 2;
  public static final int QUINARY_THREE = 3;

  public static final int SENARY_UNKNOWN = -1;
  public static final int SENARY_ZERO = 0;
  public static final int SENARY_ONE = 1;
  public static final int SENARY_TWO = 2;
}
