/*
 * Passes telephony callbacks on to a b_2: a cell change clears its cached flag, and each
 * signal-strength report is stored for d() to use.
 */
package cn.jpush.android.a;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

final class c_2 extends PhoneStateListener {
	final b_2 tracker;

	c_2(b_2 tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void onCellLocationChanged(CellLocation location) {
		// makes the next query re-read the cell data
		this.tracker.cached = false;
	}

	@Override
	public final void onSignalStrengthChanged(int strength) {
		this.tracker.signalStrength = strength;
	}
}
