// Stand-in for a Play Asset Delivery listener type that app.core.RequestHandler implements (no member is called).
package assetdelivery;

public interface Observer {
}
