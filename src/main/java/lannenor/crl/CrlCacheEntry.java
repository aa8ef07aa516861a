package lannenor.crl;

import java.security.cert.X509CRL;
import java.util.Date;

/**
 * CrlCacheEntry is a convenience class for storing the cache entries.
 */
public class CrlCacheEntry
{
	public X509CRL crl;
	public Date nextUpdate;
}
