// The analytics handler that the volume tracking takes (it calls nothing on it).
package Vd;

public interface AnalyticsHandler {
}
