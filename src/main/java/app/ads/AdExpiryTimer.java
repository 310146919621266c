/*
 * Tells whether a stored millisecond timestamp is older than a given span; a zero timestamp never
 * expires.
 */
package app.ads;

class AdExpiryTimer {
    private long timestamp;

    public AdExpiryTimer() {

    }

    public boolean isExpired(long expirationMillis)
    {
        return timestamp > 0 &&  Math.abs(System.currentTimeMillis() - timestamp) > expirationMillis;
    }
}
