/*
 * Binds the TellusSignature engine to the algorithm name MD4withRSA.
 */
package lannenor.security.csp.tellusCsp.signature;

public class TellusSignatureTellusMD4 extends TellusSignature {
	
	public TellusSignatureTellusMD4(){
		super("MD4withRSA");
	}
}
