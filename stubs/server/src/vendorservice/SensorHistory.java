// Local stand-in of the vendor's HTTP service: the i3 probes' reading history, from data/sensor_history.json.
package vendorservice;

import static vendorservice.VendorService.obj;
import static vendorservice.VendorService.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Table "sensor_readings": sensorId, time ("yyyy-MM-dd HH:mm"), value1 (the probe's value),
 * value2 (temperature). The shipped file dates its readings by "day" (days before today).
 * i3_history_data (sensorId, startTime, endTime as yyyy-MM-dd) answers that probe's readings from
 * startTime up to endTime as values1, values2 and times ("HH:mm"); none stored: data without them.
 */
public class SensorHistory implements Area {

    @Override
    public void seed(Store store) {
        for (JsonElement e : store.load("sensor_history.json").getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            String day = LocalDate.now().minusDays(r.get("day").getAsInt()).toString();
            store.table("sensor_readings").put(store.newId(), obj("sensorId", r.get("sensorId").getAsString(),
                    "time", day + " " + r.get("time").getAsString(),
                    "value1", r.get("value1").getAsFloat(), "value2", r.get("value2").getAsFloat()));
        }
    }

    @Override
    public void register(VendorService service) {
        service.route("i3_history_data", true, r -> {
            JsonArray values1 = new JsonArray(), values2 = new JsonArray(), times = new JsonArray();
            for (JsonObject reading : service.store().table("sensor_readings").values()) {
                String time = reading.get("time").getAsString();
                if (reading.get("sensorId").getAsString().equals(r.param("sensorId"))
                        && time.compareTo(r.param("startTime")) >= 0 && time.compareTo(r.param("endTime")) < 0) {
                    values1.add(reading.get("value1"));
                    values2.add(reading.get("value2"));
                    times.add(time.substring(11));
                }
            }
            JsonObject data = new JsonObject();
            if (times.size() > 0) {
                data.add("values1", values1);
                data.add("values2", values2);
                data.add("times", times);
            }
            return ok(data);
        });
    }
}
