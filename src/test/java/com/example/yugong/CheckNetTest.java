/*
 * Tests CheckNet against Robolectric's connectivity service: a connected Wi-Fi network counts as
 * online, with TYPE_WIFI as its type, while no active network, or one that is still connecting,
 * counts as offline with type -1.
 */
package com.example.yugong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvovia.untils.CheckNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CheckNetTest {

	Context context = RuntimeEnvironment.getApplication();

	/**
	 * A null state sets no active network at all; any other state sets an available Wi-Fi network
	 * in that state.
	 */
	void network(NetworkInfo.State state) {
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(state == null ? null
				: ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	@Test
	public void connectedNetworkGivesItsType() {
		network(NetworkInfo.State.CONNECTED);
		assertTrue(CheckNet.IsHaveInternet(context));
		assertEquals(ConnectivityManager.TYPE_WIFI, CheckNet.GetInternetType(context));
	}

	@Test
	public void noNetworkOrOneStillConnectingIsOffline() {
		network(null);
		assertFalse(CheckNet.IsHaveInternet(context));
		assertEquals(-1, CheckNet.GetInternetType(context));
		// CONNECTING also counts as offline, so CheckNet does not treat just any active network as
		// online.
		network(NetworkInfo.State.CONNECTING);
		assertFalse(CheckNet.IsHaveInternet(context));
		assertEquals(-1, CheckNet.GetInternetType(context));
	}
}
