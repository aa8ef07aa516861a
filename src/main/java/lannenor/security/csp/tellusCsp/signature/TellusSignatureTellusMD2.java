/*
 * Binds the TellusSignature engine to the algorithm name MD2withRSA.
 */
package lannenor.security.csp.tellusCsp.signature;

public class TellusSignatureTellusMD2 extends TellusSignature{
	
	public TellusSignatureTellusMD2(){
		super("MD2withRSA");
	}
}
