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
	private int b;
	// GSM location area code
	private int f;
	// GSM cell id
	private int c;
	// whether the phone is a GSM phone
	private boolean e;
	// mobile country code
	private int j;
	// mobile network code
	private int k;
	// while set, the cached cell data is reused instead of re-read
	boolean o;
	// CDMA network id
	private int l;
	// CDMA system id
	private int m;
	// base station latitude and longitude
	private double g, i;
	// description of the last CDMA cell
	private String p;
	private TelephonyManager n;
	private PhoneStateListener h;
	// last reported signal strength
	int a;
	// whether CDMA base station data was read
	private boolean d;
	// collected CDMA cells
	private ArrayList<a_2> q = new ArrayList<a_2>();
	static
	{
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
	public b_2(Context context) {
		if (cn.jpush.android.util.a_2.c(context, z[6])) {
			h = new c_2(this);
			n = (TelephonyManager) context.getSystemService(z[7]);
			int events = PhoneStateListener.LISTEN_CELL_LOCATION
					| PhoneStateListener.LISTEN_SIGNAL_STRENGTH;
			n.listen(this.h, events);
		}
	}

	private String h() {
		CellLocation loc = n.getCellLocation();
		try {
			String operator = n.getNetworkOperator();
			int len = operator.length();
			if (len == 5) {
				j = Integer.parseInt(operator.substring(0, 3));
				k = Integer.parseInt(operator.substring(3, len));
			}
			final int type = n.getPhoneType();
			if (type == TelephonyManager.PHONE_TYPE_CDMA) {
				o = true;
				if(loc instanceof CdmaCellLocation && null != loc) {
					CdmaCellLocation cdma = (CdmaCellLocation) loc;
					g = cdma.getBaseStationLatitude() / 14400.0;
					i = cdma.getBaseStationLongitude() / 14400.0;
					m = cdma.getSystemId();
					b = cdma.getBaseStationId();
					l = cdma.getNetworkId();
					String infoId = m + ""; //$NON-NLS-1$
					x_2.d();
					String infoId2 = b + ""; //$NON-NLS-1$
					x_2.d();
					String info3 = l + ""; //$NON-NLS-1$
					x_2.d();
					a_2 lci = new a_2();
					lci.a(b);
					lci.d(l);
					lci.c(m);
					lci.b(Integer.parseInt(operator.substring(0, 3)));
					lci.a(z[10]);
					q.add(lci);
					String info = lci.a() + ""; //$NON-NLS-1$
					x_2.c();
					p = lci.toString();
					return p;
				}	
			}
		}
	    catch(Exception ex)
		{
			
		}
		return null;
	}

	private int i() {
		if (!o)
			j();
		return c;
	}

	private void j() {
		e = false;
		d = false;
		c = 0;
		f = 0;
		j = 0;
		k = 0;
		if (n == null)
			return;
		CellLocation loc = n.getCellLocation();
		if (null != loc) {
			final int type = n.getPhoneType();
			if ((type == TelephonyManager.PHONE_TYPE_GSM)
					&& (loc instanceof GsmCellLocation)) {
				e = true;
				GsmCellLocation gloc = (GsmCellLocation) loc;
				final int cid = gloc.getCid();
				if ((cid > 0) && (cid != 0xFFFF)) {
					this.c = cid;
					f = gloc.getLac();
				}
			}
			try {
				String operator = n.getNetworkOperator();
				int len = operator.length();
				if (len == 5) {
					j = Integer.parseInt(operator.substring(0, 3));
					k = Integer.parseInt(operator.substring(3, len));
				}
				if (n.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
					if(loc instanceof CdmaCellLocation){
						if(null != loc) {
							CdmaCellLocation cdma = (CdmaCellLocation) loc;
							g = cdma.getBaseStationLatitude() / 14400.0;
							i = cdma.getBaseStationLongitude() / 14400.0;
							m = cdma.getSystemId();
							b = cdma.getBaseStationId();
							l = cdma.getNetworkId();
							String infoId = m + ""; //$NON-NLS-1$
							x_2.d();
							String infoId2 = b + ""; //$NON-NLS-1$
							x_2.d();
							String networkID = l + ""; //$NON-NLS-1$
							x_2.d();
							a_2 lci = new a_2();
							lci.a(b);
							lci.d(l);
							lci.c(m);
							if(operator!=null && operator.length()>=3){
								lci.b(Integer.parseInt(operator.substring(0, 3)));
							}				
							lci.a(z[10]);
							q.add(lci);
							String info = lci.a() + ""; //$NON-NLS-1$
							x_2.c();
							p = lci.toString();
							d = true;
						}
					}else{
						final Class klass = loc.getClass();
						Method baseId = klass.getMethod(z[13],
								new Class[0]);
						Method systemId = klass.getMethod(z[9],
								new Class[0]);
						Method networkId = klass.getMethod(z[11],
								new Class[0]);
						final Object[] NaObs = new Object[0];
						b = (Integer) baseId.invoke(loc, NaObs);
						m = (Integer) systemId.invoke(loc, NaObs);
						l = (Integer) networkId.invoke(loc, NaObs);

						Method lat = klass.getMethod(z[8], new Class[0]);
						Method lon = klass.getMethod(z[12], new Class[0]);
						g=(Integer)lat.invoke(loc, NaObs);
						i=(Integer)lon.invoke(loc, NaObs);
						d = true;
					}
				}
			} catch (Exception ignore) {
				x_2.j();
			}
		}
	}

	public final int a() {
		if (!o)
			j();
		return b;
	}

	public final JSONArray b() {
		if (n == null)
			return null;
		CellLocation loc = n.getCellLocation();
		try {
			String operator = n.getNetworkOperator();
			int len = operator.length();
			if (len == 5) {
				j = Integer.parseInt(operator.substring(0, 3));
				k = Integer.parseInt(operator.substring(3, len));
			}
			final int type = n.getPhoneType();
			if (type == TelephonyManager.PHONE_TYPE_CDMA) {
				o = true;
				if(loc instanceof CdmaCellLocation && null != loc) {
					CdmaCellLocation cdma = (CdmaCellLocation) loc;
					g = cdma.getBaseStationLatitude() / 14400.0;
					i = cdma.getBaseStationLongitude() / 14400.0;
					m = cdma.getSystemId();
					b = cdma.getBaseStationId();
					l = cdma.getNetworkId();
					String infoId = m + ""; //$NON-NLS-1$
					x_2.d();
					String infoId2 = b + ""; //$NON-NLS-1$
					x_2.d();
					String info3 = l + ""; //$NON-NLS-1$
					x_2.d();
					a_2 lci = new a_2();
					lci.a(b);
					lci.d(l);
					lci.c(m);
					lci.b(Integer.parseInt(operator.substring(0, 3)));
					lci.a(z[10]);
					q.add(lci);
					JSONArray json = lci.b();
					return json;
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
		int[] cellInfo = d();
		if (!o) {
			j();
		}
		double lac = this.f;
		if (!o) {
			j();
		}
		int mcc = this.j;
		if (!o) {
			j();
		}
		int mnc = this.k;
		if ((cellInfo == null) || (cellInfo.length < 2))
			cellInfo = new int[] { c, -60 };
		for (int i = 0; (i < cellInfo.length) && (i <= 4); i += 2) {
			int singalStrength = cellInfo[i + 1];
			int dbm = (singalStrength >= 0) && (singalStrength <= 31) ? 2
					* singalStrength - 113 : 0;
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
				String msg_err = ex.getMessage();
				x_2.f();
			}
		}
		if (e()) {
			try {
				JSONObject cdma = new JSONObject(h());
				cellArray = new JSONArray().put(cdma);
			} catch (Exception e) {
			}
		}
		return cellArray;
	}

	public final int[] d() {
		if (i() == 0)
			return new int[0];
		List<NeighboringCellInfo> neiborInfo = n
				.getNeighboringCellInfo();
		if ((neiborInfo == null) || (neiborInfo.size() == 0))
			return new int[] { i() };
		int count = 2;
		final int[] cells = new int[count + 2 * neiborInfo.size()];
		cells[0] = i();
		cells[1] = a;
		for (final NeighboringCellInfo cellInfo : neiborInfo) {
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

	public final boolean e() {
		if (!o)
			j();
		return d;
	}

	public final boolean f() {
		if (!o)
			j();
		return e;
	}

	public final float g() {
		if ((!e()) && (f()))
			d();
		return 1.0F;
	}
}
