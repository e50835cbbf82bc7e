// Local stand-in of the vendor's HTTP service: one area of it (accounts, adverts, ...), listed in VendorService.AREAS.
package vendorservice;

public interface Area {

    /** Adds the area's routes (VendorService.route) once, when the service starts. */
    void register(VendorService service);

    /** Puts the area's shipped data (Store.load) into the store; runs at start and on every reset. */
    default void seed(Store store) {
    }
}
