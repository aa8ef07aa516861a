/*
 * Binds the TellusSignature engine to the algorithm name MD5withRSA.
 */
package lannenor.security.csp.tellusCsp.signature;

public class TellusSignatureTellusMD5 extends TellusSignature {
	
	public TellusSignatureTellusMD5(){
		super("MD5withRSA");
	}
}
