// Stand-in for the Play Asset Delivery manager that app.core.RequestHandler's provider role publishes.
package assetdelivery;

public interface Result {
}
