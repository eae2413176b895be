// Stands in for JPush's internal CDMA cell record that b_2 fills: working replacement (the record as JSON).
package cn.jpush.android.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class a_2 {
	private int baseStationId;
	private int networkId;
	private int systemId;
	private int countryCode;
	private String radioType;

	public void a(int baseStationId) {
		this.baseStationId = baseStationId;
	}

	public void d(int networkId) {
		this.networkId = networkId;
	}

	public void c(int systemId) {
		this.systemId = systemId;
	}

	public void b(int countryCode) {
		this.countryCode = countryCode;
	}

	public void a(String radioType) {
		this.radioType = radioType;
	}

	// the record as a JSON object
	public JSONObject a() {
		JSONObject json = new JSONObject();
		try {
			json.put("base_station_id", baseStationId);
			json.put("network_id", networkId);
			json.put("system_id", systemId);
			json.put("country_code", countryCode);
			json.put("radio_type", radioType);
		} catch (JSONException e) {
		}
		return json;
	}

	// a JSON array holding the record
	public JSONArray b() {
		return new JSONArray().put(a());
	}

	// the record as JSON text
	@Override
	public String toString() {
		return a().toString();
	}
}
