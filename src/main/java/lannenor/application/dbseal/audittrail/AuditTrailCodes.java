/*
 * Public integer constants in six prefixed groups (SIGN, REVOKE, VERIFY, OP, EXPIRY, TRUST); every
 * group starts at -1, and each constant's value is the number spelled in its name.
 */
package lannenor.application.dbseal.audittrail;

public class AuditTrailCodes 
{  
  /**
   * The SIGN group has no zero: it goes -1, 1, 2, 3, while every other group includes 0.
   */
  public static final int SIGN_STATUS_NEG = -1;
  public static final int SIGN_STATUS_ONE = 1;
  public static final int SIGN_STATUS_TWO = 2;
  public static final int SIGN_STATUS_THREE = 3;
  
  /**
   * The groups differ in range: REVOKE stops at 1, TRUST at 2, and VERIFY, OP and EXPIRY at 3.
   */
  public static final int REVOKE_STATUS_NEG = -1;
  public static final int REVOKE_STATUS_ZERO = 0;
  public static final int REVOKE_STATUS_ONE = 1;
  
  public static final int VERIFY_STATUS_NEG = -1;
  public static final int VERIFY_STATUS_ZERO = 0;
  public static final int VERIFY_STATUS_ONE = 1;
  public static final int VERIFY_STATUS_TWO = 2;
  public static final int VERIFY_STATUS_THREE = 3;
  
  public static final int OP_STATUS_NEG = -1;
  public static final int OP_STATUS_ZERO = 0;
  public static final int OP_STATUS_ONE = 1;
  public static final int OP_STATUS_TWO = 2;
  public static final int OP_STATUS_THREE = 3;
  
  public static final int EXPIRY_STATUS_NEG = -1;
  public static final int EXPIRY_STATUS_ZERO = 0;
  public static final int EXPIRY_STATUS_ONE = 1;
  public static final int EXPIRY_STATUS_TWO = 2;
  public static final int EXPIRY_STATUS_THREE = 3;
  
  public static final int TRUST_STATUS_NEG = -1;
  public static final int TRUST_STATUS_ZERO = 0;
  public static final int TRUST_STATUS_ONE = 1;
  public static final int TRUST_STATUS_TWO = 2;
  
  
}
