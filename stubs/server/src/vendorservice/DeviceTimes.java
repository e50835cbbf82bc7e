// Local stand-in of the vendor's HTTP service: setting a newly paired device's clock (a plain stand-in: no device is reached).
package vendorservice;

import static vendorservice.VendorService.ok;

/** Table "deviceTimes" by devId: the devId and the user that asked, once the app asked to set its time. */
public class DeviceTimes implements Area {

    @Override
    public void register(VendorService service) {
        service.route("time_set", true, r -> {
            if (r.param("devId").isEmpty()) return VendorService.fail(400, "devId missing");
            service.store().table("deviceTimes").put(r.param("devId"), VendorService.obj("devId", r.param("devId"), "userid", r.userId));
            return ok(null);
        });
    }
}
