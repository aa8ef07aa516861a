package lannenor.security.core;

/**
 * Type of the second parameter of SignatureVerifier2.isSignerCertTrusted2, which its callers pass
 * as null; it carries nothing.
 */
public class CertificateValidatorPlaceholder {
}
