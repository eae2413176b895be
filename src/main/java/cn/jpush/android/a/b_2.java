/*
 * Reads the device's serving cell, its neighbour cells and signal strength through
 * TelephonyManager, and reports them as ints and JSON. The constructor registers a c_2 listener,
 * which clears cached when the cell changes and stores each new signal strength. The query methods
 * call readCellData whenever cached is false. Only the CDMA paths in readCdmaCell and b set cached
 * to true, so on other phones every query reads again. c combines d's cell list with the location
 * area code and operator codes into JSON objects, and on CDMA phones replaces them with a single
 * base-station object.
 */
package cn.jpush.android.a;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.x_2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class b_2 {
	// decoded string table
	private static final String[] z;
	// CDMA base station id
	private int cdmaBaseStationId;
	// GSM location area code
	private int locationAreaCode;
	// GSM cell id
	private int cellId;
	// whether the phone is a GSM phone
	private boolean isGsm;
	// mobile country code
	private int mcc;
	// mobile network code
	private int mnc;
	// while set, the cached cell data is reused instead of re-read
	boolean cached;
	// CDMA network id
	private int cdmaNetworkId;
	// CDMA system id
	private int cdmaSystemId;
	// base station latitude and longitude
	private double latitude, longitude;
	// description of the last CDMA cell
	private String cdmaCellText;
	/**
	 * Stays null when the constructor's check fails; readCellData then leaves every id at zero and
	 * b returns null.
	 */
	private TelephonyManager telephonyManager;
	private PhoneStateListener listener;
	// last reported signal strength
	int signalStrength;
	// whether CDMA base station data was read
	private boolean hasCdmaData;
	// collected CDMA cells
	private ArrayList<a_2> cdmaCells = new ArrayList<a_2>();
	static
	{
		// Each pass XORs the current encoded string's chars with a five-value key chosen by
		// position and stores the result in table[slot]. The switch on next then picks the
		// following slot and string. next starts at -1, so the default branch fills slot 0, and
		// case 12 fills slot 13.
		String[] table = new String[14];
		int slot = 0;
		String encoded = "";//$NON-NLS-1$
		int next = -1;
		decode:
		while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			// strings of at most one char are decoded before the length check
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					int keyPos = pos;
					char[] buffer = chars;
					while (true) {
						char c = buffer[pos];
						int key;
						switch (keyPos % 5) {
						case 0:
							key = 0x5B;
							break;
						case 1:
							key = 0x38;
							break;
						case 2:
							key = 0x7C;
							break;
						case 3:
							key = 0x17;
							break;
						default:
							key = 0x1C;
							break;
						}
						buffer[pos] = (char) (key ^ c);
						pos = keyPos + 1;
						// One char is converted per entry. Control goes back through the state
						// loop, which returns here until pos reaches length.
						if (length != 0) {
							break;
						}
						buffer = chars;
						keyPos = pos;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (next) {
						case 0:
							table[slot] = value;
							slot = 2;
							encoded = "";//$NON-NLS-1$
							next = 1;
							continue decode;
						case 1:
							table[slot] = value;
							slot = 3;
							encoded = "";//$NON-NLS-1$
							next = 2;
							continue decode;
						case 2:
							table[slot] = value;
							slot = 4;
							encoded = "";//$NON-NLS-1$
							next = 3;
							continue decode;
						case 3:
							table[slot] = value;
							slot = 5;
							encoded = "";//$NON-NLS-1$
							next = 4;
							continue decode;
						case 4:
							table[slot] = value;
							slot = 6;
							encoded = "";//$NON-NLS-1$
							next = 5;
							continue decode;
						case 5:
							table[slot] = value;
							slot = 7;
							encoded = "";//$NON-NLS-1$
							next = 6;
							continue decode;
						case 6:
							table[slot] = value;
							slot = 8;
							encoded = "";//$NON-NLS-1$
							next = 7;
							continue decode;
						case 7:
							table[slot] = value;
							slot = 9;
							encoded = "";//$NON-NLS-1$
							next = 8;
							continue decode;
						case 8:
							table[slot] = value;
							slot = 10;
							encoded = "";//$NON-NLS-1$
							next = 9;
							continue decode;
						case 9:
							table[slot] = value;
							slot = 11;
							encoded = "";//$NON-NLS-1$
							next = 10;
							continue decode;
						case 10:
							table[slot] = value;
							slot = 12;
							encoded = "";//$NON-NLS-1$
							next = 11;
							continue decode;
						case 11:
							table[slot] = value;
							slot = 13;
							encoded = "";//$NON-NLS-1$
							next = 12;
							continue decode;
						case 12:
							table[slot] = value;
							// z is assigned only here, after all 14 slots have been filled.
							z = table;
							break decode;
						default:
							table[slot] = value;
							slot = 1;
							encoded = "";//$NON-NLS-1$
							next = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}
	/**
	 * The listener and manager are set up only when the utility check on the context passes;
	 * otherwise both fields stay null.
	 */
	public b_2(Context context) {
		if (cn.jpush.android.util.a_2.c(context, z[6])) {
			listener = new c_2(this);
			telephonyManager = (TelephonyManager) context.getSystemService(z[7]);
			int events = PhoneStateListener.LISTEN_CELL_LOCATION
					| PhoneStateListener.LISTEN_SIGNAL_STRENGTH;
			telephonyManager.listen(this.listener, events);
		}
	}

	/**
	 * Sets cached before checking the location type, so on a CDMA phone later queries skip
	 * readCellData until c_2 clears the flag. Each successful call appends one more a_2 to
	 * cdmaCells and returns its text. It returns null for non-CDMA phones, for other location
	 * types, and for any exception, such as an operator string shorter than three chars reaching
	 * substring.
	 */
	private String readCdmaCell() {
		CellLocation loc = telephonyManager.getCellLocation();
		try {
			String operator = telephonyManager.getNetworkOperator();
			int len = operator.length();
			// Only five-char operator strings are split: "31026" gives mcc 310 and mnc 26. Any
			// other length leaves both fields as they were.
			if (len == 5) {
				mcc = Integer.parseInt(operator.substring(0, 3));
				mnc = Integer.parseInt(operator.substring(3, len));
			}
			final int type = telephonyManager.getPhoneType();
			if (type == TelephonyManager.PHONE_TYPE_CDMA) {
				cached = true;
				if(loc instanceof CdmaCellLocation && null != loc) {
					CdmaCellLocation cdma = (CdmaCellLocation) loc;
					// CDMA base station coordinates come in quarter arc-seconds, and 4 × 3600 =
					// 14400 of them make one degree; for example, 1,800,000 / 14400 = 125.0
					// degrees.
					latitude = cdma.getBaseStationLatitude() / 14400.0;
					longitude = cdma.getBaseStationLongitude() / 14400.0;
					cdmaSystemId = cdma.getSystemId();
					cdmaBaseStationId = cdma.getBaseStationId();
					cdmaNetworkId = cdma.getNetworkId();
					x_2.d();
					x_2.d();
					x_2.d();
					a_2 cdmaCell = new a_2();
					cdmaCell.a(cdmaBaseStationId);
					cdmaCell.d(cdmaNetworkId);
					cdmaCell.c(cdmaSystemId);
					cdmaCell.b(Integer.parseInt(operator.substring(0, 3)));
					cdmaCell.a(z[10]);
					cdmaCells.add(cdmaCell);
					x_2.c();
					cdmaCellText = cdmaCell.toString();
					return cdmaCellText;
				}	
			}
		}
	    catch(Exception ex)
		{
			
		}
		return null;
	}

	private int getCellId() {
		if (!cached)
			readCellData();
		return cellId;
	}

	/**
	 * The GSM fields, operator codes and both flags are zeroed first, so a failed or non-GSM read
	 * reports zeros. The CDMA ids and coordinates are not cleared and keep the values from earlier
	 * reads.
	 */
	private void readCellData() {
		isGsm = false;
		hasCdmaData = false;
		cellId = 0;
		locationAreaCode = 0;
		mcc = 0;
		mnc = 0;
		if (telephonyManager == null)
			return;
		CellLocation loc = telephonyManager.getCellLocation();
		if (null != loc) {
			final int type = telephonyManager.getPhoneType();
			if ((type == TelephonyManager.PHONE_TYPE_GSM)
					&& (loc instanceof GsmCellLocation)) {
				isGsm = true;
				GsmCellLocation gloc = (GsmCellLocation) loc;
				final int cid = gloc.getCid();
				// A cid of zero or below, or 0xFFFF (65535), counts as no cell. In that case
				// cellId and the location area code both stay zero.
				if ((cid > 0) && (cid != 0xFFFF)) {
					this.cellId = cid;
					locationAreaCode = gloc.getLac();
				}
			}
			try {
				String operator = telephonyManager.getNetworkOperator();
				int len = operator.length();
				if (len == 5) {
					mcc = Integer.parseInt(operator.substring(0, 3));
					mnc = Integer.parseInt(operator.substring(3, len));
				}
				if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
					if(loc instanceof CdmaCellLocation){
						if(null != loc) {
							CdmaCellLocation cdma = (CdmaCellLocation) loc;
							latitude = cdma.getBaseStationLatitude() / 14400.0;
							longitude = cdma.getBaseStationLongitude() / 14400.0;
							cdmaSystemId = cdma.getSystemId();
							cdmaBaseStationId = cdma.getBaseStationId();
							cdmaNetworkId = cdma.getNetworkId();
							x_2.d();
							x_2.d();
							x_2.d();
							a_2 cdmaCell = new a_2();
							cdmaCell.a(cdmaBaseStationId);
							cdmaCell.d(cdmaNetworkId);
							cdmaCell.c(cdmaSystemId);
							if(operator!=null && operator.length()>=3){
								cdmaCell.b(Integer.parseInt(operator.substring(0, 3)));
							}				
							cdmaCell.a(z[10]);
							cdmaCells.add(cdmaCell);
							x_2.c();
							cdmaCellText = cdmaCell.toString();
							hasCdmaData = true;
						}
					}else{
						// For a location that is not a CdmaCellLocation, the base station, system,
						// network and coordinate getters are looked up by name and invoked with no
						// arguments. A missing method, or a result that is not an Integer, throws
						// into the catch below.
						final Class klass = loc.getClass();
						Method baseId = klass.getMethod(z[13],
								new Class[0]);
						Method systemId = klass.getMethod(z[9],
								new Class[0]);
						Method networkId = klass.getMethod(z[11],
								new Class[0]);
						final Object[] noArgs = new Object[0];
						cdmaBaseStationId = (Integer) baseId.invoke(loc, noArgs);
						cdmaSystemId = (Integer) systemId.invoke(loc, noArgs);
						cdmaNetworkId = (Integer) networkId.invoke(loc, noArgs);

						Method lat = klass.getMethod(z[8], new Class[0]);
						Method lon = klass.getMethod(z[12], new Class[0]);
						latitude=(Integer)lat.invoke(loc, noArgs);
						longitude=(Integer)lon.invoke(loc, noArgs);
						hasCdmaData = true;
					}
				}
			} catch (Exception ignore) {
				x_2.j();
			}
		}
	}

	/**
	 * Returns the CDMA base station id, which readCellData refreshes only while cached is false.
	 */
	public final int a() {
		if (!cached)
			readCellData();
		return cdmaBaseStationId;
	}

	/**
	 * Follows the same steps as readCdmaCell, but returns the new cell's JSON array from a_2.b()
	 * and leaves cdmaCellText untouched. It returns null when there is no manager, when the phone
	 * is not CDMA, or when an exception occurs.
	 */
	public final JSONArray b() {
		if (telephonyManager == null)
			return null;
		CellLocation loc = telephonyManager.getCellLocation();
		try {
			String operator = telephonyManager.getNetworkOperator();
			int len = operator.length();
			if (len == 5) {
				mcc = Integer.parseInt(operator.substring(0, 3));
				mnc = Integer.parseInt(operator.substring(3, len));
			}
			final int type = telephonyManager.getPhoneType();
			if (type == TelephonyManager.PHONE_TYPE_CDMA) {
				cached = true;
				if(loc instanceof CdmaCellLocation && null != loc) {
					CdmaCellLocation cdma = (CdmaCellLocation) loc;
					latitude = cdma.getBaseStationLatitude() / 14400.0;
					longitude = cdma.getBaseStationLongitude() / 14400.0;
					cdmaSystemId = cdma.getSystemId();
					cdmaBaseStationId = cdma.getBaseStationId();
					cdmaNetworkId = cdma.getNetworkId();
					x_2.d();
					x_2.d();
					x_2.d();
					a_2 cdmaCell = new a_2();
					cdmaCell.a(cdmaBaseStationId);
					cdmaCell.d(cdmaNetworkId);
					cdmaCell.c(cdmaSystemId);
					cdmaCell.b(Integer.parseInt(operator.substring(0, 3)));
					cdmaCell.a(z[10]);
					cdmaCells.add(cdmaCell);
					return cdmaCell.b();
				}	
			}
		}
	    catch(Exception ex)
		{
			
		}
		return null;
	}

	public final JSONArray c() {
		JSONArray cellArray = new JSONArray();
		// d() is taken before the refreshes below, and it yields pairs: cell id, then signal
		// strength.
		int[] cellInfo = d();
		if (!cached) {
			readCellData();
		}
		double lac = this.locationAreaCode;
		if (!cached) {
			readCellData();
		}
		int mcc = this.mcc;
		if (!cached) {
			readCellData();
		}
		int mnc = this.mnc;
		if ((cellInfo == null) || (cellInfo.length < 2))
			cellInfo = new int[] { cellId, -60 };
		// i takes the values 0, 2 and 4, so at most three cells are written.
		for (int i = 0; (i < cellInfo.length) && (i <= 4); i += 2) {
			int strength = cellInfo[i + 1];
			// A strength in the 0–31 range becomes dBm as 2·s − 113; for example, 20 gives −73.
			// Anything else, including the −60 placeholder, is written as 0.
			int dbm = (strength >= 0) && (strength <= 31) ? 2
					* strength - 113 : 0;
			try {
				JSONObject cell = new JSONObject();
				cell.put(z[3], cellInfo[i]);
				cell.put(z[2], lac);
				cell.put(z[4], mcc);
				cell.put(z[1], mnc);
				cell.put(z[5], dbm);
				cell.put(z[0], 0);
				cellArray.put(cell);
			} catch (Exception ex) {
				x_2.f();
			}
		}
		// When CDMA data exists, the whole array is replaced by a single object parsed from
		// readCdmaCell. If that parse throws, the array built above is returned instead.
		if (e()) {
			try {
				JSONObject cdma = new JSONObject(readCdmaCell());
				cellArray = new JSONArray().put(cdma);
			} catch (Exception e) {
			}
		}
		return cellArray;
	}

	/**
	 * Returns an empty array when there is no valid serving cell, and [cid] alone when the
	 * neighbour list is null or empty. Otherwise it returns [cid, signalStrength, cid1, rssi1, …],
	 * skipping neighbours with invalid ids. The result is trimmed to the used length: two
	 * neighbours with one invalid fill 4 of the 6 slots.
	 */
	public final int[] d() {
		if (getCellId() == 0)
			return new int[0];
		List<NeighboringCellInfo> neighbors = telephonyManager
				.getNeighboringCellInfo();
		if ((neighbors == null) || (neighbors.size() == 0))
			return new int[] { getCellId() };
		int count = 2;
		final int[] cells = new int[count + 2 * neighbors.size()];
		cells[0] = getCellId();
		cells[1] = signalStrength;
		for (final NeighboringCellInfo cellInfo : neighbors) {
			final int cid = cellInfo.getCid();
			if ((cid > 0) && (cid != 0xFFFF)) {
				cells[(count++)] = cid;
				cells[(count++)] = cellInfo.getRssi();
			}
		}
		final int[] output = new int[count];
		System.arraycopy(cells, 0, output, 0, count);
		return output;
	}

	/**
	 * Reports whether the latest readCellData found CDMA base station data.
	 */
	public final boolean e() {
		if (!cached)
			readCellData();
		return hasCdmaData;
	}

	public final boolean f() {
		if (!cached)
			readCellData();
		return isGsm;
	}

	/**
	 * Returns 1.0 in every case. The call to d() on GSM phones without CDMA data only triggers its
	 * reads.
	 */
	public final float g() {
		if ((!e()) && (f()))
			d();
		return 1.0F;
	}
}
